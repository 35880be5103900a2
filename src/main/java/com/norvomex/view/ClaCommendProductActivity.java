/*
 * Shows up to three recommended bank wealth products for a chosen principal, with expected income,
 * and lets the user open details or buy each one. onCreate records guide progress, reads the
 * principal and entry mode from the launching intent, and binds views. It then posts a message so
 * the handler fills the cards from the static finModelsList, which the caller must set beforehand.
 * Card slots 1 to 3 map to list indexes 0 to 2 in rendering, detail clicks and buy clicks.
 * Purchase outcomes come back through onActivityResult, which sets per-slot completion flags that
 * block repeat purchases and relabel the leave button.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.BankDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.FinancialModel;
import com.norvomex.tools.DateTimeTools;

import java.util.ArrayList;

/**
 * 精品推荐
 *
 */
public class ClaCommendProductActivity extends Activity implements View.OnClickListener{
	/**
	 * Principal in yuan from the intent extra "capital"; it drives both income estimates and the
	 * input label, where only 50000, 100000 and 200000 get their own label.
	 */
	private int capital;
	private Bundle bundle;
	private SharedPreferences preferences;
	
	//是否完成
	private int accomplish1 = 0;
	/**
	 * Each flag stays 0 until onActivityResult sets it from a purchase result; while 0 the
	 * matching buy button launches a purchase, and at 1 the button shows the invested image and
	 * ignores clicks.
	 */
	private int accomplish2 = 0;
	private int accomplish3 = 0;
	/**
	 * Entry mode from the intent extra "entrance"; when 0 the leave button may prompt and then
	 * opens the main tab screen, otherwise it only finishes this screen.
	 */
	private int entrance = 0;
	
	private TextView text_message;
	private TextView text_question;		//问号
	private LinearLayout layout_knowledge;		//解释
	
	private Button button_leave;		//离开
	
	private Button button_sure1;
	private Button button_sure2;
	private Button button_sure3;
	

	
	private TextView text_str1;

	private TextView text_name1;
	private TextView text_name2;
	private TextView text_name3;
	private TextView text_bank1;
	private TextView text_bank2;
	private TextView text_bank3;
	private TextView text_value1;
	private TextView text_value2;
	private TextView text_value3;
	private TextView text_during1;
	private TextView text_during2;
	private TextView text_during3;
	private TextView text_allincome1;
	private TextView text_allincome2;
	private TextView text_allincome3;
	private TextView text_income1m1;
	private TextView text_income1m2;
	private TextView text_income1m3;
	
	private TextView text_input1;
	private TextView text_input2;
	private TextView text_input3;
	
	private LinearLayout layout_product1;
	private LinearLayout layout_product2;
	private LinearLayout layout_product3;
	private RelativeLayout layout_info1;
	private RelativeLayout layout_info2;
	private RelativeLayout layout_info3;
	
	/**
	 * Created in onCreate before the first handler message is posted, so it is ready by the time
	 * the cards are rendered.
	 */
	private BankDao bankDao;
	
	/**
	 * Static list filled outside this activity before launch; null shows the no-product message,
	 * and a click on slot n requires at least n entries because it reads index n-1.
	 */
	public static ArrayList<FinancialModel> finModelsList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cla_commend_product);
		preferences=getSharedPreferences("ivy_data", MODE_PRIVATE);
		// Marks guide progress as step 2 in the private "ivy_data" preferences; commit writes
		// synchronously.
		preferences.edit().putInt("guide_status", 2).commit();
		//预期本金
		bundle=getIntent().getExtras();
		// The launching intent must carry extras; absent keys read as 0.
		capital=bundle.getInt("capital");
		entrance = bundle.getInt("entrance");
		init();
		
		
		bankDao = new BankDao(getApplicationContext());
		// Rendering goes through the handler, so it runs on a later main-looper pass after
		// onCreate has bound every view.
		handler.sendEmptyMessage(0);
	}
	//初始化
	private void init(){
		text_message = (TextView) findViewById(R.id.text_message);
		text_question = (TextView)findViewById(R.id.text_question);
		layout_knowledge = (LinearLayout)findViewById(R.id.layout_knowledge);
		button_leave = (Button)findViewById(R.id.button_leave);
		button_sure1 = (Button)findViewById(R.id.button_sure1);
		button_sure2 = (Button)findViewById(R.id.button_sure2);
		button_sure3 = (Button)findViewById(R.id.button_sure3);
		
		
		text_str1 = (TextView)findViewById(R.id.text_str1);

		text_name1 = (TextView)findViewById(R.id.text_name1);
		text_name2 = (TextView)findViewById(R.id.text_name2);
		text_name3 = (TextView)findViewById(R.id.text_name3);
		
		text_bank1 = (TextView)findViewById(R.id.text_bank1);
		text_bank2 = (TextView)findViewById(R.id.text_bank2);
		text_bank3 = (TextView)findViewById(R.id.text_bank3);
		
		text_value1 = (TextView)findViewById(R.id.text_value1);
		text_value2 = (TextView)findViewById(R.id.text_value2);
		text_value3 = (TextView)findViewById(R.id.text_value3);
		
		text_during1 = (TextView)findViewById(R.id.text_during1);
		text_during2 = (TextView)findViewById(R.id.text_during2);
		text_during3 = (TextView)findViewById(R.id.text_during3);
		
		text_allincome1 = (TextView)findViewById(R.id.text_allincome1);
		text_allincome2 = (TextView)findViewById(R.id.text_allincome2);
		text_allincome3 = (TextView)findViewById(R.id.text_allincome3);
		
		text_income1m1 = (TextView)findViewById(R.id.text_income1m1);
		text_income1m2 = (TextView)findViewById(R.id.text_income1m2);
		text_income1m3 = (TextView)findViewById(R.id.text_income1m3);
		
		text_input1 = (TextView)findViewById(R.id.text_input1);
		text_input2 = (TextView)findViewById(R.id.text_input2);
		text_input3 = (TextView)findViewById(R.id.text_input3);
		
		layout_product1 = (LinearLayout)findViewById(R.id.layout_product1);
		layout_product2 = (LinearLayout)findViewById(R.id.layout_product2);
		layout_product3 = (LinearLayout)findViewById(R.id.layout_product3);
		
		layout_info1 = (RelativeLayout)findViewById(R.id.layout_info1);
		layout_info2 = (RelativeLayout)findViewById(R.id.layout_info2);
		layout_info3 = (RelativeLayout)findViewById(R.id.layout_info3);
		
		text_red_arrow1 = (TextView)findViewById(R.id.text_red_arrow1);
		text_red_arrow2 = (TextView)findViewById(R.id.text_red_arrow2);
		text_red_arrow3 = (TextView)findViewById(R.id.text_red_arrow3);
		
		// Every clickable view routes to onClick, which dispatches on the view id.
		text_question.setOnClickListener(this);
		layout_knowledge.setOnClickListener(this);
		layout_info1.setOnClickListener(this);
		layout_info2.setOnClickListener(this);
		layout_info3.setOnClickListener(this);
		button_leave.setOnClickListener(this);
		button_sure1.setOnClickListener(this);
		button_sure2.setOnClickListener(this);
		button_sure3.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
	switch (v.getId()) {
	
		case R.id.button_leave:
			// Only entrance 0 checks for existing holdings: with none (getCount(2) at or below 0)
			// a dialog asks the user to invest, and the break below skips finish so the screen
			// stays open until the user chooses.
			if(entrance == 0){
				MyAssetsDao assetsDao = new MyAssetsDao(getApplicationContext());
				if(assetsDao.getCount(2) <=0){
					AlertDialog.Builder b = new AlertDialog.Builder(ClaCommendProductActivity.this);
					b.setMessage("试着选一支投一笔钱吧");
					b.setTitle("友情提示");
					// The positive choice leaves for the main tab screen and closes this one; the
					// negative choice only dismisses the dialog.
					b.setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent(ClaCommendProductActivity.this, MainTabActivity.class);
							startActivity(intent);
							ClaCommendProductActivity.this.finish();
						}  
					});  
					b.setNegativeButton("好的", new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog,int which) {  
							dialog.cancel();  
						}  
					});  
					b.create().show();  
					break;
				}
				// With holdings present the main tab screen opens; in that case, and directly for
				// a nonzero entrance, the activity then finishes.
				Intent intent=new Intent(this, MainTabActivity.class);
				intent.setFlags(2);
				startActivity(intent);
			}
			finish();
				
				
			break;
		case R.id.layout_knowledge:
			// Tapping the explanation panel hides it, while the question mark toggles it.
			layout_knowledge.setVisibility(View.GONE);
			break;
		case R.id.text_question:
			if(layout_knowledge.getVisibility()==View.VISIBLE){
				layout_knowledge.setVisibility(View.GONE);
			}else{
				layout_knowledge.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.layout_info1:
			// The detail screen receives only the product id under "code", read from the list
			// index for this slot.
			bundle=new Bundle();
			bundle.putString("code", finModelsList.get(0).getId());
			Intent intent=new Intent(this, ProductDetailsActivity.class);
			intent.putExtras(bundle);
			intent.setFlags(2);
			startActivity(intent);
			break;
		case R.id.button_sure1:
			// A purchase opens only while this slot is not completed; the id and 1-based slot
			// number travel as a nested bundle under "content", and all three slots share request
			// code 1 so onActivityResult handles them together.
			if(accomplish1==0){
				bundle=new Bundle();
				bundle.putString("code", finModelsList.get(0).getId());
				bundle.putInt("location", 1);
				Intent buyintent=new Intent(this, ProductBuyActivity.class);
				buyintent.setFlags(2);
				buyintent.putExtra("content", bundle);
				startActivityForResult(buyintent, 1);
			}
			break;
		case R.id.layout_info2:
			bundle=new Bundle();
			bundle.putString("code", finModelsList.get(1).getId());
			Intent intent2=new Intent(this, ProductDetailsActivity.class);
			intent2.putExtras(bundle);
			intent2.setFlags(2);
			startActivity(intent2);
			break;
		case R.id.button_sure2:
			if(accomplish2==0){
				bundle=new Bundle();
				bundle.putString("code", finModelsList.get(1).getId());
				bundle.putInt("location", 2);
				Intent buyintent=new Intent(this, ProductBuyActivity.class);
				buyintent.setFlags(2);
				buyintent.putExtra("content", bundle);
				startActivityForResult(buyintent, 1);
			}
			break;
		case R.id.layout_info3:
			bundle=new Bundle();
			bundle.putString("code", finModelsList.get(2).getId());
			Intent intent3=new Intent(this, ProductDetailsActivity.class);
			intent3.putExtras(bundle);
			intent3.setFlags(2);
			startActivity(intent3);
			break;
		case R.id.button_sure3:
			if(accomplish3==0){
				bundle=new Bundle();
				bundle.putString("code", finModelsList.get(2).getId());
				bundle.putInt("location", 3);
				Intent buyintent=new Intent(this, ProductBuyActivity.class);
				buyintent.setFlags(2);
				buyintent.putExtra("content", bundle);
				startActivityForResult(buyintent, 1);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Main-thread handler: message 0 just re-posts message 1, and message 1 renders the cards.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
			handler.sendEmptyMessage(1);
				break;
			case 1:
				if(finModelsList!=null){
					// Only list sizes 1, 2 and 3 reveal cards; other sizes reveal none, while the
					// loop still fills slots for indexes 0 to 2.
					if(finModelsList.size()==1){
						layout_product1.setVisibility(View.VISIBLE);
					}else if(finModelsList.size()==2){
						layout_product1.setVisibility(View.VISIBLE);
						layout_product2.setVisibility(View.VISIBLE);
					}
					else if(finModelsList.size()==3){
						layout_product1.setVisibility(View.VISIBLE);
						layout_product2.setVisibility(View.VISIBLE);
						layout_product3.setVisibility(View.VISIBLE);
					}
					DateTimeTools tool = new DateTimeTools("yyyy-MM-dd");
					tool.getDateForLong(System.currentTimeMillis());
					for (int i = 0; i < finModelsList.size(); i++) {
						if(i==0){
							DateTimeTools mDateTools = new DateTimeTools("yyyy-MM-dd");
							// Formatting now to a date string and parsing it back drops the time
							// of day, giving today's midnight to compare with the sale start date.
							long nowDay = mDateTools.getLongTimeForString(mDateTools.getStringTimeForLong(System.currentTimeMillis()));
							long sellDay = mDateTools.getLongTimeForString(finModelsList.get(i).getStartdate());
							// Whole days between today's midnight and the sale start: a start
							// tomorrow gives -1, shown as "1天后", and a start today gives 0,
							// shown as "今日发售".
							long cha = (nowDay - sellDay)/(1000*60*60*24); 
		                    if(cha==0){
		                    	text_red_arrow1.setText("今日发售");
		                    }else if(cha >0){
		                    	text_red_arrow1.setText("发售中");
		                    }else if(cha<0){
		                    	text_red_arrow1.setText(Math.abs(cha)+"天后");
		                    }
		                    text_name1.setText(finModelsList.get(i).getName());
							// The bank field holds a numeric id that BankDao resolves to a name; a
							// non-numeric value throws NumberFormatException.
							int bankid=Integer.parseInt(finModelsList.get(i).getBank());
							String bankname=bankDao.queryBankName(bankid);
							text_bank1.setText(bankname);
							text_value1.setText(finModelsList.get(i).getValue()+"%");
							text_during1.setText(finModelsList.get(i).getDuring()+"天");
							
							// Income is worked from the principal, the annual rate percentage and
							// the term in days; e.g. capital 50000, rate "4.5", term "90" gives
							// 50000*0.045*90/365 = 554.79, and one month gives 50000*0.045/365*30
							// = 184.93.
							String all = String.valueOf(countAllIncome(String.valueOf(capital), finModelsList.get(i).getValue(), finModelsList.get(i).getDuring()));
							String m1 = String.valueOf(countM1Income(String.valueOf(capital), finModelsList.get(i).getValue()));
							
							// Cutting at the decimal point truncates rather than rounds, so 554.79
							// shows as "554元" and 184.93 as "184元".
							text_allincome1.setText(all.substring(0, all.indexOf("."))+"元");
							text_income1m1.setText(m1.substring(0, m1.indexOf("."))+"元");
						}else if(i==1){
							// Same date, bank, rate and income steps as slot 1, writing to the
							// slot 2 views.
							DateTimeTools mDateTools = new DateTimeTools("yyyy-MM-dd");
							long nowDay = mDateTools.getLongTimeForString(mDateTools.getStringTimeForLong(System.currentTimeMillis()));
							long sellDay = mDateTools.getLongTimeForString(finModelsList.get(i).getStartdate());
							long cha = (nowDay - sellDay)/(1000*60*60*24); 
		                    if(cha==0){
		                    	text_red_arrow2.setText("今日发售");
		                    }else if(cha >0){
		                    	text_red_arrow2.setText("发售中");
		                    }else if(cha<0){
		                    	text_red_arrow2.setText(Math.abs(cha)+"天后");
		                    }
		                    text_name2.setText(finModelsList.get(i).getName());
							int bankid=Integer.parseInt(finModelsList.get(i).getBank());
							String bankname=bankDao.queryBankName(bankid);
							text_bank2.setText(bankname);
							text_value2.setText(finModelsList.get(i).getValue()+"%");
							text_during2.setText(finModelsList.get(i).getDuring()+"天");
							
							String all = String.valueOf(countAllIncome(String.valueOf(capital), finModelsList.get(i).getValue(), finModelsList.get(i).getDuring()));
							String m1 = String.valueOf(countM1Income(String.valueOf(capital), finModelsList.get(i).getValue()));
							
							text_allincome2.setText(all.substring(0, all.indexOf("."))+"元");
							text_income1m2.setText(m1.substring(0, m1.indexOf("."))+"元");
						}else if(i==2){
							// Same steps again for slot 3, using list index 2.
							DateTimeTools mDateTools = new DateTimeTools("yyyy-MM-dd");
							long nowDay = mDateTools.getLongTimeForString(mDateTools.getStringTimeForLong(System.currentTimeMillis()));
							long sellDay = mDateTools.getLongTimeForString(finModelsList.get(i).getStartdate());
							long cha = (nowDay - sellDay)/(1000*60*60*24); 
		                    if(cha==0){
		                    	text_red_arrow3.setText("今日发售");
		                    }else if(cha >0){
		                    	text_red_arrow3.setText("发售中");
		                    }else if(cha<0){
		                    	text_red_arrow3.setText(Math.abs(cha)+"天后");
		                    }
		                    text_name3.setText(finModelsList.get(i).getName());
							int bankid=Integer.parseInt(finModelsList.get(i).getBank());
							String bankname=bankDao.queryBankName(bankid);
							text_bank3.setText(bankname);
							text_value3.setText(finModelsList.get(i).getValue()+"%");
							text_during3.setText(finModelsList.get(i).getDuring()+"天");
							
							String all = String.valueOf(countAllIncome(String.valueOf(capital), finModelsList.get(i).getValue(), finModelsList.get(i).getDuring()));
							String m1 = String.valueOf(countM1Income(String.valueOf(capital), finModelsList.get(i).getValue()));
							
							text_allincome3.setText(all.substring(0, all.indexOf("."))+"元");
							text_income1m3.setText(m1.substring(0, m1.indexOf("."))+"元");
						}
					}
				}else{
					// With no list only the message view appears, but the input labels and header
					// below are still set.
					text_message.setVisibility(View.VISIBLE);
				}
					// The label states the principal in units of 万 (10000 yuan); any other value,
					// including 0, falls to the 30万 label, though the income figures use the
					// actual capital.
					if(capital==50000){
						text_input1.setText("投入5万元的收入计算:");
						text_input2.setText("投入5万元的收入计算:");
						text_input3.setText("投入5万元的收入计算:");
					}else if(capital==100000){
						text_input1.setText("投入10万元的收入计算:");
						text_input2.setText("投入10万元的收入计算:");
						text_input3.setText("投入10万元的收入计算:");
					}else if(capital==200000){
						text_input1.setText("投入20万元的收入计算:");
						text_input2.setText("投入20万元的收入计算:");
						text_input3.setText("投入20万元的收入计算:");
					}else{
						text_input1.setText("投入30万元的收入计算:");
						text_input2.setText("投入30万元的收入计算:");
						text_input3.setText("投入30万元的收入计算:");
					}
					// Header text is built from HTML font tags so parts show in black and red.
					text_str1.setText(Html.fromHtml("<font color=#000000>您这笔钱适合投资</font><font color=#c94848>银行理财产品</font><font color=#000000>,我们为您精选出以下几款:</font>"));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Sale status labels per slot, bound in init and set from the day difference in the handler.
	 */
	private TextView text_red_arrow1;
	private TextView text_red_arrow2;
	private TextView text_red_arrow3;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 1 that return an intent are handled.
		if (data!=null && requestCode == 1) {
			bundle = new Bundle();
			bundle=data.getExtras();
			// All three flags are replaced on each result; getInt yields 0 for a missing key, so a
			// result lacking a slot's key makes that slot buyable again.
			accomplish1=bundle.getInt("accomplish1");
			accomplish2=bundle.getInt("accomplish2");
			accomplish3=bundle.getInt("accomplish3");
			// Each completed slot shows the invested image, and any completion relabels the leave
			// button as 完成; flags that return to 0 do not restore the earlier look.
			if(accomplish1==1){
				button_sure1.setBackgroundResource(R.drawable.invested);
				button_leave.setText("完成");
			}if(accomplish2==1){
				button_sure2.setBackgroundResource(R.drawable.invested);
				button_leave.setText("完成");
			}if(accomplish3==1){
				button_sure3.setBackgroundResource(R.drawable.invested);
				button_leave.setText("完成");
			}
		}
	};

	//计算全部收益
	private double countAllIncome(String capital,String value,String during){
		double allIncome;
		double c = Double.parseDouble(capital);
		double v = Double.parseDouble(value)/100;
		double d = Double.parseDouble(during);
		// Simple interest prorated over a 365-day year: capital × annual rate × days / 365, with
		// the rate given as a percentage string and divided by 100; a non-numeric string throws
		// NumberFormatException.
		allIncome = c*v*d/365;
		return allIncome;
	}
	//计算一个月的收益
	private double countM1Income(String capital,String value){
		double m1Income;
		double c = Double.parseDouble(capital);
		double v = Double.parseDouble(value)/100;
		// One month counts as 30 days of the same daily interest, regardless of the product term.
		m1Income = (c*v/365)*30;
		return m1Income;
		}
}
