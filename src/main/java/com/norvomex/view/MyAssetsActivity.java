/*
 * Shows the user's holdings of fixed deposits, bank finance products and money funds, split into a
 * current list and a history list, with totals for assets, today's gain and cumulative gain.
 * onResume calls getData to load every list from the local DAOs and then posts message 0 to the
 * handler. Case 0 seeds all_ass_bd and moves finance records between current and history in the
 * database. Case 1 either starts a worker thread that fetches fund profits from the server and
 * writes them back, or goes straight to the render messages. Case 2 runs initRecommendAllInfo,
 * which rebuilds both layouts from the shared fields and posts messages 3 and 6. The "historySign"
 * preference holds the last date on which matured money was credited through DateShare.saveMoney,
 * so each item is credited only once.
 */
package com.norvomex.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.norvomex.model.FundTransModel;
import com.norvomex.model.ProfitComputeMode;
import com.norvomex.tools.ComputeProfit;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.Network;
import com.norvomex.tools.Parse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的资产
 * all_size_tv是现在投资的总数量
 * his_num_tv是历史总数量
 */
public class MyAssetsActivity extends MainActivity {

	private ProgressBar comput_progress;	// 收益计算progressBar
	private RelativeLayout his_title_layout;
	List<AssetsFinModel> fin_list;			// 理财的资产列表
	private LinearLayout history_layout;
	private ProgressBar pgb;
	private LinearLayout free_layout;
	List<AssetsFunModel> fun_list;			// 基金的资产列表
	List<DepositModel> depo_list;			// 存款的资产列表
	MyAssetsDao md;
	FinaDao finDao;
	BankDao bDao;
	List<FundModel> fundRecord_list;		// 购买货币基金的记录表
	FundDao fundDao;
	ListView lv;
	FundRecordDao frDao;
	private Button creat_btn;				// 创建投资方案
	private LinearLayout linear_recommend;	// 现在进行投资的产品层
	TextView his_num_tv;
	TextView freeMoney_tv;
	TextView all_asst_date_tv;	//当前的日期
	TextView all_size_tv;		//现在的总数量
	TextView all_asse_tv;		//总资产
	TextView now_profit_tv;		//今日收益
	TextView all_profit_tv;
	private String urlFundComputNew;
	// 保存文件的属性
	private SharedPreferences preferences;
	//存钱的总数量
	private String freeMoney;
	// 当前总收益 （包括今天收益 ）
	float now_profit_all = 0;
	// 历史总收益
	float profit_all = 0;
	// 基金一共卖出赚了多少钱
	float fund_sell_profit = 0;
	// 所有存款赚了多少钱
	float depositEarn = 0;
	//历史理财一共赚了多少钱
	float fin_his_profit = 0;
	// 卖出基金、历史存款和历史理财一共赚了多少钱
	float his_profit_sum = 0;
	// 历史资产数量
	int his_num = 0;
	// 当前资产数量
	int now_num = 0;
	// 全部资产 (当前的本金 + 收益 ）
	BigDecimal now_ass;
	/**
	 * Reset to 0 in handler case 0 and used only to seed all_ass_bd there.
	 */
	double all_ass = 0;
	/**
	 * Created in handler case 0 from the principal of live deposits and type "0" finance records.
	 * initRecommendAllInfo later adds profit_all to it, so case 0 must run before the first render
	 * or that call meets a null.
	 */
	BigDecimal all_ass_bd;
	//处理文字
	String all_ass_temp;			//总资产标志
	String yest_profit_temp;		//昨天收益标志
	String all_profit_temp;			//总收益标志
	String assets_date_t;			//收益时间显示标志
	String url_comput;

	//理财计算数量
	int now_fin_num =0;
	//基金计算数量
	int now_fun_num =0;
	//存款计算数量
	int now_deposit_num =0;
	/**
	 * Set to 1 by case 0, set to 0 while the fund thread runs and back to 1 when it ends. The
	 * render adds fund profit and shows profit_all only while it is 1.
	 */
	int iscomput = 0;//是否计算完成
	int iscomputHis = 0;//是否计算完成
	/**
	 * Counts history items credited to free money during one render. When above zero,
	 * "historySign" is stamped with today's date and the counter goes back to 0.
	 */
	int historyFree = 0;//计算是否写入historyFree
	ArrayList<ProfitComputeMode> his_model_list;	//历史赚的钱的计算
	/**
	 * Filled on the worker thread from the server reply. The render reads entry i for
	 * fundRecord_list row i, so the two lists must share the same order and this one must be at
	 * least as long.
	 */
	ArrayList<ProfitComputeMode>  pro_model_list;	//存数据库的集合
	
	//计算历史收益的list
	List<AssetsFinModel> his_fin_list ;
	List<AssetsFunModel> his_fun_list ;
	List<DepositModel> his_depo_list ;
	//现在理财的list
	List<AssetsFinModel> present_fin_list ;
	List<DepositModel> present_depo_list ;
	List<AssetsFunModel> present_fun_list ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_assets);
		urlFundComputNew = getResources().getString(R.string.urls_fund_comput_new);
		init_wiget();
	}

	/**
	 * Looks up the widgets and wires three click targets: the history header opens HistoryList,
	 * the hidden create button opens InvestmentChoice, and the free money row opens
	 * FreeMoneyActivity.
	 */
	private void init_wiget() {
		url_comput = getResources().getString(R.string.urls_fun_comput_profit);
		his_title_layout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		his_title_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent inte = new Intent(MyAssetsActivity.this, HistoryList.class);
				startActivity(inte);
			}
		});
		//文字处理
		all_ass_temp = getResources().getString(R.string.all_ass);			//总资产标志
		yest_profit_temp=getResources().getString(R.string.yesterday_earn);	//昨天收益标志
		all_profit_temp=getResources().getString(R.string.all_earn);		//总收益标志
		assets_date_t=getResources().getString(R.string.putin_date);		//收益时间显示标志
		// Appends today's date and a closing parenthesis to the caption resource; the date is
		// fixed at creation and is not refreshed on resume.
		assets_date_t+=DateShare.getDate()+")";
		all_size_tv=(TextView)findViewById(R.id.textView6);
		all_asse_tv=(TextView)findViewById(R.id.textView5);
		now_profit_tv=(TextView)findViewById(R.id.yest_money_tv);
		all_profit_tv=(TextView)findViewById(R.id.money_tv);
		all_asst_date_tv=(TextView)findViewById(R.id.textView8);
		his_num_tv=(TextView)findViewById(R.id.textView9);
		all_asst_date_tv.setText(assets_date_t);
		
		creat_btn = (Button) findViewById(R.id.button_creat);
		//隐藏创建方案按钮
		creat_btn.setVisibility(View.GONE);
		freeMoney_tv = (TextView) findViewById(R.id.textView10);

		linear_recommend = (LinearLayout) findViewById(R.id.linearLayout5);
		history_layout = (LinearLayout) findViewById(R.id.linearLayout7);
		free_layout = (LinearLayout) findViewById(R.id.linearLayout8);
		//加载进度条
		pgb = (ProgressBar)findViewById(R.id.progressBar1);
		//计算进度条
		comput_progress = (ProgressBar)findViewById(R.id.progressBar3);
		
		//预留：跳转到创建方案
		creat_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAssetsActivity.this,
						InvestmentChoice.class);
				startActivity(intent);
			}
		});
		
		free_layout.setOnClickListener(new View.OnClickListener() {//跳转到闲钱详情界面
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAssetsActivity.this,
						FreeMoneyActivity.class);
				startActivity(intent);
			}
		});
	}// end of init_wiget

	@Override
	protected void onResume() {
		super.onResume();
		if (preferences == null) {
			preferences = getSharedPreferences("ivy_data", MODE_PRIVATE);
		}
	
		getData();// 从数据库里面得到数据
		handler.sendEmptyMessage(0);//设置总资产，扣除流动的理财
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	/**
	 * 从sql中获取数据
	 */
	private void getData() {
		// DAOs are created once and reused across resumes.
		if (md == null) {
			md = new MyAssetsDao(this);
		}
		if (finDao == null) {
			finDao = new FinaDao(this);
		}
		if (bDao == null) {
			bDao = new BankDao(this);
		}

		//从数据库中拿到历史理财，定存，和基金的所有数据
		fin_list = md.queryAllFinAssets();
		fun_list = md.queryAllFunAssets();
		depo_list = md.queryAllDeposit();
		if (frDao == null) {
			frDao = new FundRecordDao(this);
		}

		if (fundDao == null) {
			fundDao = new FundDao(this);
		}
		// This buy list, not present_fun_list, is what the render shows as current funds, and the
		// fund thread reloads it after updating values.
		fundRecord_list = fundDao.queryBuyFund();

		// The present and history lists are the splits that the render draws. The full lists feed
		// the totals in handler case 0.
		present_depo_list =  md.queryPresentAllDeposit();
		present_fin_list =  md.queryPresentAllFinAssets();
		present_fun_list =  md.queryPresentAllFunAssets();
		his_fin_list = md.queryHistoryAllFinAssets();
		his_fun_list = md.queryHistoryAllFunAssets();
		his_depo_list = md.queryHistoryAllDeposit();
		
	
		System.out.println("数据库里的数据情况：理财产品："+fin_list.size()
				+"购买货币基金："+fundRecord_list.size()
				+"存款数据："+depo_list.size());
	}


	// 计算昨天赚的钱
	private void computYestProfitAll() {
		//理财
		if (fin_list.size() > 0) {
			// Adds one day's profit per holding to now_profit_all. A product counts only when
			// today is strictly after its interest start and its end date is not before today.
			FinaDao fina = new FinaDao(this);
			for (AssetsFinModel afinM : fin_list) {
				System.out.println("afinM 的名字是："+afinM.getFin_name()+"afinM 的id是："+afinM.getFin_id());
				// A negative id marks a self-entered product, so its own interest field is the
				// rate. Any other id is looked up in FinaDao, and that product's value field is
				// used as the rate.
				if(Integer.valueOf(afinM.getFin_id()) < 0)	// 如果是id为负数代表自定义买的
				{
					if (DateShare.getQuot(DateShare.getDate(), afinM.getIntereststartdate()) > 0
							&& DateShare.getQuot(afinM.getInterestenddate(), DateShare.getDate()) > -1	) {	// 含有购买时间
						// Integer.valueOf and Float.parseFloat throw on non-numeric text, so every
						// stored id and amount must be numeric.
						now_profit_all += DateShare.getProfit_oneDay(

								Float.parseFloat(afinM.getBuy_value()),
								Float.parseFloat(afinM.getInterest()));
					}
				}
				else
				{
					// 数据库中的理财产品
					FinancialModel finM = fina.queryFina(afinM.getFin_id());
					if (DateShare.getQuot(DateShare.getDate(), finM.getIntereststartdate()) > 0
							&& DateShare.getQuot(finM.getInterestenddate(), DateShare.getDate()) > -1) {
						now_profit_all += DateShare.getProfit_oneDay(
								Float.parseFloat(afinM.getBuy_value()),
								Float.parseFloat(finM.getValue()));

					}
				}
				
				
			}// end of for
		}
		//基金
		if (fun_list.size() > 0) {
			FundDao funa = new FundDao(this);
			// Only type "0" fund records that were bought before today contribute.
			for (AssetsFunModel afunM : fun_list) {
				//从基金列表中挑出基金
				FundModel funM = funa.queryFundByCode(afunM.getFun_id());

				//基金购买了
				if (afunM.getType().equals("0")) { // 基金定存
					if (DateShare.getQuot(DateShare.getDate(),
							afunM.getBuy_date()) > 0) {
						//依次取出基金的购买价值，依次计算
						float money_buy = Float.parseFloat(afunM.getBuy_value());
						//(购买的基金数量*昨天的收益)
						float interest_day = Float.parseFloat(funM.getD1());
						// Scales the D1 figure by 1/10000 of the bought amount: 20000 bought with
						// D1 of 1.5 gives 20000 × 1.5 / 10000 = 3.0.
						float profit_day = money_buy * interest_day / 10000;
						//依次计算昨天的收益总和
						now_profit_all += profit_day;
					}
				}
			}// end of for

		}
		//存款
		if (depo_list.size() > 0) {
			for (DepositModel depM : depo_list) {
				// The start date is rebuilt as the end date minus the duration via getDaysBefore.
				// The deposit counts when the end date is today or later and today is strictly
				// after that start date.
				if (DateShare.getQuot(depM.getEnddate(), DateShare.getDate()) >= 0&& DateShare.getQuot(DateShare.getDate(), (DateShare.getDaysBefore(depM.getEnddate(), depM.getDuration()))) > 0) {
					// 依次计算昨天的收益总和
					now_profit_all += DateShare.getProfit_oneDay(

					Float.valueOf(depM.getAmount()),
							Float.valueOf(depM.getInterest()));
				}
			}
		}

		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//测试
		System.out.println("event.getKeyCode()   ===   "+event.getKeyCode());
		System.out.println("keyCode   ===   "+keyCode);
		// Returning false without calling super.onKeyDown leaves every key unhandled by this
		// activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			System.out.println("XXXXXXXXXXXXXXXXXXXXXXXX");
		}
		
		return false;
	}
	
	
	/**
	 * 初始化组件 现在进行投资的产品
	 */
	@SuppressWarnings("static-access")
	private void initRecommendAllInfo(LinearLayout layout,
			List<AssetsFinModel> fin_list, List<AssetsFunModel> fun_list,
			List<DepositModel> depo_list,List<AssetsFinModel> his_fin_list,
			List<AssetsFunModel> his_fun_list,List<DepositModel> his_depo_list,List<AssetsFinModel> pre_fin_list,List<FundModel> pre_fun_list,List<DepositModel> pre_depo_list) {
		// 获得一个填充器对象
		LayoutInflater inflater = LayoutInflater.from(this);

		// 本金 加 利息
		fin_his_profit = 0;//历史所有理财赚的钱
		// Every accumulator is reset because this method runs more than once per resume (twice
		// when funds exist); without the reset, the totals would add up across runs.
		fund_sell_profit = 0;
		depositEarn = 0;
		his_profit_sum = 0;
		now_ass = new BigDecimal(0);
		his_num = 0;
		now_num = 0;
		now_fin_num = 0;
		now_fun_num = 0;
		now_deposit_num = 0;
		profit_all = 0;
		// Both containers are emptied so each call rebuilds the rows from scratch instead of
		// appending duplicates.
		history_layout.removeAllViews();
		layout.removeAllViews();
		//存款
		// 第一个title标题定期存款
		View depositTitleView = inflater.inflate(R.layout.home_recommend_title, null);
		TextView textView_deposit_title = (TextView) depositTitleView.findViewById(R.id.textView_title);
		textView_deposit_title.setText("定期存款");
		// Starts hidden and is only added when current deposits exist. Nothing below makes it
		// visible again.
		depositTitleView.setVisibility(View.GONE);

			// 存款添加布局
		if (pre_depo_list != null && pre_depo_list.size() > 0) {
				layout.addView(depositTitleView);
				BankDao bd = new BankDao(MyAssetsActivity.this);
				for (int i = 0; i < pre_depo_list.size(); i++) {
					int index = i;
					final DepositModel dModel = pre_depo_list.get(i);
					View deposit_view = inflater.inflate(R.layout.home_recommend_deposit, null);
					layout.addView(deposit_view);
					TextView depositName_tv = (TextView) deposit_view.findViewById(R.id.deposit_name);
					TextView depositMount_tv = (TextView) deposit_view.findViewById(R.id.deposit_amount);
					TextView depositDuration_tv = (TextView) deposit_view.findViewById(R.id.deposit_duration);
					TextView depositEnddate_tv = (TextView) deposit_view.findViewById(R.id.deposit_enddate);

					// The bank id must parse as an integer, and the bank must exist for getbName.
					BankModel bm = bd.queryBank(Integer.valueOf(dModel.getBank_id()));
					depositName_tv.setText(bm.getbName() + "定期");
					depositDuration_tv.setText("存期" + dModel.getDuration());
					depositEnddate_tv.setText(dModel.getEnddate() + "到期");
					LinearLayout linearLayout_deposit = (LinearLayout) deposit_view.findViewById(R.id.linear_deposit);

					// The drawable depends on the row's position and on whether other sections
					// have rows. set_touch_color goes on the first row, set_touch_color1 on middle
					// rows, set_touch_color2 on the last row and set_touch_color_1 on a sole row.
					// Divider lines follow every row except some last ones.
					if(pre_fun_list != null && pre_fun_list.size() >= 1){
						//基金有数据，存款数据在最后，绑定四角圆角图片
						if(index == 0){
							linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color);
						}else{
							linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color1);
						}
						//调用分割线方法。
						void_addLine(layout);
					}else if(pre_fin_list != null && pre_fin_list.size() >= 1 ){
						//理财有数据，存款数据在前面，后面绑定四角圆角图片
						if (index == 0) {
							linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color);
							void_addLine(layout);
						} else {
							linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color1);
							void_addLine(layout);
						}
					}else if(pre_depo_list.size() == 1 && index == 0){
						linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color_1);
					}else{
						if (index == 0) {
							linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color);
							void_addLine(layout);
						} else if(index == pre_depo_list.size()-1){
							linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color2);
						}else {
							linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color1);
							void_addLine(layout);
						}
					}
					final Intent intent = new Intent(MyAssetsActivity.this, DepositInfoActivity.class);
					// Only deposits whose end date is still ahead are counted and valued. Others
					// are drawn, but they add nothing to now_num or now_ass.
					if (DateShare.getQuot(DateShare.getDate(), dModel.getEnddate()) < 0) {
						intent.putExtra("type", "0"); //0代表存款详情
						now_num++;
						now_deposit_num++;
						intent.setFlags(0);
						float isEnd = DateShare.getQuot(dModel.getEnddate(), DateShare.getDate());
						// The result is today minus the rebuilt start date. The +1 below counts
						// the start day itself, so a deposit started 9 days ago earns for 10 days.
						float isStart = DateShare.getQuot(DateShare.getDate(), DateShare.getDaysBefore(dModel.getEnddate(), dModel.getDuration()));
						//判断：到期日不早于当前日期并且当前日期不早于起投日期
						if(isEnd >= 0 && isStart >= 0){
							float temp = DateShare.getProfit_addDay(Float.valueOf(dModel.getAmount()), Float.valueOf(dModel.getInterest()), (DateShare.getQuot(DateShare.getDate(), DateShare.getDaysBefore(dModel.getEnddate(), dModel.getDuration())) + 1  ));
							// profit_all takes the unrounded profit, while the amount shown and
							// now_ass use the value after formatFloat.
							profit_all += temp;				//已获得利息
							temp = DateShare.formatFloat(temp);

							//将double值赋给 金额text  
							BigDecimal b1 = new BigDecimal(Float.valueOf(dModel.getAmount()));
							//setScale自动四舍五入
							depositMount_tv.setText(b1.add(new BigDecimal(temp)).setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
							now_ass = now_ass.add(new BigDecimal(Float.valueOf(dModel.getAmount()) + temp));
						}else{
							//将double值赋给 金额text
							depositMount_tv.setText(Float.valueOf(dModel.getAmount()) + "元");
							now_ass = now_ass.add(new BigDecimal(Float.valueOf(dModel.getAmount())));
						}
					}
					// The listener captures this row's intent and model and adds the deposit id
					// only at click time.
					linearLayout_deposit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							intent.putExtra("code", dModel.getDeposit_id());
							startActivity(intent);
						}
					});
				}// end of for
				if (now_num < 1) {
					depositTitleView.setVisibility(View.GONE);
				}
			}
			//存款历史

			// 添加存款历史详情
			if (his_depo_list != null && his_depo_list.size() > 0) {
				// History deposits go into history_layout. Each one raises his_num and adds its
				// whole earning to both profit_all and his_profit_sum.
				BankDao bd = new BankDao(MyAssetsActivity.this);
				for (int i = 0; i < his_depo_list.size(); i++) {
					int index = i;
					final DepositModel dModel = his_depo_list.get(i);
					final Intent intent = new Intent(MyAssetsActivity.this,	DepositInfoActivity.class);
					intent.putExtra("type", "1"); //1代表存款历史详情

					View deposit_view = inflater.inflate(R.layout.home_recommend_deposit, null);
					history_layout.addView(deposit_view);
					LinearLayout linearLayout_deposit = (LinearLayout) deposit_view.findViewById(R.id.linear_deposit);
					TextView depositName_tv = (TextView) deposit_view.findViewById(R.id.deposit_name);
					TextView depositMount_tv = (TextView) deposit_view.findViewById(R.id.deposit_amount);
					TextView depositDuration_tv = (TextView) deposit_view.findViewById(R.id.deposit_duration);
					TextView depositEnddate_tv = (TextView) deposit_view.findViewById(R.id.deposit_enddate);

					BankModel bm = bd.queryBank(Integer.valueOf(dModel.getBank_id()));
					depositName_tv.setText(bm.getbName() + "定期");
					depositDuration_tv.setText("存期" + dModel.getDuration());
					depositEnddate_tv.setText(dModel.getEnddate() + "到期");
					his_num++;
					intent.setFlags(1);

					// With no stored stamp, the default date means every matured record is
					// credited on the first render.
					String historyAddTime = preferences.getString("historySign", "1970-01-01");//上次记录闲钱的日期
					//如果存三个月，则存款收益是 总额*利率/4/100
					if(dModel.getDuration().equals("3个月")){
						System.out.println("存了三个月....");
						depositEarn = Float.valueOf(dModel.getAmount()) * Float.valueOf(dModel.getInterest()) / 4 /100;
					}else if(dModel.getDuration().equals("6个月")){
						depositEarn = Float.valueOf(dModel.getAmount()) * Float.valueOf(dModel.getInterest()) / 2 /100;
					}else{
						depositEarn = DateShare.getProfit_addDay(Float.valueOf(dModel.getAmount()), Float.valueOf(dModel.getInterest()), DateShare.getDepositDuration(dModel.getDuration()));
					}
					//如果定期到期日大于历史记录时间则将钱存入
					if(DateShare.getQuot(dModel.getEnddate(), historyAddTime) > 0){
						String temp = String.valueOf(depositEarn + Float.valueOf(dModel.getAmount()));
						DateShare.saveMoney(MyAssetsActivity.this, temp);
						historyFree++;
					}
					// Rounding happens after the credit, so saveMoney received the unrounded sum.
					depositEarn = DateShare.formatFloat(depositEarn);
					depositMount_tv.setText("赚了" + depositEarn + "元");
					profit_all += depositEarn;
					his_profit_sum += depositEarn;
					//设置背景
					if (his_fun_list != null && his_fun_list.size() >= 1) {
						// 基金有数据
						if (index == 0) {
							linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color);
						} else {
							linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color1);
						}
						//调用分割线方法。
						void_hisAddLine(history_layout);
					} else if (his_fin_list != null && his_fin_list.size() >= 1) {
						// 理财有数据
						if (index == 0) {
							linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color);
						} else {
							linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color1);
						}
						//调用分割线方法。
						void_hisAddLine(history_layout);
					} else if (his_depo_list.size() == 1&& index == 0) {
						linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color_1);
					} else {
						if (index == 0) {
							linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color);
							void_hisAddLine(history_layout);
						} else if (index == his_depo_list.size() - 1) {
							linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color2);
						} else {
							linearLayout_deposit.setBackgroundResource(R.drawable.set_touch_color1);
							void_hisAddLine(history_layout);
						}
					}
					linearLayout_deposit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							intent.putExtra("code", dModel.getDeposit_id());
							startActivity(intent);
						}
					});

					//最后一项隐藏虚线
					if (his_depo_list.size() - 1 == i) {
						ImageView imageView = (ImageView) deposit_view.findViewById(R.id.deposit_line);
						imageView.setVisibility(View.GONE);
					}
				}// end of for
			}
		


		//基金
		// 第二个title标题基金（灵活支取）
		View titleView = inflater.inflate(R.layout.home_recommend_title, null);
		TextView textView_fund_title = (TextView) titleView.findViewById(R.id.textView_title);
		textView_fund_title.setText("货币基金(灵活支取)");
		layout.addView(titleView);
		// Added to the layout hidden and not shown again in this method.
		titleView.setVisibility(View.GONE);
		

		// Iterates fundRecord_list as passed from case 2. Every fund row raises now_num, whether
		// or not profit data has arrived.
		if(pre_fun_list != null && pre_fun_list.size() > 0)
		{
			for (int i = 0; i <  pre_fun_list.size(); i++) {
				now_num++;
				int index = i;
				final FundModel model = pre_fun_list.get(i);

				View view_fun = inflater.inflate(R.layout.myassets_recommend_fun, null);
				layout.addView(view_fun);
				
				LinearLayout background_layout = (LinearLayout) view_fun.findViewById(R.id.linear_fun);
				
				if(pre_depo_list != null && pre_depo_list.size() >= 1){
					//存款有数据，基金数据在最后，绑定四角圆角图片
					if(pre_fin_list != null && pre_fin_list.size() >= 1){
						//理财有数据
						background_layout.setBackgroundResource(R.drawable.set_touch_color1);
                        void_addLine(layout);
					}else if(index == pre_fun_list.size()-1){
						background_layout.setBackgroundResource(R.drawable.set_touch_color2);
					}else{
						    background_layout.setBackgroundResource(R.drawable.set_touch_color1);
						    void_addLine(layout);
					}
				}else if(pre_fin_list != null && pre_fin_list.size() >= 1 ){
					//理财有数据，基金数据在最后，绑定四角圆角图片
					if (index == 0) {
						background_layout.setBackgroundResource(R.drawable.set_touch_color);
						// This divider is a bare ImageView without the layout params that
						// void_addLine sets.
						ImageView imageView = new ImageView(this);
						imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
						layout.addView(imageView);
					} else {
						background_layout.setBackgroundResource(R.drawable.set_touch_color1);
						void_addLine(layout);
					}
				}else if( pre_fun_list.size() == 1 && index == 0){
					background_layout.setBackgroundResource(R.drawable.set_touch_color_1);
				}else{
					if (index == 0) {
						background_layout.setBackgroundResource(R.drawable.set_touch_color);
						void_addLine(layout);
					} else if(index == pre_fun_list.size()-1){
						background_layout.setBackgroundResource(R.drawable.set_touch_color2);
					}else {
						background_layout.setBackgroundResource(R.drawable.set_touch_color1);
						void_addLine(layout);
					}
				}

				TextView textView_fun_name = (TextView) view_fun.findViewById(R.id.fin_name);
				FundDao fd = new FundDao(this);
				textView_fun_name.setText(model.getName());


				TextView funReTime_tv =(TextView) view_fun.findViewById(R.id.textView2);
				funReTime_tv.setVisibility(View.GONE);
				
				TextView funAll_tv =(TextView) view_fun.findViewById(R.id.textView1);
				TextView view = (TextView) view_fun.findViewById(R.id.textView_info1);
				TextView view1 = (TextView) view_fun.findViewById(R.id.textView_info2);

				// 基金赚到的钱
				fund_sell_profit = 0;
				//当前的总资产：单个基金的当前价值
				if (pro_model_list != null&&pro_model_list.size()>0&&iscomput == 1) {
				//取出单个基金赚的钱，累加
					profit_all = Float.parseFloat(pro_model_list.get(i).getAdd_value())+profit_all;

					//如果存在卖出基金记录，则计算一共赚到了多少钱，加到总收益之中
					if(pro_model_list.get(i).getSellValueList() != null && pro_model_list.get(i).getSellValueList().length > 0){
					// Sell values arrive as strings and are parsed and summed into
					// fund_sell_profit, which is reset for each fund.
					for (String value : pro_model_list.get(i).getSellValueList()) {
						fund_sell_profit += Float.valueOf(value);
					}
				}
				// Sell profit goes into both profit_all and his_profit_sum, so the subtraction at
				// the end keeps it out of today's gain. Until iscomput is 1 this block is skipped,
				// the value text keeps its layout default and now_ass leaves the fund out.
				profit_all += fund_sell_profit; //计算基金总收益
				his_profit_sum += fund_sell_profit;
				BigDecimal sell_profit = new BigDecimal( DateShare.formatFloat(fund_sell_profit));
				BigDecimal ass_big = new BigDecimal( DateShare.formatFloat(Float.parseFloat(model.getIf_my_value())));
				// formatFloat first, then two-place HALF_UP scaling; that scaled value is both
				// displayed and added to now_ass.
				ass_big=ass_big.setScale(2,BigDecimal.ROUND_HALF_UP);
				funAll_tv.setText(String.valueOf(ass_big)+"元");
				now_ass = now_ass.add(sell_profit); // 卖出赚的钱添加到里面
				now_ass = now_ass.add(ass_big); // 当前的本金加入dm.getIf_my_value()
				}

				LinearLayout linearLayout_fin = (LinearLayout) view_fun.findViewById(R.id.linear_fun);
				// The extras carry the fund code, its current value and its record id, which must
				// parse as an integer. When pro_model_list exists, the same index's today profit
				// is added as well.
				linearLayout_fin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyAssetsActivity.this,InvestmentInfoActivity.class);
						intent.setFlags(1);// 代表是基金
						intent.putExtra("code", model.getCode());
						intent.putExtra("value", model.getIf_my_value());
						intent.putExtra("record_id", Integer.valueOf(model.getId()));
						if (pro_model_list != null) {
							intent.putExtra("profit", pro_model_list.get(index).getValue()); //单个基金今天赚了多少钱
						}

						startActivity(intent);
					}
				});

			}// end of for
		}
		


		// 理财title标题
		View titleView_fin = inflater
				.inflate(R.layout.home_recommend_title, null);
		TextView textView_fina_title2 = (TextView) titleView_fin
				.findViewById(R.id.textView_title);
		textView_fina_title2.setText("银行理财产品(固定期限)");
		 // This icon and the title text are hidden after the loops when no current finance record
		 // was counted.
		 ImageView fin_iv = (ImageView)titleView_fin.findViewById(R.id.imageView1);
		layout.addView(titleView_fin);
		titleView_fin.setVisibility(View.GONE);
		

		// Unlike the other sections, there is no null check here, so present_fin_list must be
		// non-null.
		for (int i = 0; i < pre_fin_list.size(); i++) {
			int index = i;
			final AssetsFinModel model = pre_fin_list.get(i);
			View view_fin = inflater.inflate(R.layout.assets_fin_layout, null);
			layout.addView(view_fin);
			LinearLayout fin_layout = (LinearLayout) view_fin.findViewById(R.id.linear_fin);
			if(pre_depo_list != null && pre_depo_list.size() >= 1){
				//存款有数据，理财数据在前面，绑定四角圆角图片
				if(index == pre_fin_list.size()-1){
					fin_layout.setBackgroundResource(R.drawable.set_touch_color2);
				}else{
					    fin_layout.setBackgroundResource(R.drawable.set_touch_color1);
					    void_addLine(layout);
				}
			}else if(pre_fun_list != null && pre_fun_list.size() >= 1 ){
				//基金有数据，绑定四角圆角图片
				if (index == pre_fin_list.size()-1) {
					fin_layout.setBackgroundResource(R.drawable.set_touch_color2);
				} else {
					fin_layout.setBackgroundResource(R.drawable.set_touch_color1);
					void_addLine(layout);
				}
			}else if(pre_fin_list.size() == 1 && index == 0){
				fin_layout.setBackgroundResource(R.drawable.set_touch_color_1);
			}else{
				if (index == 0) {
					fin_layout.setBackgroundResource(R.drawable.set_touch_color);
					void_addLine(layout);
				} else if(index == pre_fin_list.size()-1){
					fin_layout.setBackgroundResource(R.drawable.set_touch_color2);
				}else {
					fin_layout.setBackgroundResource(R.drawable.set_touch_color1);
					void_addLine(layout);
				}
			}

			TextView textView_fin_name = (TextView) view_fin
					.findViewById(R.id.fin_name);
			// The product row must exist in FinaDao. The bank lookup is skipped when the bank is
			// null or the literal text "null", and the name then keeps its layout default.
			FinancialModel fmodel = finDao.queryFina(model.getFin_id());
			TextView finName_tv = (TextView) view_fin
					.findViewById(R.id.textView2);
			finName_tv.setText(fmodel.getName());
			TextView finEnd_tv = (TextView) view_fin
					.findViewById(R.id.textView3);
			finEnd_tv.setText(model.getInterestenddate() + "到期");
			if (fmodel.getBank() == null || fmodel.getBank().equals("null")) {

			} else {
				BankModel bmodel = bDao.queryBank(Integer.valueOf(fmodel
						.getBank()));
				textView_fin_name.setText(bmodel.getbName() + "理财");
			}

			TextView finAll_tv = (TextView) view_fin
					.findViewById(R.id.textView1);
			TextView textView_info1 = (TextView) view_fin
					.findViewById(R.id.textView_info1);

			float buy_value = Float.parseFloat(model.getBuy_value());// 本金
			float startDay_skip = DateShare.getQuot(DateShare.getDate(), model
					.getIntereststartdate().toString());//返回起息日至今天的天数
			float endDay_skip = DateShare.getQuot(model.getInterestenddate(),
					DateShare.getDate());//返回今天到购买结束的天数
			// Accrual days are today minus the start date. Before the start they are clamped to 0.
			// After the end they become end minus start, and sign = 1 marks the item as matured.
			// Example: started 40 days ago and ended 5 days ago gives 35 days; started 10 days ago
			// and ending in 20 days gives 10 days.
			int sign = 0;
			//购买还没到起始日，收益为零；购买到期，按实际日期计息
			if (startDay_skip < 0) {
				startDay_skip = 0;
			} else if (endDay_skip < 0) {
				startDay_skip = DateShare.getQuot(model.getInterestenddate(),
						model.getIntereststartdate());
				sign = 1;
			}
			System.out.println("买了多少天：" + startDay_skip);

			float fin_all_profit = DateShare.getProfit_addDay(buy_value,	//该理财累积收益
					Float.parseFloat(model.getInterest()), startDay_skip);//累加购买天数*本金*利率

			if (fin_all_profit == 0) {
				textView_info1.setText("累积收益0元");
			} else {
				textView_info1.setText("累积收益" + fin_all_profit + "元");
			}
			// Added only to profit_all, so this accrued profit stays inside today's gain once
			// his_profit_sum is subtracted.
			profit_all += fin_all_profit;

			TextView textView_info2 = (TextView) view_fin
					.findViewById(R.id.textView_info2);
			BigDecimal ass_big = new BigDecimal(DateShare.formatFloat(Float.parseFloat(model.getBuy_value())));
			ass_big = ass_big.add(new BigDecimal(DateShare.formatFloat(fin_all_profit)));
			// Matured items (sign 1) are shown with principal plus profit but are left out of
			// now_ass.
			if (sign == 0) {
				now_ass = now_ass.add(ass_big);
			}
			ass_big = ass_big.setScale(2,BigDecimal.ROUND_HALF_UP);
			textView_info2.setText("当前资产" + ass_big + "元");

			if (model != null) {
				textView_info2.setText("当前资产" + ass_big + "元");
				finAll_tv.setText(ass_big + "元");
			}
			TextView textView_info3 = (TextView) view_fin.findViewById(R.id.textView_info3);

			// Days to the end date, truncated to int. Below 1 counts as expired here, so a product
			// ending today already reads as expired, while the history loop uses below 0.
			int time_out = (int) DateShare.getQuot(model.getInterestenddate().toString(),DateShare.getDate());
			if (time_out < 1) {
				textView_info3.setText("已经到期");
			} else {
				String last_day = String.valueOf(time_out);
				textView_info3.setText(last_day + "天后到期");
			}

			LinearLayout linearLayout_fin = (LinearLayout) view_fin
					.findViewById(R.id.linear_fin);
			linearLayout_fin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = null;
					// Type "0" with an end date not yet passed opens InvestmentInfoActivity. Type
					// "1" or a passed end date opens HistoryDetailActivity.
					if (model.getType().equals("0")&&DateShare.getQuot(DateShare.getDate(),model.getInterestenddate())<=0) {													//当前理财模块
						intent = new Intent(MyAssetsActivity.this,InvestmentInfoActivity.class);
					}else if(model.getType().equals("1")||DateShare.getQuot(DateShare.getDate(),model.getInterestenddate())>0){	//历史理财资产进入详情
						intent = new Intent(MyAssetsActivity.this, HistoryDetailActivity.class);//历史理财资产详情
					}
					intent.setFlags(2);// 代表是理财
					intent.putExtra("code", model.getFin_id());
					intent.putExtra("record_id", model.getFin_self_id());
					startActivity(intent);
				}
			});

			// A finance row counts as current only under the same type "0" and end date test used
			// for the click target.
			if (model.getType().equals("0")&&DateShare.getQuot(DateShare.getDate(),model.getInterestenddate())<=0) {
				now_num++;
				now_fin_num++;
			}
			
		}// end of for

		// 历史资产 理财
			for (int i = 0; i < his_fin_list.size(); i++) {
				int index = i;
				AssetsFinModel model = his_fin_list.get(i);
				View view_fin = inflater.inflate(R.layout.assets_fin_layout,
						null);

				TextView textView_fin_name = (TextView) view_fin
						.findViewById(R.id.fin_name);

				FinancialModel fmodel = finDao.queryFina(model.getFin_id());

				TextView finName_tv = (TextView) view_fin
						.findViewById(R.id.textView2);
				finName_tv.setText(fmodel.getName());
				TextView finEnd_tv = (TextView) view_fin
						.findViewById(R.id.textView3);
				finEnd_tv.setText(model.getInterestenddate() + "到期");
				if (fmodel.getBank() == null || fmodel.getBank().equals("null")) {

				} else {
					BankModel bmodel = bDao.queryBank(Integer.valueOf(fmodel
							.getBank()));
					textView_fin_name.setText(bmodel.getbName() + "理财");
				}

				TextView finAll_tv = (TextView) view_fin
						.findViewById(R.id.textView1);
				TextView textView_info1 = (TextView) view_fin
						.findViewById(R.id.textView_info1);

				float buy_value = Float.parseFloat(model.getBuy_value());// 本金
				float startDay_skip = DateShare.getQuot(
						DateShare.getDate(), model
								.getIntereststartdate().toString());
				float endDay_skip = DateShare.getQuot(model
						.getInterestenddate(), DateShare.getDate());
				int sign = 0;
				if (startDay_skip < 0) {
					startDay_skip = 0;
				} else if (endDay_skip < 0) {
					startDay_skip = DateShare.getQuot(model
							.getInterestenddate(), model
							.getIntereststartdate());
					sign = 1;
				}
				System.out.println("买了多少天：" + startDay_skip);

				// Holds just this item's profit. The running totals are kept in profit_all and
				// his_profit_sum, so the log line at the end shows the last item only.
				fin_his_profit = DateShare.getProfit_addDay(buy_value, Float
						.parseFloat(model.getInterest()), startDay_skip);
				if (fin_his_profit == 0) {
					textView_info1.setText("累积收益0元");
				} else {
					textView_info1.setText("累积收益" + fin_his_profit + "元");
				}
				profit_all += fin_his_profit;
				his_profit_sum += fin_his_profit;

				TextView textView_info2 = (TextView) view_fin
						.findViewById(R.id.textView_info2);
				BigDecimal ass_big = new BigDecimal(DateShare.formatFloat(Float.parseFloat(model.getBuy_value())));
				ass_big = ass_big.add(new BigDecimal(DateShare.formatFloat(fin_his_profit)));
				// Unmatured history items (sign 0) still add principal plus profit to now_ass.
				if (sign == 0) {
					now_ass = now_ass.add(ass_big);
				}
				ass_big = ass_big.setScale(2,BigDecimal.ROUND_HALF_UP);
				textView_info2.setText("当前资产" + ass_big + "元");

				if (model != null) {
					if (model.getType().equals("1")) {						// 历史
						textView_info2.setText("总资产" + ass_big + "元");
						finAll_tv.setText("赚了" + fin_his_profit + "元");
					} else {
						textView_info2.setText("当前资产" + ass_big + "元");
						finAll_tv.setText("赚了" + fin_his_profit + "元");
					}

				}
				TextView textView_info3 = (TextView) view_fin
						.findViewById(R.id.textView_info3);

				int time_out = (int) DateShare.getQuot(model
						.getInterestenddate().toString(), DateShare.getDate());
				if (time_out < 0) {
					textView_info3.setText("已经到期");
				} else {
					String last_day = String.valueOf(time_out);
					textView_info3.setText(last_day + "天后到期");
				}

				LinearLayout linearLayout_fin = (LinearLayout) view_fin
						.findViewById(R.id.linear_fin);
				//背景绑定的ui
				
				if (his_depo_list != null && his_depo_list.size() >= 1) {
					// 存款有数据
					if(index == his_fin_list.size()-1){
						linearLayout_fin.setBackgroundResource(R.drawable.set_touch_color2);
					}else{
						    linearLayout_fin.setBackgroundResource(R.drawable.set_touch_color1);
						    void_addLine(history_layout);
					}
				} else if (his_fun_list != null && his_fun_list.size() >= 1 ) {
					// 基金有数据，向前展示
					if (index == his_fin_list.size()-1) {
						linearLayout_fin.setBackgroundResource(R.drawable.set_touch_color2);
					} else {
						linearLayout_fin.setBackgroundResource(R.drawable.set_touch_color1);
						void_addLine(history_layout);
					}
				} else if(his_fin_list.size() == 1 && index == 0){
					linearLayout_fin.setBackgroundResource(R.drawable.set_touch_color_1);
				}else{
					//只有理财，理财展示
					if (index == 0) {
						linearLayout_fin.setBackgroundResource(R.drawable.set_touch_color);
						void_addLine(history_layout);
					} else if(index == his_fin_list.size()-1){
						linearLayout_fin.setBackgroundResource(R.drawable.set_touch_color2);
					}else {
						linearLayout_fin.setBackgroundResource(R.drawable.set_touch_color1);
						void_addLine(history_layout);
					}
				}
				
				
				linearLayout_fin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = null;
						if (model.getType().equals("0")&&DateShare.getQuot(DateShare.getDate(),model.getInterestenddate())<=0) {													//当前理财模块
							intent = new Intent(MyAssetsActivity.this,InvestmentInfoActivity.class);
						}else if(model.getType().equals("1")||DateShare.getQuot(DateShare.getDate(),model.getInterestenddate())>0){	//历史理财资产进入详情
							intent = new Intent(MyAssetsActivity.this, HistoryDetailActivity.class);//历史理财资产详情
						}
						intent.setFlags(2);// 代表是理财
						intent.putExtra("code", model.getFin_id());
						intent.putExtra("record_id", model.getFin_self_id());
						startActivity(intent);
					}
				});

				// When nothing current was counted, the line inside the row is hidden.
				if (now_num == 0) {
					ImageView imageView = (ImageView) view_fin
							.findViewById(R.id.image_fin_line);
					imageView.setVisibility(View.GONE);
				}
				//如果是历史或者是已经过了赎回期限，则在历史列表显示
				if(model.getType().equals("1")||DateShare.getQuot(DateShare.getDate(),model.getInterestenddate())>=0){
					history_layout.addView(view_fin);
					his_num ++;
					String historyAddTime = preferences.getString("historySign", "1970-01-01");
					System.out.println("history_add_time = "+historyAddTime+"model.getBuy_value() = "+ model.getBuy_value());
					// 如果理财到期日大于历史记录时间则将钱存入
					if(DateShare.getQuot(model.getInterestenddate(), historyAddTime) > 0){
						String s = String.valueOf(Float.valueOf(model.getBuy_value()) + fin_his_profit);
						DateShare.saveMoney(MyAssetsActivity.this, s);
						historyFree++;
					}
				}
			}// end of for
			//更新闲置金额时间
			if(historyFree > 0){
				// Stamped only after both history loops, so every record past the old stamp is
				// credited in this render before the date moves forward.
				preferences.edit().putString("historySign", DateShare.getDate()).commit();
				historyFree = 0;
			}
			if (now_fin_num == 0) {
				textView_fina_title2.setVisibility(View.GONE);
				fin_iv.setVisibility(View.GONE);
			}
			
			// Placeholder rows replace empty lists. The counts come from now_num and his_num, not
			// from list sizes.
			if (now_num == 0) {// 显示现在没有任何投资
				TextView tv = new TextView(this);
				tv.setHeight(70);
				tv.setGravity(Gravity.CENTER);
				tv.setText("您当前没有任何投资");
				layout.addView(tv);
			}
			if (his_num == 0) {// 显示历史没有任何投资
				TextView tv = new TextView(this);
				tv.setHeight(70);
				tv.setGravity(Gravity.CENTER);
				tv.setText("您还没有任何历史投资");
				history_layout.addView(tv);
			}
			his_num_tv.setText("共" + his_num + "笔");
			all_size_tv.setText("共"+now_num+"笔");						//已投资数量
			profit_all=DateShare.formatFloat(profit_all);						//处理小数位数
			// Text shrinks to size 14 at seven or more characters: "1234.56" has length 7 and gets
			// 14, while "123.45" gets 18.
			if(iscomput==1||iscomputHis==1){
				if(String.valueOf(profit_all).length()>=7){				
					all_profit_tv.setTextSize(14);}
				else{
					all_profit_tv.setTextSize(18);}							//调节收益字符显示大小
				all_profit_tv.setText(String.valueOf(profit_all));
			}
			else
				all_profit_tv.setText("0"); 						//总收益
				
			// Today's gain is derived by subtracting the sum of the sell, history deposit and
			// history fin figures from the running total, not summed on its own.
			now_profit_all=profit_all-his_profit_sum;				//今日收益为总收益减去其他收益
			System.out.println("总收益="+profit_all);
			System.out.println("基金收益="+fund_sell_profit);
			System.out.println("存款收益="+depositEarn);
			System.out.println("理财收益="+fin_his_profit);
			// Same shrink rule at six characters, so "123.45" already gets size 14.
			now_profit_all=DateShare.formatFloat(now_profit_all);		//处理小数位数
			if(String.valueOf(now_profit_all).length()>=6){				
				now_profit_tv.setTextSize(14);}
			
			else
				now_profit_tv.setTextSize(18);						//调节收益字符显示大小
			now_profit_tv.setText(String.valueOf(now_profit_all));//当前收益
			
			// Relies on all_ass_bd from handler case 0. The figure shown to the user comes from
			// now_ass instead.
			all_ass_bd=all_ass_bd.add(new BigDecimal(profit_all));	//总资产为总收益加上剩余的未投资资产
			all_ass_bd=all_ass_bd.setScale(2,BigDecimal.ROUND_HALF_UP);
			// A total that rounds to zero, such as "0.00", is displayed as "0".
			String temp_s = String.valueOf(now_ass.setScale(2,BigDecimal.ROUND_HALF_UP));
			if(Float.valueOf(temp_s) == 0){
				temp_s = "0";
			}
			all_asse_tv.setText("("+all_ass_temp+temp_s+"元)");
			// Message 3 hides the loading bar and message 6 reloads and shows the free money
			// amount.
			handler.sendEmptyMessage(3);
			handler.sendEmptyMessage(6);
	}

	/**
	 * Full width with weight 1 and a one-pixel margin on each side, appended at the container's
	 * current end.
	 */
	private void void_addLine(LinearLayout layout) {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
		//设置分割线与边框的位置
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(1, 0, 1, 0);
		imageView.setLayoutParams(lp);
		layout.addView(imageView);
	}

	/**
	 * Same divider as void_addLine, used by the history deposit rows.
	 */
	private void void_hisAddLine(LinearLayout layout) {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
		//设置分割线与边框的位置
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(1, 0, 1, 0);
		imageView.setLayoutParams(lp);
		layout.addView(imageView);
	}

	//总资产，昨日获利，总收益的赋值处理
	Handler handler = new Handler(){
		// Runs on the main thread, because the handler is created with the activity. Messages
		// posted from the fund worker thread are therefore handled there too.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Principal of deposits still running and of type "0" finance records seeds all_ass_bd
			// before any render.
			case 0:								//总资产的计算以及流动理财产品的处理，//查询计算之后，开启计算基金线程，并在线程结束后，开启刷新列表
				all_ass=0;
				all_ass_bd=new BigDecimal(all_ass);				//定期理财总资产处理
				for (DepositModel dpmodel : depo_list) {
					// The test is strictly after today, unlike the render, which also keeps a
					// deposit ending today.
					if (DateShare.getQuot(dpmodel.getEnddate(), DateShare.getDate()) > 0) {	//只计算结束日期大于当前日期的
						all_ass_bd=all_ass_bd.add(new BigDecimal(DateShare.formatFloat(Float.valueOf(dpmodel.getAmount()))));
					}
				}
				for(final AssetsFinModel ass_fid:fin_list){
					
					// Expired finance records go to updateFinRecord and the rest to
					// updateFinHisToNow. The in-memory fin_list is not reloaded afterwards.
					if(DateShare.getQuot(ass_fid.getInterestenddate(), DateShare.getDate()) < 0){
						md.updateFinRecord(ass_fid.getFin_id(), ass_fid.getFin_self_id());
					}else{
						md.updateFinHisToNow(ass_fid.getFin_id(), ass_fid.getFin_self_id());
					}

					if(ass_fid.getType()!=null&&ass_fid.getType().equals("0")){
						all_ass_bd=all_ass_bd.add(new BigDecimal(DateShare.formatFloat(Float.parseFloat(ass_fid.getBuy_value()))));
					}
				}													
				System.out.println("在这里是："+all_ass_bd);
				
				iscomput = 1;
				handler.sendEmptyMessage(1);
				break;
			case 1:
				// Without any bought funds, no thread runs and the list renders once, straight
				// away.
				if(fundRecord_list != null && fundRecord_list.size() > 0){
					iscomput = 0 ;										//基金在计算，此时为计算状态
					Thread thread = new Thread() {
						@Override
						public void run() {
							ComputeProfit cp = new ComputeProfit(getApplicationContext());
							String temp = cp.getFundProfitAddress();
							// A reply of two characters or fewer ends the thread without posting,
							// which leaves the immediate render below as the only one.
							if(temp.length() > 2){
								String url_profit = urlFundComputNew + temp;
								if (url_profit != null) {
									System.out.println("我的资产页基金地址：" + url_profit);
									// The value from DateShare.getImei is sent with each profit
									// request.
									String sn = DateShare.getImei(getApplicationContext());
									String result = Network.getNewProfit(url_profit, false, sn);
									// 请求失败时每隔5秒重试
									if (result == null) {
										// Retries every 5 seconds with no limit until the server
										// returns a non-null result or the screen is closed.
										do {
											thread_sleep();
											result = Network.getNewProfit(url_profit, false, sn);
										} while (result == null && !isFinishing());
									}
									System.out.println("我的资产页返回值："+result);
									//解析基金收益，包含卖出收益记录
									pro_model_list = Parse.parseFundProfit_new(result);
									if(pro_model_list != null && pro_model_list.size() > 0){
										fundDao.updateFundValue(pro_model_list);						// 更新数据库基金的价值
										//pro_model_list 为计算后的pro_model class，获取其中卖出的收益序列与已取到的本页面按时间排的相应的基金卖出记录相对应
										for(ProfitComputeMode pcm :pro_model_list){
											if(pcm.getSellValueList() != null && pcm.getSellValueList().length > 0){
												ArrayList<FundTransModel> ftmList = frDao.querySellFundList(pcm.getCode());
												for (int i=0 ; i<ftmList.size() ; i++) {
													System.out.println("这里执行了几次？");
													frDao.updateAssetsFundEarnById(ftmList.get(i).getIft_id(),pcm.getSellValueList()[i]);
												}
											}
										}
									}
								}
								//重新更新基金列表
								fundRecord_list = fundDao.queryBuyFund();
								iscomput = 1 ;
								//通知主线程按照计算结果刷新界面
								handler.sendEmptyMessage(2);
								handler.sendEmptyMessage(4);
								handler.sendEmptyMessage(5);
							}
						}
					};
					thread.start();
					// Renders at once with iscomput at 0 while the thread works. The thread's own
					// messages trigger a second render once profits are in.
					handler.sendEmptyMessage(2);
					handler.sendEmptyMessage(4);
					handler.sendEmptyMessage(5);
				}else{
				//没有基金时直接刷新界面
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(4);
				handler.sendEmptyMessage(5);
				}
				break;
			case 2:
				//刷新资产列表
				 initRecommendAllInfo(linear_recommend,fin_list,fun_list,depo_list,his_fin_list,his_fun_list,his_depo_list,present_fin_list,fundRecord_list,present_depo_list);
				break;
			case 3:
				if(pgb != null){ //取消现在列表读取界面
					pgb.setVisibility(View.GONE);
				}
				break;
			// Hides the fund computing bar. Message 4 has no case and falls to default.
			case 5:
				if(comput_progress != null){ //取消基金计算界面
					comput_progress.setVisibility(View.GONE);
				}
				break;
			case 6:
				// Reads "freeMoney" fresh each time, defaulting to "0", so credits made by
				// saveMoney during the render are shown. The case has no break and falls into
				// default.
				preferences =  getSharedPreferences("ivy_data", MODE_PRIVATE);
				freeMoney = preferences.getString("freeMoney","0");
				freeMoney_tv.setText(freeMoney +" 元");
			default:
				break;
			}
		};
	};
	
	/**
	 * Sleeps 5 seconds for the retry loop. An interruption is printed and swallowed, so the loop
	 * keeps retrying.
	 */
	private void thread_sleep(){
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
} // end of class
