/*
 * Shows the details of one held investment, either a fund (flag 1) or a fixed-term product (flag
 * 2), chosen by the launching Intent's flags and located by its "code" and "record_id" extras.
 * queryData loads the models from local DAOs, and init_wiget then binds every view and writes its
 * text from those models; the pair runs in onCreate, onStart, onResume and after a date pick,
 * always in that order. A Handler carries messages 0 to 4: 0 recomputes product earnings, 1 checks
 * the network, 2 starts a background fetch of fund profits that writes into the DAOs, 4 reloads
 * and redraws, and 3 reveals the fund earnings rows. Deletion goes through confirm dialogs that
 * close the screen.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.norvomex.model.BankModel;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.model.FundTransModel;
import com.norvomex.model.ProfitComputeMode;
import com.norvomex.tools.ComputeProfit;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.DateTimeTools;
import com.norvomex.tools.Network;
import com.norvomex.tools.NetworkDetector;
import com.norvomex.tools.Parse;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles every click and touch for the rows it registers, telling them apart by view id.
 */
public class InvestmentInfoActivity extends Activity implements OnClickListener,OnTouchListener{
	/**
	 * Recreated on each queryData call; the product delete dialog also uses it.
	 */
	MyAssetsDao md;
	private FundRecordDao frdao;
	private FundDao fud;
	FinancialModel finModel;
	private TextView earn_more_title,fin_bank_tv,fin_inte_tv,fin_day_tv,pro_name_tv,
	yield_tv,yest_yield_tv,bank_yield_tv,all_yield_tv,buy_date_tv,pro_ass_tv,buy_money_tv,buy_date_titile,inte_start_tv,inte_end_tv,buy_money_title,fin_money_title;
	private LinearLayout fina_layout, fina_title,yestday_layout,fund_title;
	private RelativeLayout buy_layout, his_layout,fin_relative;
	private RelativeLayout buy_day_layout;
	private LinearLayout pro_info_layout;
	float day_skip;//资产已持有天数
	/**
	 * Passed on to the redemption and amount screens; defaults to 0 when the Intent has no such
	 * extra.
	 */
	int record_id;//基金资产表的id
	private ImageView pro_info_arrow, redemption_b,buy_money_arrow, fin_money_arrow,buy_date_arrow;
	AssetsFinModel ass_fin;
	FundModel ass_fun;
	private LinearLayout fund_layout, linear_1, linear_2;
	private ProgressBar progressBar_1, progressBar_2, loadingBar;
	/**
	 * Read from Intent.getFlags(), not from an extra, and passed on as a request code and as the
	 * flags of the details Intent.
	 */
	int flag;//等于1表示是基金，等于2表示是理财
	private Button back_b, del_b;
	String code;
	private String xml = null;
	Intent intent;
	FundModel fmd;
	String value;
	String urlFundComputNew;
	/**
	 * Written by the profit-fetch thread and read by message 0 on the handler's thread.
	 */
	ArrayList<ProfitComputeMode> pcm_list;
	/**
	 * Stays 0 through the first onStart, so only later starts post message 1.
	 */
	int startCount = 0;//控制第一是加载界面还是重新加载界面
	/**
	 * Created on the thread that builds the activity, so every case runs there and may touch
	 * views; messages are handled one at a time in the order they were posted.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Product earnings; for a fund it only copies the accumulated value into the total
			// field.
			case 0:
				BigDecimal big = null;
				//基金
				if (flag == 1) {
					all_yield_tv.setText(fmd.getIf_add_value());
					if (pcm_list != null) {
						if (pcm_list.size() > 0) {
						}
					}
				}else {
					// Runs after queryData posts message 0, so it overwrites the earnings that
					// init_wiget wrote in the same pass.
					float day_skip = DateShare.getQuot(DateShare.getDate(),
							finModel
							.getIntereststartdate());
					// Day count from the end date to today, reached with the same helper that
					// turns the start date into day_skip.
					float dayToEnd_day = DateShare.getQuot(DateShare.getDate(),
							finModel
							.getInterestenddate());
					float all_profit = 0;
					// Past the end date the earnings are those of the whole term.
					if(dayToEnd_day> 0){
						day_skip = DateShare.getQuot(finModel.getInterestenddate(), finModel.getIntereststartdate());
					}
					if (day_skip > 0) {
						//当前时间在计算开始时间后
						all_profit = DateShare.getProfit_addDay(Float.parseFloat(ass_fin
								.getBuy_value()), Float.parseFloat(finModel
										.getValue()), day_skip);
						
						all_yield_tv.setText(String.valueOf(all_profit));
						//昨日收益
						float yesterday = DateShare.getProfit_oneDay(Float.parseFloat(ass_fin
								.getBuy_value()), Float.parseFloat(finModel
										.getValue()));
						yest_yield_tv.setText(String
								.valueOf(yesterday));
						// Current asset is the buy value plus the total profit, rounded half-up to
						// two places; a sum of 10012.345 becomes 10012.35, shown as "10012.35元".
						big = new BigDecimal(DateShare
								.formatFloat(Float.parseFloat(ass_fin
										.getBuy_value())));
						big = big.add(new BigDecimal(
								DateShare.formatFloat(all_profit))).setScale(2, BigDecimal.ROUND_HALF_UP);
						pro_ass_tv.setText(String.valueOf(big)
								+ "元");
						// The "earn more" figure is the product's profit minus the demand-deposit
						// profit that getBankProfit gives, as a numeric string, for the same
						// amount and days.
						float buy_value = Float.parseFloat(ass_fin.getBuy_value());
						String bank = DateShare.getBankProfit(buy_value, day_skip);
						all_profit = all_profit-Float.valueOf(bank);
						all_profit = DateShare.formatFloat(all_profit);
						bank_yield_tv.setText(String
								.valueOf(all_profit));
					}else {
						// Before interest starts there is no profit, so the asset shown is the
						// plain buy value.
						all_yield_tv.setText("0");
						yest_yield_tv.setText("0");
						pro_ass_tv.setText(formatString(ass_fin.getBuy_value()) + "元");
					}
				}
				break;
			case 1:
				// When offline, a fund's earnings rows stay hidden behind spinners until message
				// 3. Message 2 is still sent, and its thread keeps polling until a result arrives
				// or the screen closes.
				if (!NetworkDetector.isConnected(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "网络连接异常，请检查网络", 2).show();
					if (flag == 1) {//如果是基金，隐藏收益并显示进度条
						linear_1.setVisibility(View.GONE);
						linear_2.setVisibility(View.GONE);
						progressBar_1.setVisibility(View.VISIBLE);
						progressBar_2.setVisibility(View.VISIBLE);
						handler.sendEmptyMessage(2);
					}
				}else {
					// Online, the fetch starts without hiding the rows or showing the spinners.
					if(flag == 1){
						handler.sendEmptyMessage(2);
					}
				}
				break;
				
			case 2:
				//获取基金收益
				Thread thread = new Thread() {
					public void run() {
						ComputeProfit cp = new  ComputeProfit(getApplicationContext());
						String url_profit = urlFundComputNew+cp.getFundProfitAddress();
						if (url_profit != null) {
							System.out.println("资产详情页基金地址："+url_profit);
							// The device id from DateShare is sent along with each profit request.
							String sn = DateShare.getImei(getApplicationContext());
							String result = Network.getNewProfit(url_profit, false, sn);
							// Retries every 5 seconds until the server returns a non-null result
							// or the screen is closing.
							if (result == null) {
								do {
									thread_sleep();
									result = Network.getNewProfit(url_profit, false, sn);
								} while (result == null && !isFinishing());
							}
							// When the loop stops because the screen is finishing, result may
							// still be null here.
							pcm_list = Parse.parseFundProfit_new(result);
							if (pcm_list != null) {
								if (pcm_list.size() > 0) {
									// Stores the fetched fund values so that the next queryData
									// reads them back.
									fud.updateFundValue(pcm_list);
									
									//历史赎回计算
									for(ProfitComputeMode pcm : pcm_list){
										if(pcm.sellValueList != null && pcm.sellValueList.length > 0){
											// Sell values are matched to the fund's redemption
											// records by position: entry j goes to the j-th one, and
											// values beyond the last record have none to go to.
											ArrayList<FundTransModel> fundTempList = frdao.querySellFundList(pcm.getCode());
											for (int j = 0; j < pcm.sellValueList.length && j < fundTempList.size(); j++) {
												frdao.updateAssetsFundEarnById(fundTempList.get(j).getIft_id(), pcm.getSellValueList()[j]);
											}
										}
									}
								}
							}
							// Posted before 3, so the reload and redraw run before the spinners
							// give way to the earnings rows.
							handler.sendEmptyMessage(4);
							handler.sendEmptyMessage(3);
						}
					}
				};
				thread.start();
				break;
			case 3:
				linear_1.setVisibility(View.VISIBLE);
				linear_2.setVisibility(View.VISIBLE);
				progressBar_1.setVisibility(View.GONE);
				progressBar_2.setVisibility(View.GONE);
				break;
			// Reloads from the DAOs that the fetch thread has just updated.
			case 4:
				queryData();// 3 重新刷价值
				init_wiget();// 4 重新刷新输出内容
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_info);
		this.urlFundComputNew = getResources().getString(R.string.urls_fund_comput_new);
		intent = getIntent();
		// Flag 1 selects the fund path and flag 2 the product path; any other value loads no
		// model.
		flag = intent.getFlags();
		code = intent.getStringExtra("code");
		record_id = intent.getIntExtra("record_id", 0);
		// init_wiget dereferences the models queryData sets, so this order must hold.
		queryData();// 1 查询数据库
		init_wiget();// 2 刷新输出内容
		// redemption_b is only found inside init_wiget, so the listener can only be attached after
		// that call.
		redemption_b.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 跳转界面,赎回
				Intent intent = new Intent(InvestmentInfoActivity.this, FundRedemptionActivity.class);
				intent.putExtra("code", code);
				intent.putExtra("record_id", record_id);
				startActivity(intent);
				// Closes this screen, so returning from redemption needs a fresh launch.
				finish();
			}
		});
	}
	
	/**
	 * On first launch this repeats the loading that onCreate has just done, and onResume does it a
	 * third time.
	 */
	protected void onStart() {
		super.onStart();
		queryData();// 3 重新刷价值
		init_wiget();// 4 重新刷新输出内容
		if (startCount > 0) {
			// Later starts, such as coming back from another screen, check the network and refetch
			// fund profits.
			handler.sendEmptyMessage(1);//判断网络连接标示1
		}
		startCount++;
	}
	
	/**
	 * Runs on every create, start, resume and date change. It looks up all views again and
	 * rewrites every text from the models that queryData loaded last.
	 */
	private void init_wiget() {
		// Listeners set here are set again on each call; a view keeps only its latest listener, so
		// repeat calls add no duplicates.
		his_layout = (RelativeLayout) findViewById(R.id.his_relativeLayout1);
		his_layout.setOnClickListener(this);
		earn_more_title = (TextView) findViewById(R.id.textView12);
		String yieldLabel = getResources().getString(R.string.three_yield);
		loadingBar = (ProgressBar) findViewById(R.id.loadBar1);
		fund_title =  (LinearLayout) findViewById(R.id.linearLayout2);//基金名称的布局
		fina_title =  (LinearLayout) findViewById(R.id.linearLayout10);//理财名称的布局
		yestday_layout = (LinearLayout) findViewById(R.id.linearLayout6);
		fund_layout =  (LinearLayout) findViewById(R.id.linearLayout3);
		fina_layout =  (LinearLayout) findViewById(R.id.linearLayout9);
		fin_bank_tv = (TextView) findViewById(R.id.textView4);
		fin_inte_tv = (TextView) findViewById(R.id.textView5);
		fin_day_tv = (TextView) findViewById(R.id.textView18);
		linear_1 = (LinearLayout) findViewById(R.id.linear_1);
		linear_2 = (LinearLayout) findViewById(R.id.linear_2);
		progressBar_1 = (ProgressBar) findViewById(R.id.progressBar_1);
		progressBar_2 = (ProgressBar) findViewById(R.id.progressBar_2);
		back_b = (Button) findViewById(R.id.button1);
		del_b = (Button) findViewById(R.id.button2);
		pro_name_tv = (TextView) findViewById(R.id.textView2);
		yield_tv = (TextView) findViewById(R.id.textView3);
		yest_yield_tv = (TextView) findViewById(R.id.textView14);
		all_yield_tv = (TextView) findViewById(R.id.textView16);
		bank_yield_tv = (TextView) findViewById(R.id.textView17);
		buy_date_titile = (TextView) findViewById(R.id.textView7);
		buy_date_tv = (TextView) findViewById(R.id.textView9);
		buy_date_arrow = (ImageView) findViewById(R.id.imageView5);
		redemption_b = (ImageView) findViewById(R.id.imageView6);
		inte_start_tv = (TextView) findViewById(R.id.fin_textView9);
		inte_end_tv = (TextView) findViewById(R.id.fin_textView91);
		// The fund branch picks the fund ids for the asset and amount views; the product branch
		// picks the fin_ ids, so the same fields point at different views per type.
		if (flag == 1) {
			value = intent.getStringExtra("value");
			earn_more_title.setText("比活期多赚");
			yestday_layout.setVisibility(View.GONE);
			pro_ass_tv = (TextView) findViewById(R.id.pro_ass_now);
			buy_money_tv = (TextView) findViewById(R.id.textView8);
			buy_money_title = (TextView) findViewById(R.id.textView6);
			buy_money_arrow = (ImageView) findViewById(R.id.imageView4);
			pro_ass_tv.setText(ass_fun.getIf_my_value());
			// The amount is parsed to a double and rounded half-up to two places; "1234.5" shows
			// as "1234.50元".
			BigDecimal bdc=new BigDecimal(Double.parseDouble(ass_fun.getIf_my_value()));
			bdc = bdc.setScale(2, BigDecimal.ROUND_HALF_UP);
			buy_money_tv.setText(bdc+ "元");
			fina_title.setVisibility(View.GONE);
			fina_layout.setVisibility(View.GONE);
		} else {
			pro_ass_tv = (TextView) findViewById(R.id.fin_pro_ass_now);
			fin_relative = (RelativeLayout) findViewById(R.id.fin_relative);
			fin_relative.setOnClickListener(this);
			fin_relative.setOnTouchListener(this);
			buy_money_tv = (TextView) findViewById(R.id.fin_textView8);
			fin_money_title = (TextView) findViewById(R.id.fin_textView6);
			fin_money_arrow = (ImageView) findViewById(R.id.image4);
			//查询银行名称
			BankDao bd = new BankDao(this);
			// The product's bank column is parsed as an integer id and looked up in BankDao for
			// its name.
			BankModel bdl = bd.queryBank(Integer.parseInt(finModel.getBank()));
			if (Integer.valueOf(finModel.getId()) > 0) {
				fin_bank_tv.setText(bdl.getbName());
			} else {
				fin_bank_tv.setText(bdl.getbName());
			}
			fin_inte_tv.setText("年化收益率:" + finModel.getValue() + "%");
			// Term length is the day count between start and end dates, cut to a whole number.
			fin_day_tv.setText((int) DateShare.getQuot(ass_fin
					.getInterestenddate(), ass_fin.getIntereststartdate())
					+ "天");
			yestday_layout.setVisibility(View.GONE);
			fund_title.setVisibility(View.GONE);
			fund_layout.setVisibility(View.GONE);
			redemption_b.setVisibility(View.GONE);
		}
		del_b.setOnClickListener(this);
		buy_layout = (RelativeLayout) findViewById(R.id.linearLayout4);
		buy_day_layout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		pro_info_layout = (LinearLayout) findViewById(R.id.linearLayout1);
		pro_info_arrow = (ImageView) findViewById(R.id.imageView2);
		if (flag == 1) {
			pro_name_tv.setText(fmd.getName());
			yield_tv.setText(yieldLabel+DateShare.formatFloat(Float.valueOf(fmd.getM3())) + "%");
			buy_day_layout.setOnClickListener(this);
			buy_day_layout.setOnTouchListener(this);
			// Yesterday's fund profit is amount times the yield per ten thousand units over 10000,
			// shown cut to an integer: 20000 × 1.2 / 10000 = 2.4 shows "2".
			float money_buy = Float.parseFloat(ass_fun.getIf_my_value());
			float interest_day = Float.parseFloat(fmd.getD1());// 万份收益(日)
			float profit_day = (money_buy * interest_day) / 10000;
			yest_yield_tv.setText(String.valueOf((int) profit_day));
			// Earnings beyond a deposit are the accumulated value minus the rate value, forced to
			// 0 whenever the accumulated value is 0.
			double earnMore = Double.valueOf(ass_fun.getIf_add_value())-Double.valueOf(ass_fun.getIf_rate_value());
			if(Double.valueOf(ass_fun.getIf_add_value()) == 0){
				earnMore = 0;
			}else{
				earnMore = DateShare.formatDouble(earnMore);
			}
			bank_yield_tv.setText(String.valueOf(earnMore));
			all_yield_tv.setText(ass_fun.getIf_add_value());
		} else if (flag == 2) {
			pro_name_tv.setText(ass_fin.getFin_name());
			yield_tv.setText(yieldLabel + finModel.getValue().toString()+ "%");
			buy_money_tv.setText(formatString(ass_fin.getBuy_value()) + "元");
			buy_date_tv.setText(ass_fin.getBuy_date());
			inte_start_tv.setText(ass_fin.getIntereststartdate());
			inte_end_tv.setText(ass_fin.getInterestenddate());
			// m1 is the buy amount and inte the stored interest rate in percent.
			float m1 = Float.parseFloat(ass_fin.getBuy_value());
			float inte = Float.parseFloat(ass_fin.getInterest());
			float bili;
			bili = 100;
			Date d1 = stringToDate(ass_fin.getIntereststartdate().toString());
			// Today's date is formatted by DateShare and parsed back with the pattern of
			// stringToDate.
			Date d2 = stringToDate(DateShare.getDate());
			float buy_value = Float.parseFloat(ass_fin.getBuy_value());
			//判断当前日期是否在计息开始日期之前
			if(d2.before(d1)){
				// One day's interest is amount ÷ 100 × rate ÷ 360: 10000 at 4.5 gives 1.25.
				float temp = (m1/bili*inte)/360;
				temp = DateShare.formatFloat(temp);
				yest_yield_tv.setText(String.valueOf(temp));
				//先获取买入天数
				float day_skip = DateShare.getQuot(DateShare.getDate(), ass_fin
						.getIntereststartdate().toString());
				// A negative day count is clamped so the total profit starts from zero days.
				if (day_skip < 0) {
					day_skip = 0;
				}
				System.out.println("买了多少天："+day_skip);
				float all_profit = DateShare.getProfit_addDay(buy_value, inte, day_skip);
				all_yield_tv.setText(String.valueOf(all_profit));
				String bank = DateShare.getBankProfit(buy_value, day_skip);
				all_profit = all_profit - Float.valueOf(bank);
				all_profit = DateShare.formatFloat(all_profit);
				bank_yield_tv.setText(String.valueOf(all_profit));
			}else{
				yest_yield_tv.setText("0");
				all_yield_tv.setText("0");
				bank_yield_tv.setText("0");
			}
		}
		// Registered for both types; the back button and the product info row always work.
		back_b.setOnClickListener(this);
		pro_info_layout.setOnClickListener(this);
		pro_info_layout.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		// The date picker opens on today's date.
		if (v.getId() == R.id.relativeLayout1) {
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(InvestmentInfoActivity.this,
					new myDatePickerListener(), c.get(Calendar.YEAR), c
							.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
					.show();
		} else if (v.getId() == R.id.linearLayout1) {
			// Product details open only for a fund, or for a product whose id is greater than 0.
			Intent intent = new Intent(this, ProductDetailsActivity.class);
			if (flag == 1) {
				intent.setFlags(1);
				intent.putExtra("code", code);
				startActivity(intent);
			} else if (flag == 2) {
				if (Integer.valueOf(finModel.getId()) > 0) {
					intent.setFlags(2);
					intent.putExtra("code", code);
					startActivity(intent);
				}
			}
		} else if (v.getId() == R.id.button1) {
			this.finish();
		} else if (v.getId() == R.id.button2) {
			// Flag 0 also takes the fund delete path.
			if (flag == 1|| flag== 0) {
					showDialogDeleteFund();
			} else if (flag == 2) {
				showDialog();
			}
		} else if (v.getId() == R.id.linearLayout4) {// buy_layout,基金金额修改
			Intent intent = new Intent(this, AmountModificationActivity.class);
			intent.putExtra("flag", flag);
			intent.putExtra("id", ass_fun.getCode());
			intent.putExtra("values", ass_fun.getIf_my_value());
			// The request code is the type flag, but onActivityResult handles every request alike.
			startActivityForResult(intent, flag);
		} else if (v.getId() == R.id.his_relativeLayout1) {// his_layout
			Intent itt = new Intent(this, FundHistoryList.class);
			itt.putExtra("code", code);
			startActivity(itt);
		} else if (v.getId() == R.id.fin_relative) {// 理财修改金额,fin_relative
			// The product amount edit also sends record_id so the right held record is changed.
			Intent intent = new Intent(this, AmountModificationActivity.class);
			intent.putExtra("flag", flag);
			intent.putExtra("id", ass_fin.getFin_id());
			intent.putExtra("record_id", record_id);
			intent.putExtra("values", ass_fin.getBuy_value());
			startActivityForResult(intent, flag);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.relativeLayout1) {// buy_day_layout
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				buy_date_titile.setTextColor(getResources().getColor(R.color.white));
				buy_date_tv.setTextColor(getResources().getColor(R.color.white));
				buy_date_arrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_arrow_r1));
			} else {
				buy_date_titile.setTextColor(getResources().getColor(R.color.font_big));
				buy_date_tv.setTextColor(getResources().getColor(R.color.font_big));
				buy_date_arrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_arrow_r));
			}
		} else if (v.getId() == R.id.linearLayout1) {// pro_info_layout
			// The product row restores the name in the big font color and its detail texts in the
			// small one.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pro_name_tv.setTextColor(getResources().getColor(R.color.white));
				yield_tv.setTextColor(getResources().getColor(R.color.white));
				fin_bank_tv.setTextColor(getResources().getColor(R.color.white));
				fin_inte_tv.setTextColor(getResources().getColor(R.color.white));
				fin_day_tv.setTextColor(getResources().getColor(R.color.white));
				pro_info_arrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_arrow_r1));
			} else {
				pro_name_tv.setTextColor(getResources().getColor(R.color.font_big));
				yield_tv.setTextColor(getResources().getColor(R.color.font_small));
				fin_bank_tv.setTextColor(getResources().getColor(R.color.font_small));
				fin_inte_tv.setTextColor(getResources().getColor(R.color.font_small));
				fin_day_tv.setTextColor(getResources().getColor(R.color.font_small));
				pro_info_arrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_arrow_r));
			}
		} else if (v.getId() == R.id.linearLayout4) {// buy_layout
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				buy_money_title.setTextColor(getResources().getColor(R.color.white));
				buy_money_tv.setTextColor(getResources().getColor(R.color.white));
				buy_money_arrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_arrow_r1));
			} else {
				buy_money_title.setTextColor(getResources().getColor(R.color.font_big));
				buy_money_tv.setTextColor(getResources().getColor(R.color.font_big));
				buy_money_arrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_arrow_r));
			}
		} else if (v.getId() == R.id.fin_relative) {// fin_relative
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				buy_money_tv
						.setTextColor(getResources().getColor(R.color.white));
				fin_money_title.setTextColor(getResources()
						.getColor(R.color.white));
				fin_money_arrow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_arrow_r1));
			} else {
				buy_money_tv.setTextColor(getResources().getColor(
						R.color.font_big));
				fin_money_title.setTextColor(getResources().getColor(
						R.color.font_big));
				fin_money_arrow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_arrow_r));
			}
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a positive result code with data updates the amount; anything else leaves the
		// screen as it was.
		if (data == null || resultCode <= 0) {
			return;
		}
		//返回的是修改后的金额
		String money = data.getStringExtra("money");
		Log.i("@@@", "money =  " + money);
		// onResume runs after this callback, and its init_wiget pass writes buy_money_tv again
		// from the database.
		buy_money_tv.setText(money);
	}

	/**
	 * Reloads and redraws so that changes made on other screens show on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		queryData();// 5 重新刷价值
		init_wiget();// 6 重新刷新输出内容
	}
	
	/**
	 * Builds frdao only once, because the fetch thread and the delete dialog keep using it; the
	 * other DAOs are made on each call.
	 */
	private void queryData() {
		if(frdao == null)
			frdao = new FundRecordDao(this);
		md = new MyAssetsDao(this);
		if (flag == 1) {
			fud = new FundDao(this);
			ass_fun = fud.queryFundByCode(code);
			// fmd and ass_fun point to the same fund model.
			fmd = ass_fun; // 基金表的data--》fmd
		} else if (flag == 2) {
			// A product is looked up by both code and record_id, since the same product can be
			// held in several records.
			ass_fin = md.queryFinAssets(code, record_id);
			FinaDao fnd = new FinaDao(this);
			finModel = fnd.queryFina(code);
			// Queued, not run now, so message 0 is handled after the init_wiget that follows this
			// call and overwrites its product earnings.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Shows the picked date and redraws the screen; the picked date itself is written only to
	 * buy_date_tv.
	 */
	private class myDatePickerListener implements OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are zero-based, hence the +1; the string is then normalised by
			// DateTimeTools to yyyy-MM-dd.
			String time = String.valueOf(year) + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth;
			time = new DateTimeTools("yyyy-MM-dd").getFormatDate(time);
			// Shown and hidden within the same pass on the same thread.
			loadingBar.setVisibility(View.VISIBLE);
			buy_date_tv.setText(time);
			queryData();// 搜索改变日期后的结果，刷新界面
			init_wiget();
			loadingBar.setVisibility(View.GONE);
		}
	}

	private Date stringToDate(String date_s) {
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over; any parse failure is printed and null is returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setLenient(false);
		Date date = null;
		try {
			date = sdf.parse(date_s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 金额为整数时去掉小数部分，否则原样返回
	 */
	private String formatString(String str) {
		String string = null;
		// compareTo ignores scale, so "5000.00" equals its floor 5000 and returns "5000", while
		// "5000.50" comes back unchanged; a string that is not a number throws
		// NumberFormatException.
		BigDecimal bd = new BigDecimal(str);
		if (bd
				.compareTo(bd.setScale(0, BigDecimal.ROUND_FLOOR)) == 0) {
			string = bd.setScale(0, BigDecimal.ROUND_FLOOR).toString();
		} else {
			string = bd.toString();
		}
		return string;
	}
	
	/**
	 * 确定删除提示
	 */
	public void showDialog() {
		android.app.AlertDialog alertDialog1 = new AlertDialog.Builder(
				InvestmentInfoActivity.this)
				.setTitle("提示")
				.setMessage("您确定要删除本项投资么？")
				// 设置对话框的图标
				.setIcon(R.drawable.icon)
				// 设置对话框的按钮
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						boolean result = false;
						if (flag == 1) {
							result = md.delRecord(code,record_id);
						} else if (flag == 2) {
							// Deletes by product code and the record's own id in the assets table.
							result = md.delFinRecord(code,ass_fin.getFin_self_id());//基金的代码和理财在自己表的id
						}
						// The result is only printed; the screen closes whether or not the delete
						// worked.
						System.out.println("删除结果是：" + result);
						dialog.dismiss();
						InvestmentInfoActivity.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 点击"取消"按钮之后关闭对话框
						dialog.dismiss();
					}
				}).create();// 创建
		// 显示对话框
		alertDialog1.show();
	}
	/**
	 * Confirms deletion of a fund together with its history; the positive button runs three DAO
	 * calls in a row and then closes the screen.
	 */
	public void showDialogDeleteFund() {
		android.app.AlertDialog alertDialog1 = new AlertDialog.Builder(
				InvestmentInfoActivity.this)
				.setTitle("提示")
				.setMessage("删除该投资，将同时删除相关的所有历史记录和收益。您确定要删除这笔投资吗？")
				// 设置对话框的图标
				.setIcon(R.drawable.icon)
				// 设置对话框的按钮
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						System.out.println("code = "+code);
						// Resets the fund's row by code, then removes its current and older
						// transaction records.
						fud.coverFundByCode(code);
						frdao.delFundRecoByFundId(code);
						frdao.delOldFundRecoByFundId(code);
						dialog.dismiss();
						InvestmentInfoActivity.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 点击"取消"按钮之后关闭对话框
						dialog.dismiss();
					}
				}).create();// 创建
		// 显示对话框
		alertDialog1.show();
	}
	
	/**
	 * Pauses the calling thread for five seconds between profit requests; an interrupt is printed
	 * and the retry loop goes on.
	 */
	private void thread_sleep() {
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
