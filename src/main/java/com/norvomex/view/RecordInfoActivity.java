/*
 * Shows one investment record and lets the user edit or delete it, where the "type" extra selects
 * the kind: 1 for a fund trade, 2 for a wealth-management product, 3 for a fixed deposit. "code"
 * identifies the record and "style" is the trade label. onCreate builds the DAOs, then initData
 * loads the record and derives the display strings, then initWiget binds them and wires the
 * clicks. Editing a fund trade's amount or date writes to FundRecordDao and sends message 0 to
 * handler. A worker thread then fetches fresh profits for every trade of that fund and stores
 * them.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.BankDao;
import com.norvomex.dao.FundDao;
import com.norvomex.dao.FundRecordDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.AssetsFinModel;
import com.norvomex.model.DepositModel;
import com.norvomex.model.FundModel;
import com.norvomex.model.FundTransModel;
import com.norvomex.model.ProfitComputeMode;
import com.norvomex.tools.ComputeProfit;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.DateTimeTools;
import com.norvomex.tools.Network;
import com.norvomex.tools.Parse;

import java.util.ArrayList;
import java.util.Calendar;

/***********
 * 投资 详情
 * @param  type 1:fundRecord   2:assetsFin  3:deposit
 * @param code :(1)/fund needs(fundRecord is id)  (2)asstes 财富id
 *
 ********/

public class RecordInfoActivity extends Activity implements View.OnClickListener{

	private Button back_btn,dele_btn;
	private RelativeLayout layoutValue_rl,layoutDate_rl,check_rl;
	private TextView name_tv,type_tv,value_tv,data_tv;
	private ImageView arrowValue_iv,arrowDate_iv,line_iv;
	
	Intent inte;
	/**
	 * Raw intent extras; type must parse as an integer 1, 2 or 3 everywhere it is read, and code
	 * is also parsed as an int for type 2.
	 */
	String code,type,style;
	/**
	 * Display strings filled by initData; a style that no branch handles leaves recordData null.
	 */
	String recordName,recordType,recordValue,recordData;
	/**
	 * Intent flags of the launching intent; only the value 2 makes the transaction-history row
	 * visible for fund records.
	 */
	private int flag=0;
	private FundDao fdao;  
	private BankDao	 bankDao; 
	private MyAssetsDao asstdao;
	private FundRecordDao fundRecordDao;
	//详细信息
	FundTransModel fundRecord;
	AssetsFinModel assFinModel;
	DepositModel assDepoModel;

	String urlFundComputNew;
	/**
	 * Written by the worker thread started from handler, never by the UI thread.
	 */
	ArrayList<ProfitComputeMode> pcm_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_info);
		urlFundComputNew=getResources().getString(R.string.urls_fund_comput_new);
		inte=getIntent();
		flag= inte.getFlags();
		// initData needs the DAOs and must run before initWiget, which reads type and the record
		// strings it sets.
		initDao();
		initData();
		initWiget();
	}

	
	
	/**
	 * Each DAO is built only when its field is null, always from the application context.
	 */
	private void initDao(){
		if(fdao==null)
		fdao=new FundDao(getApplicationContext());
		if(bankDao==null)
		bankDao=new BankDao(getApplicationContext());
		if(asstdao==null)
		asstdao=new MyAssetsDao(getApplicationContext());	
		if(fundRecordDao==null)
		fundRecordDao=new FundRecordDao(getApplicationContext());
	}
	
	private void initWiget(){
		back_btn=(Button)findViewById(R.id.button_back);
		dele_btn=(Button)findViewById(R.id.button2);
		name_tv=(TextView)findViewById(R.id.record_textView6);
		type_tv=(TextView)findViewById(R.id.record_9);
		value_tv=(TextView)findViewById(R.id.record_textView9);
		data_tv=(TextView)findViewById(R.id.record_textView91);
		line_iv=(ImageView)findViewById(R.id.fund_line);
		check_rl=(RelativeLayout)findViewById(R.id.record_fun_layout);
		arrowValue_iv=(ImageView)findViewById(R.id.imageView1);
		arrowDate_iv=(ImageView)findViewById(R.id.imageView2);
		layoutValue_rl=(RelativeLayout)findViewById(R.id.record_relativeLayout1);
		layoutDate_rl=(RelativeLayout)findViewById(R.id.record_relativeLayout2);
		
		
		name_tv.setText(recordName);
		type_tv.setText(recordType);
		value_tv.setText(recordValue+"元");
		data_tv.setText(recordData);
		
		
		
		back_btn.setOnClickListener(this);
		dele_btn.setOnClickListener(this);
		check_rl.setOnClickListener(this);
		//基金记录可修改本金和日期
		if(Integer.valueOf(type).intValue()==1){
			if(flag==2){	//flag为2时显示交易历史入口
				line_iv.setVisibility(View.VISIBLE);
				check_rl.setVisibility(View.VISIBLE);
			}
			arrowValue_iv.setVisibility(View.VISIBLE);
			arrowDate_iv.setVisibility(View.VISIBLE);
			
				layoutValue_rl.setOnClickListener(this);
				layoutDate_rl.setOnClickListener(this);
		}
	}
	
	
	private void initData(){
		type=inte.getStringExtra("type");
		code=inte.getStringExtra("code");
		style=inte.getStringExtra("style");
		
		if(Integer.valueOf(type).intValue()==1){
			fundRecord= fundRecordDao.queryAloneFund(code);
			
			this.recordName= getFunRecordName(fundRecord.getIft_fund_id());	
			recordType=inte.getStringExtra("style");
			// Redemptions are stored with a leading "-" (see changMoney), so every dash is
			// stripped to show the amount unsigned, e.g. "-500" shows as "500".
			recordValue=fundRecord.getIft_value().replace("-", "");
			recordData=fundRecord.getIft_date();
		
		}else if(Integer.valueOf(type).intValue()==2){	//finc
			assFinModel=asstdao.queryFinAssets(code,Integer.valueOf(code));
			
			this.recordName=assFinModel.getFin_name();
			recordType=inte.getStringExtra("style");
			recordValue=assFinModel.getBuy_value();
			recordData=assFinModel.getBuy_date();
			
			// Earnings come from DateShare using the buy value, the interest rate and getQuot of
			// the interest end and start dates, then are rounded by formatFloat.
			float earn=DateShare.getProfit_addDay(Float.valueOf(assFinModel.getBuy_value()), 
					Float.valueOf(assFinModel.getInterest()),
					DateShare.getQuot(assFinModel.getInterestenddate(),assFinModel.getIntereststartdate()));
			earn=DateShare.formatFloat(earn);
			double value_doub=Double.valueOf(assFinModel.getBuy_value())+earn;
			value_doub=DateShare.formatDouble(value_doub);
			
			// A "到期" (maturity) record shows principal plus earnings at the interest end date,
			// e.g. buy 1000 and earn 12.5 give 1012.5 before formatDouble. Any other style shows
			// the plain buy value and buy date.
			if(recordType.equals("到期")){
				recordValue=String.valueOf(value_doub);
				recordData=assFinModel.getInterestenddate();
			}else{
				recordValue=assFinModel.getBuy_value();
			}
			
			
		}else if(Integer.valueOf(type).intValue()==3){
			assDepoModel=asstdao.queryDeposit(code);
			
			this.recordName=bankDao.queryBankName(Integer.valueOf(assDepoModel.getBank_id()));
			recordName+="定期存款";
			recordType=inte.getStringExtra("style");
			recordValue=assDepoModel.getAmount();
			// For "存入" (deposit) the shown date is the start date, derived from the end date moved
			// back by the duration and formatted as yyyy-MM-dd.
			if(recordType.equals("存入")){
				DateTimeTools dtt=new DateTimeTools("yyyy-MM-dd");
				recordData=dtt.getFormatDate(DateShare.getDaysBefore(assDepoModel.getEnddate(), assDepoModel.getDuration()));
				
			}else if(recordType.equals("到期")){
				recordData=assDepoModel.getEnddate();
			//利息计算
				float regular=0;
			//计算收益
				if(assDepoModel.getDuration().equals("3个月")){
					regular=DateShare.getProfitThreeMonth(Float.valueOf(assDepoModel.getAmount()), Float.valueOf(assDepoModel.getInterest()));
				}else if(assDepoModel.getDuration().equals("6个月")){
					regular=DateShare.getProfitSixMonth(Float.valueOf(assDepoModel.getAmount()), Float.valueOf(assDepoModel.getInterest()));
				}else if(assDepoModel.getDuration().equals("1年")){	 //利息计算
					regular=DateShare.getProfit_addDay(Float.valueOf(assDepoModel.getAmount()), 
							Float.valueOf(assDepoModel.getInterest()),365);
				}else if(assDepoModel.getDuration().equals("2年")){
					regular=DateShare.getProfit_addDay(Float.valueOf(assDepoModel.getAmount()), 
							Float.valueOf(assDepoModel.getInterest()),730);
				}else if(assDepoModel.getDuration().equals("3年")){
					regular=DateShare.getProfit_addDay(Float.valueOf(assDepoModel.getAmount()), 
							Float.valueOf(assDepoModel.getInterest()),365*3);
				}else if(assDepoModel.getDuration().equals("5年")){
					regular=DateShare.getProfit_addDay(Float.valueOf(assDepoModel.getAmount()), 
							Float.valueOf(assDepoModel.getInterest()),365*5);
				}
				
				
				// The sum is shown as float text, e.g. amount "10000" with interest 275 becomes
				// "10275.0".
				recordValue=String.valueOf(Float.valueOf(assDepoModel.getAmount())+regular);
			}  
			
		}
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_back:
			finish();
			break;
		case R.id.button2:
			showDialog();
			break;
			
			
		case R.id.record_relativeLayout1:	//交易本金
			changMoney();
			break;
			
		case R.id.record_relativeLayout2:	//交易日期
		    // The picker opens at today's date, not at the record's stored date.
		    Calendar c = Calendar.getInstance();
            new DatePickerDialog(this, new myDatePickerListener(),
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH)).show();
			break;
			
		case R.id.record_fun_layout:	//交易历史记录
			Intent inten=new Intent(this,FundHistoryList.class);
			inten.putExtra("code", fundRecord.getIft_fund_id());
			startActivity(inten);
			break;
		}
	}

	private class myDatePickerListener implements
    DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
		
			// monthOfYear is zero-based, hence +1. The string is unpadded (month 1 rather than
			// 01), so it goes through DateTimeTools with yyyy-MM-dd before being shown and saved.
			String time=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
			DateTimeTools dtt=new DateTimeTools("yyyy-MM-dd");
			time=dtt.getFormatDate(time);
			
			data_tv.setText(time);
			//更新交易日期
			fundRecordDao.updateAssetsFundTimeById(code, time);
			handler.sendEmptyMessage(0);

		}
	}

	
	/**
	 * The fund's name is looked up by the fund id of the trade.
	 */
	private String getFunRecordName(String code){
		FundModel fm=fdao.queryFundByCode(code);
		return fm.getName();
	}
	
	/***
	 * 删除dialog
	 */
	public void showDialog() {
		AlertDialog alertDialog1 = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定要删除本项投资么？")
				.setIcon(R.drawable.icon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deletion goes to the DAO that matches type. The screen then closes in
						// every case, since the shown record no longer exists.
						if(Integer.valueOf(type).intValue()==1){
							fundRecordDao.delFundReco(code);
							// After the delete, if no trade of this fund remains, the fund is
							// restored to the watch list. fundRecord still holds the fund id of the
							// deleted record.
							ArrayList<FundTransModel> ftmList=fundRecordDao.querySameFundList(fundRecord.getIft_fund_id());
							if(ftmList.size()<1){
								fdao.coverFundByCode(fundRecord.getIft_fund_id());	//把自选里的恢复
							}
						}else if(Integer.valueOf(type).intValue()==2){
							// The same code is passed both as text and as an int, matching the
							// query used in initData.
							asstdao.delFinRecord(code, Integer.valueOf(code));
						}else if(Integer.valueOf(type).intValue()==3){
							asstdao.delDeposit(code);
						}
						
						dialog.dismiss();
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).create();
		alertDialog1.show();
	}

	

	/***
	 * 投资本金
	 */
	private void changMoney() {
		// Reuses the generic input layout with its percent label hidden, and caps input at 8
		// characters.
		LayoutInflater factory = LayoutInflater.from(RecordInfoActivity.this);
		// 得到自定义对话框
		View v1 = factory.inflate(R.layout.wiget_alert_input, null);
		TextView persent_tv=(TextView)v1.findViewById(R.id.textView1);
		persent_tv.setVisibility(View.GONE);
		final EditText input_et=(EditText)v1.findViewById(R.id.input_interest);
		input_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8)});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("请输入投入本金");
		builder.setView(v1);
		 
		builder.setNegativeButton("确定",  new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			// Empty input or any value parsing to zero, such as "0.00", is refused with a message
			// and nothing is saved.
			if(input_et.getText().toString().length()<1||Float.valueOf(input_et.getText().toString())==0){
				
				alertDialog( "提示", "本金不能为0");
			}else{
				// Leading zeros are removed, e.g. "00500" becomes "500".
				String temp=input_et.getText().toString().replaceFirst("^0*","") ; 
				value_tv.setText(temp);
				// A redemption is saved as a negative amount, while the view keeps the unsigned
				// text.
				if(style.equals("赎回"))	//定义为赎回  收益变为负值
					temp="-"+temp;
				fundRecordDao.updateAssetsFundValueById(code, temp);
				
				handler.sendEmptyMessage(0);
			}
		 
			}   
		});
		
		AlertDialog ad=builder.create();
		ad.show();
	}
	
	/**
	 * Plain notice dialog whose only button dismisses it.
	 */
	public void alertDialog(String title,String message) {
		AlertDialog alertDialog1 = new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setIcon(R.drawable.icon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog1.show();
	}

	
	
	/**
	 * Created with the activity on the main thread. Message 0 is the only handled case and moves
	 * the network and database work onto a new thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Thread thread = new Thread() {
					public void run() {
						ComputeProfit cp = new ComputeProfit(getApplicationContext());
						String url_profit;
						//查询所有相关的涉及此基金交易的model list
						ArrayList<FundTransModel> fmList=fundRecordDao.querySameFundList(fundRecord.getIft_fund_id());
						// The request path is built from all trades of this fund, so one edit
						// recomputes profits for the whole fund, and is appended to the base URL
						// from resources.
						url_profit=cp.getAfundAddress(fmList);
						url_profit=urlFundComputNew+url_profit;						
						 
						if (url_profit != null) { 
							
							// The device identifier from DateShare is sent with every profit
							// request.
							String sn=DateShare.getImei(getApplicationContext());
							String result = Network.getNewProfit(url_profit, false,sn); 
							if (result == null) {
								// Retries every two seconds until a non-null reply arrives or the
								// screen is closing. This runs off the UI thread, so the wait does
								// not block the screen.
								do {
									thread_sleep();
									result = Network.getNewProfit(url_profit, false,sn);
								} while (result == null && !isFinishing());
							}
							System.out.println("结果是:"+result);
							// The reply is parsed into one ProfitComputeMode per fund.
							pcm_list  = Parse.parseFundProfit_new(result);
							
							if(pcm_list!=null&&pcm_list.size()>0){
								// Fund values are refreshed only when at least one result came
								// back.
								fdao.updateFundValue(pcm_list);
							}
							
							//逐一更改单个交易的收益
							if(pcm_list!=null)
							for (ProfitComputeMode pcm:  pcm_list) {
								// Sell values are paired with the fund's sell trades by index: the
								// i-th trade gets the i-th value. The array therefore needs at
								// least as many entries as querySellFundList returns, in the same
								// order.
								if(pcm.getSellValueList()!=null&&pcm.getSellValueList().length>0){
									ArrayList<FundTransModel> ftmList=fundRecordDao.querySellFundList(pcm.getCode());
									for (int i = 0; i < ftmList.size(); i++) {
										fundRecordDao.updateAssetsFundEarnById(ftmList.get(i).getIft_id(), pcm.getSellValueList()[i]);
									}
									
								}
								
							}
						}
					}
				};
				thread.start();
			}
		}
	};
		
	/***
	 * 线程休眠
	 */
	private void thread_sleep() {
		// Waits 2000 ms between retries. An interrupt is only printed, so the retry loop goes on.
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
