/*
 * Drives the home screen: it reads saved preferences and holdings, lists recommended products,
 * works out accumulated profit and checks for a newer app version. Work goes through one Handler
 * keyed by message number. onCreate posts 2 (version check), and onStart posts 5 (profit), 1 and 0
 * (recommendations). Network and database calls run in short-lived worker threads that write
 * shared fields (recom_fin, recom_fundList, hashMap, all_profit, bank_profit) and then post 1, 3
 * or 6 so the views are updated back on the handler's thread. onStart must load the holdings lists
 * through compute_date before message 5 runs, because the profit worker reads them.
 */
package com.norvomex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.dao.BankDao;
import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.dao.FundRecordDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.AssetsFinModel;
import com.norvomex.model.AssetsFunModel;
import com.norvomex.model.BankModel;
import com.norvomex.model.DepositModel;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.model.ProfitComputeMode;
import com.norvomex.service.UpdateNewVersionService;
import com.norvomex.tools.ComputeProfit;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.GetLocalVersion;
import com.norvomex.tools.Network;
import com.norvomex.tools.NetworkDetector;
import com.norvomex.tools.Parse;
import com.norvomex.tools.PublicString;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HomeActivity extends MainActivity implements
		android.view.View.OnClickListener {

	/**
	 * Recreated in every onStart; used by the workers of messages 0 and 5 and by the fallback
	 * branch of initRecommendInfo.
	 */
	private FundDao fun_dao;

	private FinaDao fin_dao;
	private LinearLayout linear_recommend;
	private RelativeLayout setting_rela;
	/**
	 * Starts as a resource string, but each profit run overwrites it with urlFundComputNew
	 * followed by the generated fund XML.
	 */
	private String url_profit;
	private String urlFundComputNew;
	ProgressBar pgb;
	ImageView iv_map;
	/**
	 * Message 5 shows progress_layout and hides date_layout; message 6 swaps them back once the
	 * totals are ready.
	 */
	private LinearLayout date_layout, progress_layout;
	private TextView all_asst_tv;
	private TextView all_asst_date;
	private TextView freeMoney_tv;
	private TextView pro_profit_tv;
	private TextView bank_profit_tv;
	private TextView pro_profit_btv;

	Paint paint;
	Canvas canvasTemp;
	Bitmap bitmap;
	float margin;
	float padding;

	String assets_t;
	String assets_date_t;

	float screen_w;
	float screen_h;
	float left = 30;
	float top = 40;
	float skip = 10;

	/**
	 * money_value is the stored freeMoney string (default "1"), which message 0 parses with
	 * Float.valueOf.
	 */
	String money_value, money_value_title;
	/**
	 * area_value is the last segment of my_city, or "不限", or "13" when the stored city is an empty
	 * string.
	 */
	String bank_value, area_value;

	private Button earn_more_btn;

	private ImageView bank_profit_iv;

	private ImageView pro_profit_iv;

	private MyAssetsDao mad;

	private List<AssetsFinModel> afin_list;
	private List<AssetsFunModel> afun_list;

	private FundRecordDao frd;

	/**
	 * These stay at 0 in this class, so compute_date always writes "0.0元" placeholders before
	 * message 6 replaces them.
	 */
	private float pro_profit_d = 0;
	private float bank_profit_d = 0;

	/**
	 * Deposit, product and fund holding lists are reloaded by selectDB on every onStart.
	 */
	private List<DepositModel> deps_list;

	/**
	 * all_profit sums fund, product and deposit profit; bank_profit sums what the same amounts
	 * give through DateShare.getBankProfit. Message 6 shows both and their difference.
	 */
	private float all_profit = 0;
	private float bank_profit = 0;

	/**
	 * Written by the message 0 worker and read on the handler thread by message 1.
	 */
	ArrayList<FinancialModel> recom_fin;

	private ArrayList<FundModel> recom_fundList;

	/**
	 * Preferences file "ivy_data" holds freeMoney, my_city, my_banks, money_values, main_fund and
	 * main_fina.
	 */
	private SharedPreferences sharedPreferences;

	private String url;
	private String today_s;
	/**
	 * Version-check result from Parse.parseVersion; the keys read are upgrade, version, path and
	 * size.
	 */
	private HashMap<String, String> hashMap;

	ArrayList<ProfitComputeMode> pcm_list;

	/**
	 * Last profit worker started; message 5 checks isAlive on it so only one run adds to the
	 * totals at a time.
	 */
	private Thread profitThread;

	/**
	 * The version check is posted once per creation, while the data refresh messages are posted in
	 * onStart and repeat each time the screen becomes visible.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		sharedPreferences = getSharedPreferences("ivy_data",
				Context.MODE_PRIVATE);
		url_profit = getResources()
				.getString(R.string.urls_fun_comput_profit);
		urlFundComputNew = getResources()
				.getString(R.string.urls_fund_comput_new);

		// Captured once here and reused by every profit run as "today" in the day-difference
		// calculations.
		today_s = DateShare.getDate();
		System.out.println("今天是："+today_s);
		// Views must be bound before any handler message runs, because every case writes to them.
		init_wiget();
		handler.sendEmptyMessage(2);
	}

	/**
	 * The order matters: the DAOs are created first because the workers use them, and compute_date
	 * fills afin_list and deps_list, which the message 5 worker reads.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		fun_dao = new FundDao(HomeActivity.this);
		fin_dao = new FinaDao(HomeActivity.this);
		compute_date();
		compute_image_size();
		area_value = initMyCtiy();
		// initMyCtiy returns null only when my_city is stored as an empty string.
		if (area_value == null) {
			area_value = "13";
		}
		bank_value = initMyBanks();
		money_value = initFreeMoney();
		money_value_title = initMoney_area();
		// Messages run in posting order: 5, then 1, then 0. Message 1 renders whatever recom_fin
		// holds at that moment (null on a first start), and the message 0 worker posts 1 again
		// with fresh data.
		handler.sendEmptyMessage(5);// 更新资产
		handler.sendEmptyMessage(1);// 基金产品
		handler.sendEmptyMessage(0);// 理财产品
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:// 加载推荐产品
				Thread thread = new Thread() {
					public void run() {
						// The free-money amount and area select the recommended products; a
						// non-numeric freeMoney makes Float.valueOf throw inside this worker.
						recom_fin = fin_dao.queryHomeRecommendFinByScore(
								Float.valueOf(money_value), area_value);

						recom_fundList = fun_dao.queryHightFund();// 查询热销基金

						if (recom_fundList != null) {// 保存基金CODE
							// Fund codes are concatenated with no separator. With a single fund
							// the stored value equals its code, which is the form the fallback in
							// initRecommendInfo passes to queryFundByCode.
							String fun_temp = "";
							for (FundModel funM : recom_fundList) {
								fun_temp = fun_temp + funM.getCode();
							}
							sharedPreferences.edit()
									.putString("main_fund", fun_temp).commit();
						}
						if (recom_fin != null) {// 批量存入数据库
							FinaDao dao = new FinaDao(HomeActivity.this);
							String fina_temp = "";
							// Each product is inserted locally and its id is appended with "#", so
							// ids 12 and 40 are stored as "12#40#".
							for (int i = 0; i < recom_fin.size(); i++) {
								int id = Integer.valueOf(recom_fin.get(i)
										.getId());
								dao.insertFina(recom_fin.get(i));
								fina_temp += String.valueOf(id) + "#";
							}
							sharedPreferences.edit()
									.putString("main_fina", fina_temp).commit();
						}
						// Posted even when both queries returned null; message 1 then draws only
						// the titles and the fund fallback.
						handler.sendEmptyMessage(1);
					}

				};
				// Both branches start the same worker; offline, only the toast is added.
				if (netWorkUseful()) {
					pgb.setVisibility(View.VISIBLE);
					thread.start();
				} else {
					pgb.setVisibility(View.VISIBLE);
					toastAlert();
					thread.start();
				}

				break;
			case 1:// 显示推荐产品到主界面
				initRecommendInfo(linear_recommend, recom_fin);
				break;
			case 2:
				Thread updateThread = new Thread() {
					public void run() {
						// The version check runs only when connected. It sends the local version
						// name and device id, and posts 3 only when the parsed "upgrade" value is
						// not "0".
						boolean network_is_ok = HomeActivity.this
								.netWorkUseful();
						if (network_is_ok) {
							final String urlAdd = getString(R.string.urls_app_update);
							String version = GetLocalVersion
									.getVersionName(getApplicationContext());
							String sn = DateShare
									.getImei(getApplicationContext());
							String result = Network.httpVersionUpdate(urlAdd,
									false, version, sn);
							if (null != result && !result.equals("")) {
								hashMap = Parse.parseVersion(result);
								if (hashMap != null) {
									if (!hashMap.get("upgrade").equals("0")) {// =0
																				// 已是最新版本
										handler.sendEmptyMessage(3);
									}
								}
							}
						}
					}
				};
				updateThread.start();
				break;
			case 3:
				ShowUpdateDialog(hashMap);
				break;
			case 5:
				// 更新资产
				if (freeMoney_tv != null) {
					freeMoney_tv.setText("我的闲钱"
							+ sharedPreferences.getString("freeMoney", "0")
							+ "元");
				}
				if (date_layout != null && progress_layout != null) {
					progress_layout.setVisibility(View.VISIBLE);
					date_layout.setVisibility(View.GONE);
				}
				// The totals are reset here on the handler thread before the worker adds to them.
				// Message 6 reads the same fields, so while an earlier worker still runs no second
				// one starts; that worker posts 6 itself.
				if (profitThread != null && profitThread.isAlive()) {
					break;
				}
				// Both totals start again from zero, so each run replaces the previous figures
				// instead of adding to them.
				all_profit = 0f;
				bank_profit = 0f;
				Thread profitWorker = new Thread() {
					public void run() {
						// 基金
						ComputeProfit cp = new ComputeProfit(
								getApplicationContext());
						
						// The URL is assembled before the null check; when xml is null the fund
						// block is skipped and the assembled value is never requested.
						String xml = cp.getFundProfitAddress();// 生成基金默认发送xml
						url_profit = urlFundComputNew + xml;// 编辑请求地址

						if (xml != null) {
							System.out.println("基金地址：" + url_profit);
							String sn = DateShare.getImei(getApplicationContext());
							String result = Network.getNewProfit(
									url_profit, false,sn);// 获取服务器返回XML
							// The retry has no limit: it waits 5 s and asks again until the server
							// returns something or the screen is finishing, so this thread and
							// message 6 wait as long as the result stays null.
							if (result == null) {
								do {
									thread_sleep();// 如果请求的结果为null，则尝试重连接，sleep->5000毫秒
									result = Network.getNewProfit(
											url_profit, false,sn);// 获取服务器返回XML
								} while (result == null && !isFinishing());
							}
							System.out.println("完整返回值：" + result);
							// Fund values are written to the database first. Then each entry adds
							// its add_value and every string in its sell value list, all parsed as
							// floats.
							pcm_list = Parse.parseFundProfit_new(result);// 解析返回XML
							if (pcm_list != null) {
								fun_dao.updateFundValue(pcm_list);
								for (ProfitComputeMode pcm : pcm_list) {
									all_profit += Float.parseFloat(pcm
											.getAdd_value());// 基金总收益
									if (pcm.getSellValueList() != null
											&& pcm.getSellValueList().length > 0) {
										for (String value : pcm
												.getSellValueList()) {
											all_profit += Float.valueOf(value);
										}
									}
								}
							}
						}

						if (afin_list != null && afin_list.size() > 0) {
							for (AssetsFinModel afin : afin_list) {// 理财
								// A product counts only when today is after its interest start.
								// While it runs, profit accrues for the days since the start; once
								// past the end date, the whole start-to-end span is used.
								float comput_fin_profit_day = DateShare.getQuot(
										today_s, afin.getIntereststartdate());
								if (comput_fin_profit_day > 0) {
									if (DateShare.getQuot(today_s,
											afin.getInterestenddate()) < 0) {// 今天在起息日与到期日之间
										all_profit += DateShare.getProfit_addDay(
												Float.parseFloat(afin.getBuy_value()),
												Float.parseFloat(afin.getInterest()),
												comput_fin_profit_day);
										String bank_f = DateShare.getBankProfit(
												Float.parseFloat(afin.getBuy_value()),
												comput_fin_profit_day);
										bank_profit += Float.parseFloat(bank_f);
									} else {// 已超过到期日，按整个期限计算
										// This local skip hides the field of the same name.
										float skip = DateShare.getQuot(
												afin.getInterestenddate(),
												afin.getIntereststartdate());// 定存时间
										all_profit += DateShare.getProfit_addDay(
												Float.parseFloat(afin.getBuy_value()),
												Float.parseFloat(afin.getInterest()),
												skip);
										String bank_f = DateShare.getBankProfit(
												Float.parseFloat(afin.getBuy_value()),
												skip);
										bank_profit += Float.parseFloat(bank_f);
									}
								}
							}
						}
						if (deps_list != null && deps_list.size() > 0) {// 定存
							for (DepositModel dem : deps_list) {
								String enddate = dem.getEnddate();
								// The start date is found by counting the duration back from the
								// end date.
								String startdate = DateShare.getDaysBefore(
										dem.getEnddate(), dem.getDuration());// 计算开始时间
								float isStart = DateShare.getQuot(today_s,
										startdate);
								float isEnd = DateShare.getQuot(enddate,
										today_s);
								// isStart + 1 counts the start day itself, so on the start day
								// (isStart = 0) one day of interest is added.
								if (isStart >= 0 && isEnd > 0) {
									all_profit += DateShare.getProfit_addDay(
											Float.valueOf(dem.getAmount()),
											Float.valueOf(dem.getInterest()),
											isStart + 1f);
									bank_profit += Float.valueOf(DateShare
											.getBankProfit(
													Float.valueOf(dem
															.getAmount()),
													isStart + 1f));
									// 今天在起息日与到期之间
								} else if (isStart < 0) {// 今天还未到开始起息日
									// 暂不计算
								} else if (isEnd <= 0) {// 今日距离到期已过期
									// 计算到期日前所有获得的金钱
									float depositEarn = 0f;
									// A matured 3-month deposit earns a quarter of the yearly
									// rate: 10000 at 2.5 gives 10000*2.5/4/100 = 62.5. At 6 months
									// the same deposit gives 125. Other durations go through
									// getProfit_addDay with the day count from getDepositDuration.
									if (dem.getDuration().equals("3个月")) {
										System.out.println("存了三个月....");
										depositEarn = (Float.valueOf(dem.getAmount())
												* Float.valueOf(dem.getInterest()) / 4 / 100);// 三个月
									} else if (dem.getDuration().equals("6个月")) {
										depositEarn = (Float.valueOf(dem.getAmount())
												* Float.valueOf(dem.getInterest()) / 2 / 100);// 六个月
									} else {
										depositEarn = DateShare
												.getProfit_addDay(
														Float.valueOf(dem
																.getAmount()),
														Float.valueOf(dem
																.getInterest()),
														DateShare
																.getDepositDuration(dem
																		.getDuration()));
									}

									all_profit += depositEarn;
									// The bank comparison uses getDepositDuration for every
									// duration, including the 3- and 6-month cases.
									bank_profit += Float
											.valueOf(DateShare
													.getBankProfit(
															Float.valueOf(dem
																	.getAmount()),
															DateShare
																	.getDepositDuration(dem
																			.getDuration())));
								}
							}
						}
						// Posted when this worker ends; profitThread is not cleared, but isAlive
						// is false from then on, so the next message 5 can start a new run.
						handler.sendEmptyMessage(6);
					}
				};
				profitThread = profitWorker;
				profitWorker.start();
				break;
			case 6:// 将数据显示到界面上
				date_layout.setVisibility(View.VISIBLE);
				progress_layout.setVisibility(View.GONE);
				// With no profit, both bars shrink to 3-pixel stubs and the texts keep the
				// placeholders written by compute_date.
				if (all_profit == 0) {
					ViewGroup.LayoutParams para = pro_profit_iv.getLayoutParams();
					para.height = 3;
					para.width = 20;
					pro_profit_iv.setLayoutParams(para);
					ViewGroup.LayoutParams para2 = bank_profit_iv.getLayoutParams();
					para2.width = 20;
					para2.height = 3;
					bank_profit_iv.setLayoutParams(para2);
				} else {
					all_profit = DateShare.formatFloat(all_profit);
					pro_profit_tv.setText(all_profit + "元");
					pro_profit_btv.setText(String.valueOf(all_profit));// 显示动画数据

					bank_profit = DateShare.formatFloat(bank_profit);
					bank_profit_tv.setText(bank_profit + "元");
					ViewGroup.LayoutParams para = pro_profit_iv.getLayoutParams();
					para.height = 120;
					para.width = 20;
					pro_profit_iv.setLayoutParams(para);
					ViewGroup.LayoutParams para2 = bank_profit_iv.getLayoutParams();
					para2.width = 20;
					// The fund bar is fixed at 120 and the bank bar is scaled to it: with
					// all_profit 200 and bank_profit 50, the height is 120*50/200 = 30. Any result
					// of 1 or less is raised to 1.
					int height = (int) (para.height * bank_profit / all_profit);
					if (height <= 1) {
						height = 1;
					}
					para2.height = height;
					bank_profit_iv.setLayoutParams(para2);
				}
				assets_t = getResources().getString(
						R.string.my_putin_stroke);
				// The headline shows the excess over the bank comparison: 200 - 50 is shown as 150
				// after formatFloat.
				assets_t += DateShare.formatFloat(all_profit-bank_profit) + "元";
				all_asst_tv.setText(assets_t);
				break;
			}
		}
	};

	/**
	 * Before the dialog opens, the static MainTabActivity badge is set to the unread count plus
	 * one for the update.
	 */
	private void ShowUpdateDialog(final HashMap<String, String> hashMap) {
		MainTabActivity.updateVersion = 1;
		MainTabActivity.text_message_num.setVisibility(View.VISIBLE);
		MainTabActivity.text_message_num
				.setText((MainTabActivity.unReading + MainTabActivity.updateVersion)
						+ "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(getResources().getDrawable(R.drawable.icon));
		builder.setTitle("版本有更新");
		builder.setMessage("最新版本：" + hashMap.get("version"));
		builder.setPositiveButton("立即升级",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download is handed to UpdateNewVersionService with the path and size
						// from the parsed reply.
						Intent intent = new Intent(getApplicationContext(),
								UpdateNewVersionService.class);
						intent.putExtra("path", hashMap.get("path"));
						intent.putExtra("size", hashMap.get("size"));
						startService(intent);
						dialog.cancel();
					}
				});

		// The neutral button's listener does nothing, so the choice only closes the dialog.
		builder.setNeutralButton("以后再说",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.show();
	}

	/**
	 * Called once from onCreate; it binds every view and caches the resource strings the later
	 * messages use.
	 */
	private void init_wiget() {
		url = getResources().getString(R.string.url_get_commend_fin);
		assets_t = getResources().getString(
				R.string.my_putin_stroke);
		assets_date_t = getResources().getString(
				R.string.putin_date);
		date_layout = (LinearLayout) findViewById(R.id.linearLayout3);
		progress_layout = (LinearLayout) findViewById(R.id.net_progress);
		pgb = (ProgressBar) findViewById(R.id.progressBar1);
		iv_map = (ImageView) findViewById(R.id.imageView2);
		earn_more_btn = (Button) findViewById(R.id.button1);
		earn_more_btn.setOnClickListener(this);
		linear_recommend = (LinearLayout) findViewById(R.id.linear_recommend);
		setting_rela = (RelativeLayout) findViewById(R.id.relativeLayout1);

		all_asst_tv = (TextView) findViewById(R.id.textView1);
		all_asst_date = (TextView) findViewById(R.id.textView3);
		freeMoney_tv = (TextView) findViewById(R.id.textView4);

		pro_profit_tv = (TextView) findViewById(R.id.textView6);
		bank_profit_tv = (TextView) findViewById(R.id.textView9);

		pro_profit_iv = (ImageView) findViewById(R.id.imageView5);
		bank_profit_iv = (ImageView) findViewById(R.id.imageView6);

		pro_profit_btv = (TextView) this.findViewById(R.id.textView2);

		margin = getResources().getDimension(R.dimen.main_image_margin);
		padding = getResources().getDimension(R.dimen.main_layout_padding);

		// The label is set and then hidden here; message 5 rewrites it with a different prefix.
		freeMoney_tv.setText("当前可用资产"
				+ sharedPreferences.getString("freeMoney", "0") + "元");
		freeMoney_tv.setVisibility(View.GONE);
		setting_rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * selectDB reloads the holdings lists; afterwards the profit texts get placeholders and the
	 * date label is refreshed.
	 */
	private void compute_date() {
		selectDB();
		if (pro_profit_d == 0) {
			pro_profit_tv.setText(pro_profit_d + "元");
			bank_profit_tv.setText(bank_profit_d + "元");
			pro_profit_btv.setText(String.valueOf(pro_profit_d));// 显示动画数据
		}
		BigDecimal all_temp_bd = new BigDecimal(0);
		for (AssetsFinModel afd : afin_list) {
			all_temp_bd = all_temp_bd.add(new BigDecimal(Float
					.parseFloat(afd.getBuy_value())));
		}
		for (AssetsFunModel afd : afun_list) {
			all_temp_bd = all_temp_bd.add(new BigDecimal(Float
					.parseFloat(afd.getBuy_value())));
		}
		assets_t = getResources().getString(
				R.string.my_putin_stroke);
		// Appends today's date and a closing parenthesis to the putin_date resource text.
		all_asst_date.setText(assets_date_t + DateShare.getDate() + ")");

	}

	private void compute_image_size() {
		ViewGroup.LayoutParams lp = iv_map.getLayoutParams();
		// The width is half of what is left after two margins and two paddings; the height is
		// fixed at 160 pixels.
		lp.width = (int) ((screen_w - margin * 2 - padding * 2) / 2);
		lp.height = 160;
		iv_map.setLayoutParams(lp);
	}

	private void initRecommendInfo(LinearLayout layout,
			ArrayList<FinancialModel> finModelsList) {
		LayoutInflater inflater = LayoutInflater.from(this);
		pgb.setVisibility(View.GONE);
		// The whole section is rebuilt each time, so repeated message 1 calls do not stack old
		// rows.
		layout.removeAllViews();

		View titleView = inflater.inflate(R.layout.home_recommend_title, null);
		TextView textView_fund_title = (TextView) titleView
				.findViewById(R.id.textView_title);
		textView_fund_title.setText("货币基金(灵活支取)");
		layout.addView(titleView);
		View view_fund = inflater.inflate(R.layout.home_recommend_fund, null);
		// The same inflated view_fund is filled for each fund in recom_fundList.
		if (recom_fundList != null && recom_fundList.size() > 0) {
			for (final FundModel funM : recom_fundList) {// 只显示一个基金
				TextView funInterest_tv = (TextView) view_fund
						.findViewById(R.id.textView1);
				String interest = String.valueOf(DateShare.formatFloat(
						Float.valueOf(funM.getM3()), 2));
				// Pads to two decimals: "3.5" gives ".5", whose length is 2, so the text becomes
				// "3.50".
				if (interest.substring(interest.indexOf(".")).length() < 3) {
					interest += "0";
				}
				funInterest_tv.setText(interest);
				TextView textView_fund_name = (TextView) view_fund
						.findViewById(R.id.fund_name);
				textView_fund_name.setText(funM.getName());

				TextView fundCode_tv = (TextView) view_fund
						.findViewById(R.id.textView3);// 基金代码
				fundCode_tv.setText(funM.getCode());
				ImageView view = (ImageView) view_fund
						.findViewById(R.id.imageView_arrow_home_fund);
				LinearLayout linearLayout_fund = (LinearLayout) view_fund
						.findViewById(R.id.linear_fund);
				linearLayout_fund.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				linearLayout_fund.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HomeActivity.this,
								ProductDetailsActivity.class);
						// Funds open the detail screen with flag 1 and their code; products use
						// flag 2 and their id.
						intent.setFlags(1);
						intent.putExtra("code", funM.getCode());
						startActivity(intent);
					}
				});

				layout.addView(view_fund);
			}
		} else {
			// Without a fresh fund list, the stored main_fund string is looked up. Only the click
			// target is set here, and the row's texts keep their layout defaults.
			String main_fund = sharedPreferences.getString("main_fund", "");
			final FundModel funM = fun_dao.queryFundByCode(main_fund);

			TextView view = (TextView) view_fund.findViewById(R.id.fund_name);
			ImageView view1 = (ImageView) view_fund
					.findViewById(R.id.imageView_arrow_home_fund);
			LinearLayout linearLayout_fund = (LinearLayout) view_fund
					.findViewById(R.id.linear_fund);
			linearLayout_fund.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			linearLayout_fund.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this,
							ProductDetailsActivity.class);
					intent.setFlags(1);
					intent.putExtra("code", funM.getCode());
					startActivity(intent);
				}
			});

			layout.addView(view_fund);
		}
		View titleView_fin = inflater.inflate(R.layout.home_recommend_title_fin,
				null);
		TextView textView_fund_title2 = (TextView) titleView_fin
				.findViewById(R.id.textView_title);
		textView_fund_title2.setText("银行理财产品(固定期限)");
		layout.addView(titleView_fin);
		if (finModelsList != null && finModelsList.size() > 0) {
			for (int i = 0; i < finModelsList.size(); i++) {
				final FinancialModel model = finModelsList.get(i);
				View view_fin = inflater.inflate(R.layout.home_recommend_fin_new,
						null);
				TextView textView_fin_name = (TextView) view_fin
						.findViewById(R.id.fin_name);
				textView_fin_name.setText(model.getName());

				// Each product's bank field is parsed to an int and turned into a name through
				// BankDao, one query per row.
				int bank_id = Integer.parseInt(model.getBank());
				String bank_name = getBankName(bank_id);
				TextView textView_info1 = (TextView) view_fin
						.findViewById(R.id.textView_info1);
				textView_info1.setText(bank_name);

				TextView textView_info2 = (TextView) view_fin
						.findViewById(R.id.textView1);
				textView_info2.setText(model.getDuring());

				TextView textView_info3 = (TextView) view_fin
						.findViewById(R.id.textView_info3);
				String interest = String.valueOf(DateShare.formatFloat(
						Float.valueOf(model.getValue()), 2));
				if (interest.substring(interest.indexOf(".")).length() < 3) {
					interest += "0";
				}
				if (interest != null) {
					textView_info3.setText(interest);
				}

				ImageView view = (ImageView) view_fin
						.findViewById(R.id.imageView_arrow_home_fin);
				LinearLayout linearLayout_fin = (LinearLayout) view_fin
						.findViewById(R.id.linear_fin);
				linearLayout_fin.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				linearLayout_fin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HomeActivity.this,
								ProductDetailsActivity.class);
						intent.setFlags(2);
						intent.putExtra("code", model.getId());
						startActivity(intent);
					}
				});
				layout.addView(view_fin);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// button1 opens GuideFristActivity with flag 1.
		case R.id.button1:
			Intent intent = new Intent(HomeActivity.this,
					GuideFristActivity.class);
			intent.setFlags(1);
			startActivity(intent);
			break;
		}
	}

	public void selectDB() {
		// Each call creates new DAO instances and replaces all three lists.
		mad = new MyAssetsDao(this);
		afin_list = mad.queryAllFinAssets();
		afun_list = mad.queryAllFunAssets();
		deps_list = mad.queryAllDeposit();
		frd = new FundRecordDao(this);
	}

	public String getDate() {
		// Returns the current local date in yyyy-MM-dd form.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	// 初始化我的地区
	private String initMyCtiy() {
		// The default "不限" is returned unchanged. Otherwise the part after the last "|" is
		// returned, so "A|B|13" gives "13". An empty stored value returns null.
		String myCity = sharedPreferences.getString("my_city", "不限");
		String s = null;
		if (myCity.equals("不限")) {
			s = "不限";
		} else if (!myCity.equals("")) {
			System.out.println("myCity === " + myCity + "==="
					+ myCity.substring(myCity.lastIndexOf("|") + 1));
			s = myCity.substring(myCity.lastIndexOf("|") + 1);
		}
		return s;
	}

	// 初始化我的银行
	private String initMyBanks() {
		StringBuffer banks = new StringBuffer();
		String myBanks = sharedPreferences.getString("my_banks", "");
		// my_banks holds "|"-separated entries of the form "x#name". The second parts are joined
		// with "|", so "1#A|2#B" gives "A|B". An empty preference returns null.
		String[] bank = myBanks.split("\\|");

		if (!myBanks.equals("")) {
			for (int i = 0; i < bank.length; i++) {
				String[] name = bank[i].split("#");
				if (i != bank.length - 1) {
					banks.append(name[1]).append("|");
				} else {
					banks.append(name[1]);
				}
			}
			return banks.toString();
		}
		return null;
	}

	// 购买资金范围
	public String initBuyMoney() {

		// money_values (default 1) is used directly as an index into PublicString.myMoney2.
		int i = sharedPreferences.getInt("money_values", 1);

		return PublicString.myMoney2[i];
	}

	public String initFreeMoney() {

		// Defaults to "1", while the labels fall back to "0"; message 0 parses this value as a
		// float.
		return sharedPreferences.getString("freeMoney", "1");
	}

	// 资金范围显示界面
	public String initMoney_area() {

		int i = sharedPreferences.getInt("money_values", 1);
		// Index 0 is mapped to 1, so money_area[0] is never returned.
		if (i == 0) {
			i = 1;
		}

		return PublicString.money_area[i];
	}

	public String getBankName(int bank_id) {
		// Builds a new BankDao for each lookup.
		BankDao bd = new BankDao(this);
		BankModel bm = bd.queryBank(bank_id);

		return bm.getbName();
	}

	public boolean netWorkUseful() {
		return NetworkDetector.isConnected(HomeActivity.this);
	}

	public void toastAlert() {
		Toast.makeText(HomeActivity.this, "网络连接异常，请检查网络", 2)
				.show();
	}

	private String getNetData() {
		// Combines the recommendation URL with the bank, area and money values read in onStart.
		return Network
				.httpGetPullData(url, bank_value, area_value, money_value);
	}

	private void thread_sleep() {
		// Blocks the calling thread for 5 seconds between profit requests. An interrupt is printed
		// and swallowed, so the retry loop carries on.
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
