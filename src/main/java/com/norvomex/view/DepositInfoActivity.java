/*
 * Shows the details of one fixed-term deposit and lets the user edit it, delete it or withdraw it
 * early. init_data loads the deposit from MyAssetsDao by the intent's "code" extra, plus its bank
 * from BankDao. onCreate then fills the views in one of two modes: history (type "1"), which is
 * read-only, or active investment. Each edit dialog writes one field through updateDepoRecord and
 * posts message 0, so the handler reloads the record and recomputes the profit figures. The
 * compute methods derive profit from the amount, rate, duration and end date through DateShare.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.BankDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.BankModel;
import com.norvomex.model.DepositModel;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.DateTimeTools;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/**
 * 定期存款显示详情界面
 */
public class DepositInfoActivity extends Activity implements View.OnClickListener {
	TextView money_tv,assets_tv,interest_tv,enddate_tv,bank_tv,depositName_tv,depositTime_tv,depositDate_tv;
	TextView nowProfit_tv,allProfit_tv;
	TextView moneyCountName_tv,earnMoneyName_tv;
	RelativeLayout assets_layout,money_layout,interest_layout,enddate_layout,bank_layout;
	Button back_btn,dele_btn,rede_btn;
	LinearLayout eareDetail_layout;
	/**
	 * Key of the deposit record, taken from the intent's "code" extra on every init_data call.
	 */
	String deposit_code;
	MyAssetsDao mad;
	BankDao bdao;
	BankModel bModel;
	DepositModel dModel;
	/**
	 * Set from the intent's "type" extra in onCreate. "1" means read-only history; onClick checks
	 * it before opening any edit dialog.
	 */
	String isHistory="";//判断是历史交易详情还是投资详情
	ImageView iv1,iv2,iv3,iv4;
	/**
	 * Posted with what == 0 after a principal, rate or end-date edit. init_data re-queries the
	 * record first, so every compute method reads the value just stored rather than the one loaded
	 * in onCreate.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				init_data();
				// Fixed-term profit minus what the same principal would have earned on the 0.35
				// demand rate, matching the figure onCreate puts in allProfit_tv.
				float temp=Float.valueOf(computAllProfit())-Float.valueOf(computHuoqiProfit());
				temp = DateShare.formatFloat(temp);	
				allProfit_tv.setText(String.valueOf(temp));
				nowProfit_tv.setText(computAllProfit());
				
				// money_tv holds a bare number with no "元" suffix, so it parses. The end-date
				// profit is added, giving principal plus the profit owed at maturity.
				BigDecimal b1 = new BigDecimal(money_tv.getText().toString());
				BigDecimal b2 = new BigDecimal(computEndAllProfit());
				assets_tv.setText(b1.add(b2)+"元");
				break;

			default:
				break;
			}
		}	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_info);
		
		// Views are bound after the data, but the text fields are filled only after both steps,
		// because the setText calls below need both dModel and the widgets.
		init_data();
		init_wiget();
		
		//相同数据
		depositName_tv.setText("定期存款");//标题
		depositTime_tv.setText(dModel.getDuration());//期限类型
		interest_tv.setText(dModel.getInterest());//利率
		enddate_tv.setText(dModel.getEnddate());//到期时间
		bank_tv.setText(bModel.getbName());//发行银行


		// The "type" extra selects the mode. Edit handlers in onClick compare against the same
		// "1".
		isHistory = getIntent().getStringExtra("type");
		if(isHistory.equals("1")){//若为历史交易详情
			eareDetail_layout.setVisibility(View.GONE);
			moneyCountName_tv.setText(getResources().getString(R.string.invest_money));
			earnMoneyName_tv.setText(getResources().getString(R.string.all_yield));
			// In history mode the assets row is relabelled as total yield and shows profit
			// computed to maturity, not to today.
			assets_tv.setText(Float.valueOf(computEndAllProfit())+"元");//所获总收益
			// Float addition, so amount "10000" with end profit "50.0" displays "10050.0" as the
			// redeemed principal.
			money_tv.setText(Float.valueOf(dModel.getAmount())+Float.valueOf(computEndAllProfit())+"");//赎回本金
			allProfit_tv.setText(computEndAllProfit());//总收益
			
			// The four arrow icons are hidden because rows cannot be edited in history mode.
			iv1.setVisibility(View.INVISIBLE);
			iv2.setVisibility(View.INVISIBLE);
			iv3.setVisibility(View.INVISIBLE);
			iv4.setVisibility(View.INVISIBLE);
		}else{
			BigDecimal b1 = new BigDecimal(dModel.getAmount());
			// Built from a float, so the value carries binary noise, e.g. 12.3f becomes
			// 12.30000019…. setScale(2, HALF_UP) on the sum then shows 10012.30 for a principal of
			// 10000.
			BigDecimal b2 = new BigDecimal(Float.valueOf(computAllProfit()));
			// stripTrailingZeros plus toPlainString turns "10000.00" into "10000" rather than
			// "1E+4".
			money_tv.setText(b1.stripTrailingZeros().toPlainString());//投入本金
			assets_tv.setText(b1.add(b2).setScale(2, BigDecimal.ROUND_HALF_UP).toString()+"元");//投入本金+当前收益
			nowProfit_tv.setText(computAllProfit());//当前收益
			float temp=Float.valueOf(computAllProfit())-Float.valueOf(computHuoqiProfit());
			temp=DateShare.formatFloat(temp);
			allProfit_tv.setText(String.valueOf(temp));//当前收益-活期收益
			
		}
			// init_wiget leaves the early-withdrawal button INVISIBLE. When the launching intent's
			// flags are exactly 1, it is removed from the layout as well.
			if (getIntent().getFlags() == 1) {
				rede_btn.setVisibility(View.GONE);
			}
		
	}
	/**
	 * 初始化数据
	 */
	private void init_data(){
		deposit_code=getIntent().getStringExtra("code");
		mad = new MyAssetsDao(this);
		bdao = new BankDao(this);
		dModel = mad.queryDeposit(deposit_code);
		// The bank id is stored as a string and parsed to an int for the lookup.
		bModel = bdao.queryBank(Integer.valueOf(dModel.getBank_id()));
		dModel.getAmount();
	}
	
	/**
	 * 初始化控件
	 */
	private void init_wiget(){
		eareDetail_layout=(LinearLayout)findViewById(R.id.linearLayout5);
		money_layout = (RelativeLayout)findViewById(R.id.deposit_relative);
		assets_layout = (RelativeLayout)findViewById(R.id.deposit_relativeLayout1);
		interest_layout = (RelativeLayout)findViewById(R.id.deposit_relativeLayout2);
		enddate_layout = (RelativeLayout)findViewById(R.id.deposit_endlayout);
		bank_layout = (RelativeLayout)findViewById(R.id.deposit_relativeLayout3);
		depositTime_tv=(TextView)findViewById(R.id.textView3);
		iv1=(ImageView)findViewById(R.id.image4);
		iv2=(ImageView)findViewById(R.id.fin_imageView5);
		iv3=(ImageView)findViewById(R.id.deposit_imageView5);
		iv4=(ImageView)findViewById(R.id.imageView7);
		money_layout.setOnClickListener(this);
		assets_layout.setOnClickListener(this);
		interest_layout.setOnClickListener(this);
		enddate_layout.setOnClickListener(this);
		bank_layout.setOnClickListener(this);
		
		moneyCountName_tv=(TextView)findViewById(R.id.fin_textView6);
		earnMoneyName_tv=(TextView)findViewById(R.id.fin_textView7);
		
		nowProfit_tv=(TextView)findViewById(R.id.textView14);
		allProfit_tv=(TextView)findViewById(R.id.textView16);
		
		depositName_tv = (TextView)findViewById(R.id.textView2);
		money_tv=(TextView)findViewById(R.id.deposit_textView8);
		assets_tv=(TextView)findViewById(R.id.deposit_textView9);
		interest_tv=(TextView)findViewById(R.id.deposit_textView91);
		enddate_tv=(TextView)findViewById(R.id.deposit_textView92);
		bank_tv=(TextView)findViewById(R.id.deposit_bank);
		back_btn=(Button)findViewById(R.id.button1);
		dele_btn=(Button)findViewById(R.id.button2);
		rede_btn=(Button)findViewById(R.id.redeposit);
		// Starts hidden but still takes its layout space.
		rede_btn.setVisibility(View.INVISIBLE);
		back_btn.setOnClickListener(this);
		dele_btn.setOnClickListener(this);
		rede_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.button2:
			showDialog();
			break;
		// The four edit cases do nothing in history mode. Delete and early withdrawal are not
		// gated by isHistory.
		case R.id.deposit_relative://更改投资金额
			if(!isHistory.equals("1"))
				changMoney();
			break;
			
		case R.id.deposit_relativeLayout2://更改利率
			if(!isHistory.equals("1"))
				changInterest();
			break;
		case R.id.deposit_endlayout://更改到期时间
			if(!isHistory.equals("1"))
				selectTime();
			break;
		case R.id.deposit_relativeLayout3://更改银行
			if(!isHistory.equals("1"))
				selectBank();
			break;
		case R.id.redeposit://提前支取
			redepositDialog();
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * 更改投入本金
	 */
	private void changMoney(){
		// Reuses the rate-input layout; the label hidden below is the one beside the input field.
		final View v1 = LayoutInflater.from(this).inflate(R.layout.wiget_alert_input, null);
		TextView persent_tv =(TextView)v1.findViewById(R.id.textView1);
		persent_tv.setVisibility(View.GONE);
		final EditText input_et = (EditText)v1.findViewById(R.id.input_interest);
		// Caps the typed principal at 8 characters.
		input_et.setFilters(new InputFilter[] {  
                new InputFilter.LengthFilter(8) });
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setIcon(R.drawable.icon);
		build.setTitle("请输入投入本金");
		build.setView(v1);
		build.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Rejects both empty input and any value that parses to zero, such as "0" or
				// "0.00". Both end in a warning instead of an update.
				if(input_et.getText().toString().length() <1 
						|| Float.valueOf(input_et.getText().toString())==0){
					alertDialog("提示", "本金不能为0");
				}else{
					// Strips leading zeros before storing, e.g. "00500" becomes "500".
					String temp = input_et.getText().toString().replaceFirst("^0*", "");
					// The third argument picks the stored field. Here 0 is used for the principal;
					// the other editors pass 1 for rate, 2 for end date and 3 for bank.
					mad.updateDepoRecord(dModel.getDeposit_id(),temp, 0);
					money_tv.setText(temp);
					// Triggers the handler's reload-and-recompute because the principal changed.
					handler.sendEmptyMessage(0);
				}
			}
		});
		AlertDialog ad = build.create();
		ad.show();
	}
	
	/**
	 * 更改利率
	 */
	private void changInterest(){
		final View v1 = LayoutInflater.from(this).inflate(R.layout.wiget_alert_input, null);
		final EditText input_et = (EditText)v1.findViewById(R.id.input_interest);
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setIcon(R.drawable.icon);
		build.setTitle("请输入利率");
		build.setView(v1);
		build.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same zero and empty check as the principal dialog, but with no length limit on
				// the rate.
				if(input_et.getText().toString().length() <1 
						|| Float.valueOf(input_et.getText().toString())==0){
					alertDialog("提示", "利率不能为0");
				}else{
					String temp = input_et.getText().toString().replaceFirst("^0*", "");
					mad.updateDepoRecord(dModel.getDeposit_id(),temp, 1);
					interest_tv.setText(temp);
					handler.sendEmptyMessage(0);
				}
			}
		});
		AlertDialog ad = build.create();
		ad.show();
	}
	
	/**
	 * 修改银行
	 */
	private void selectBank() {
		// The choice list is built from every bank row. The index the user taps maps straight back
		// into bml.
		BankDao bd = new BankDao(this);//银行在银行类表里
		final List<BankModel> bml = bd.queryAllBank();
		final String bankNameArry[] = new String[bml.size()];
		for (int i = 0; i < bankNameArry.length; i++) {
			bankNameArry[i] = bml.get(i).getbName();
		}
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setIcon(R.drawable.icon);
		ab.setTitle("选择发行银行");
		ab.setItems(bankNameArry, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				bank_tv.setText(bankNameArry[which]);
				bModel=bml.get(which);
				// Stores the chosen bank's id and updates bModel. No handler message is sent,
				// because the bank does not enter any profit calculation.
				mad.updateDepoRecord(dModel.getDeposit_id(), String.valueOf(bModel.getbId()), 3);
			}
		});
		AlertDialog ad = ab.create();
		ad.show();
	}
	
	/**
	 * 选择结束时间
	 */
	private void selectTime(){
		// The picker opens on today's date, not the stored end date.
		final Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new myDatePickerListener(), 
				c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	
	private class myDatePickerListener implements DatePickerDialog.OnDateSetListener{
		@Override	
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are zero-based, so monthOfYear 0 is written as "1". DateTimeTools
			// then reformats the string with the yyyy-MM-dd pattern.
			String time = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
			DateTimeTools dtt = new DateTimeTools("yyyy-MM-dd");
			time = dtt.getFormatDate(time);
			System.out.println("修改后的时间是："+time);
			enddate_tv.setText(time);
			mad.updateDepoRecord(dModel.getDeposit_id(), time, 2);
			// The end date moves the interest window, so profits are recomputed from the reloaded
			// record.
			handler.sendEmptyMessage(0);
		}
	}
	
	
	/**
	 * 删除定期存款对话框
	 */
	public void showDialog(){
		Dialog alertDialog1;
		alertDialog1 = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您确定要删除本项投资么？")
		.setIcon(R.drawable.icon)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes the record and closes the screen; nothing is credited back.
				mad.delDeposit(dModel.getDeposit_id());
				dialog.dismiss();
				finish();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();
		alertDialog1.show();
	}
	

	/**
	 * 计算昨日收益
	 * @return
	 */
	public String computYestProfit(){
		// Daily profit for the previous day: non-zero only while the deposit is running.
		String depositStartTime="";
		
		//求定期存款开始记息时间
		if(dModel.getDuration().equals("3个月")){//三个月
			depositStartTime = DateShare.getMonthsBefore(dModel.getEnddate(),3);
		}else if(dModel.getDuration().equals("6个月")){
			depositStartTime = DateShare.getMonthsBefore(dModel.getEnddate(),6);
		}else{
			depositStartTime = DateShare.getDaysBefore(dModel.getEnddate(), dModel.getDuration());
		}
		System.out.println("开始记息的日期是："+depositStartTime);
		// Per the existing notes, a negative getQuot result means the first date lies before the
		// second.
		Float isEnd = DateShare.getQuot(DateShare.getDate(),dModel.getEnddate());//判断是否到期了,-1则未到期
		Float isStart = DateShare.getQuot(DateShare.getDate(),depositStartTime);//判断活期开始计息时间,>0则为开始计息
		String yestProfit = "0";
		if(isEnd<=0 && isStart >0){
			// Reads principal and rate from the displayed text views, not from dModel.
			yestProfit = String.valueOf(DateShare.getProfit_oneDay(Float.valueOf(money_tv.getText().toString()),Float.valueOf(interest_tv.getText().toString())));
		}else{
			yestProfit ="0";
		}
		return yestProfit;
	}
	
	/**
	 * 计算当前收益
	 * @return
	 */
	public String computAllProfit(){
		String depositStartTime="";
		
		//求定期存款开始记息时间
		depositStartTime = DateShare.getDaysBefore(dModel.getEnddate(), dModel.getDuration());
		
		Float isEnd = DateShare.getQuot(DateShare.getDate(),dModel.getEnddate());//判断是否到期了,-1则未到期
		Float isStart = DateShare.getQuot(DateShare.getDate(),depositStartTime);//判断活期开始计息时间,>0则为开始计息
		System.out.println("固定存款开始计息时间是："+depositStartTime);
		Float allProfit_f = Float.valueOf(0);
		
		// The first branch is tested before isStart < 0, so it covers only a running deposit. The
		// final else covers a started deposit whose end date is today or past.
		if(isStart>=0 && isEnd<0){//开始计息未到期
			// The start day counts as one accrued day. If getQuot gives 10 for the start date,
			// profit is computed for 11 days.
			Float skip_day = 1+DateShare.getQuot(DateShare.getDate(), depositStartTime);
			allProfit_f  = DateShare.getProfit_addDay(Float.valueOf(dModel.getAmount()),Float.valueOf(dModel.getInterest()),skip_day);
		}else if(isStart<0 ){//固定没过开始计息时间
			allProfit_f =Float.valueOf(0); 
		}else{//开始计息已到期
			// Matured deposits earn a fixed term amount: month terms use their own helpers, and
			// year terms use 365 days per year. A duration string outside this list leaves the
			// profit at 0.
			if(dModel.getDuration().equals("3个月")){//三个月
				allProfit_f =DateShare.getProfitThreeMonth(Float.valueOf(dModel.getAmount()),Float.valueOf(dModel.getInterest()));
			}else if(dModel.getDuration().equals("6个月")){
				allProfit_f = DateShare.getProfitSixMonth(Float.valueOf(dModel.getAmount()),Float.valueOf(dModel.getInterest()));
			}else if(dModel.getDuration().equals("1年")){
				allProfit_f = DateShare.getProfit_addDay(Float.valueOf(dModel.getAmount()),Float.valueOf(dModel.getInterest()), 365f);
			}else if(dModel.getDuration().equals("2年")){
				allProfit_f = DateShare.getProfit_addDay(Float.valueOf(dModel.getAmount()),Float.valueOf(dModel.getInterest()), 365f*2);
			}else if(dModel.getDuration().equals("3年")){
				allProfit_f = DateShare.getProfit_addDay(Float.valueOf(dModel.getAmount()),Float.valueOf(dModel.getInterest()), 365f*3);
			}else if(dModel.getDuration().equals("5年")){
				allProfit_f = DateShare.getProfit_addDay(Float.valueOf(dModel.getAmount()),Float.valueOf(dModel.getInterest()), 365f*5);
			}
		}
		
		String allProfit ="0";
		// A zero result is returned as "0" instead of "0.0".
		if(allProfit_f == 0){
			allProfit="0";
		}else{
			allProfit =String.valueOf(allProfit_f);
		}	
		return allProfit;

	}
	
	
	/**
	 * 计算当前活期收益
	 * @return
	 */
	public String computHuoqiProfit(){
		String depositStartTime="";
		
		//求定期存款开始记息时间
		depositStartTime = DateShare.getDaysBefore(dModel.getEnddate(), dModel.getDuration());
		
		Float isEnd = DateShare.getQuot(DateShare.getDate(),dModel.getEnddate());//判断是否到期了,-1则未到期
		Float isStart = DateShare.getQuot(DateShare.getDate(),depositStartTime);//判断活期开始计息时间,>0则为开始计息
		System.out.println("固定存款开始计息时间是："+depositStartTime);
		Float allProfit_f = Float.valueOf(0);
		Float skip_day = Float.valueOf(0);
		if(isStart>=0 && isEnd<0){//开始计息未到期
			skip_day = 1+DateShare.getQuot(DateShare.getDate(), depositStartTime);
		}else if(isStart<0 ){//固定没过开始计息时间
			skip_day = Float.valueOf(0); 
		}else{//开始计息已到期
			// After maturity the day count is the full span from start to end date, so the figure
			// stops growing.
			skip_day = DateShare.getQuot(dModel.getEnddate(),depositStartTime);
		}
		allProfit_f  = DateShare.getProfit_addDay(Float.valueOf(dModel.getAmount()),0.35f,skip_day);
		
		String allProfit ="0";
		if(allProfit_f == 0){
			allProfit="0";
		}else{
			allProfit =String.valueOf(allProfit_f);
		}	
		return allProfit;

	}
	
	/**
	 * 计算利息按照到期时间计算
	 * @return
	 */
	public String computEndAllProfit(){
		float buy_value = Float.valueOf(dModel.getAmount());
		float interest = Float.valueOf(dModel.getInterest());
		String s;
		// Before the end date this is the same as the current profit.
		if(DateShare.getQuot(DateShare.getDate(), dModel.getEnddate())<0){
			s = computAllProfit();
		}else{
			if(dModel.getDuration().equals("3个月")){//三个月
				System.out.println("存了三个月....");
				// A 3-month term earns a quarter of the annual rate. For example, 10000 at 2 gives
				// 10000*2/4/100 = 50.
				float result = (buy_value*interest)/4/100;
				s=String.valueOf(DateShare.formatFloat(result));
			}else if(dModel.getDuration().equals("6个月")){
				// A 6-month term earns half, so 10000 at 2 gives 100.
				float result = (buy_value*interest)/2/100;
				s=String.valueOf(DateShare.formatFloat(result));
			}else{
				// Year terms fall through to computAllProfit, which after maturity applies 365
				// days per year.
				s = computAllProfit();
			}
		}
		
		return s;
	}
	
	/**
	 * 提前支取对话框
	 */
	public void redepositDialog(){
		Dialog alertDialog1;	
		alertDialog1 = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("提前支取将放弃所有收益,您确定吗?")
		.setIcon(R.drawable.icon)

		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the principal is passed to DateShare.saveMoney, so no accrued profit is
				// kept. The record is then deleted and the screen closed.
				DateShare.saveMoney(DepositInfoActivity.this, dModel.getAmount());//保存本金
				mad.delDeposit(dModel.getDeposit_id());
				dialog.dismiss();
				finish();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();
		alertDialog1.show();
	}
	
	/**
	 * Generic one-button message box, used by the edit dialogs to reject zero or empty input.
	 */
	public void alertDialog(String title,String message){
		Dialog alertDialog1;	
		alertDialog1 = new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setIcon(R.drawable.icon)

		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();
		alertDialog1.show();
	}
	
}
