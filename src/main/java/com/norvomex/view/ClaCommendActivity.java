/*
 * Shows one recommended money-market fund to the user, using values passed in through intent
 * extras. onCreate stores guide_status 2 in "ivy_data", reads the extras, and init sizes two bar
 * images and fills the text views. The invest button opens ProductBuyActivity for a result;
 * onActivityResult reads an "accomplish" flag from that result. Once the flag is 1, the invest
 * button is disabled and the leave button reads "完成". The leave button either finishes straight
 * away or, for entrance 0, routes to MainTabActivity, possibly after a prompt.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.MyAssetsDao;

import java.math.BigDecimal;

/**
 * 基金定制推荐页面
 * @desc 推荐出用户想要的基金
 *
 */
public class ClaCommendActivity extends Activity implements View.OnClickListener{
	
	private RelativeLayout layout_info;
	private LinearLayout layout_knowledge;
	private ImageView image_current,image_fund;
	/**
	 * The value 0 sends the leave button through the MyAssetsDao check and on to MainTabActivity.
	 * Any other value just finishes this screen.
	 */
	private int entrance;		//入口
	
	private TextView text_current_value,text_fund_value,text_str1,text_str2,text_name,text_value;
	private Button button_sure,button_leave;
	
	private Bundle bundle;
	private String code,name,yield,fund_value,current_value;		//用户接收传递进来的值
	/**
	 * Gates button_sure: the buy screen can only be opened while this is still 0.
	 */
	private int accomplish=0;	//0为未完成，1为完成
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cla_commend);
		preferences=getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
		preferences.edit().putInt("guide_status", 2).commit();
		// Extras are required. entrance is read as an int, and fund_value and current_value must
		// be numeric strings because init parses them.
		bundle=getIntent().getExtras();
		entrance=bundle.getInt("entrance");
		code=bundle.getString("code");
		name=bundle.getString("name");
		yield=bundle.getString("yield");
		fund_value=bundle.getString("fund_value");
		current_value=bundle.getString("current_value");
		init();
	}
	
	/**
	 * 初始化一些控件和界面
	 */
	private void init(){
		image_current=(ImageView) findViewById(R.id.image_current);
		image_fund=(ImageView) findViewById(R.id.image_fund);
		ViewGroup.LayoutParams fundParams=image_fund.getLayoutParams();
		// Bar width in pixels is the amount divided by ten, so a fund_value of "1500" gives a
		// 150-pixel bar. A non-numeric value throws during Float.valueOf.
		fundParams.width=(int) (Float.valueOf(fund_value)/10.0F);
		image_fund.setLayoutParams(fundParams);
		ViewGroup.LayoutParams currentParams=image_current.getLayoutParams();
		currentParams.width=(int) (Float.valueOf(current_value)/10.0F);
		image_current.setLayoutParams(currentParams);
		
		button_sure=(Button) findViewById(R.id.button_sure);
		button_leave=(Button) findViewById(R.id.button_leave);
		
		layout_knowledge=(LinearLayout) findViewById(R.id.layout_knowledge);
		layout_info=(RelativeLayout) findViewById(R.id.layout_info);
		text_current_value=(TextView) findViewById(R.id.text_current_value);		//活期存款额
		text_fund_value=(TextView) findViewById(R.id.text_fund_value);				//基金存款额
		text_str1=(TextView) findViewById(R.id.text_str1);							//标签:可推荐
		text_str2=(TextView) findViewById(R.id.text_str2);
		text_name=(TextView) findViewById(R.id.text_name);
		text_value=(TextView) findViewById(R.id.text_value);			//收益率
		
		text_str1.setText(Html.fromHtml("<font color=#000000>您这笔钱适合投资</font>"+"<font color=#c94848>货币基金</font>"+"<font color=#000000>,我们为您精选出以下货币基金:</font>"));
		text_name.setText(name);
		// Keeps one digit after the decimal point, so a yield of "3.4567" shows as "过去一年回报率3.4%".
		text_value.setText("过去一年回报率"+yield.substring(0, yield.indexOf(".")+2)+"%");
		// Cut to two decimals: "1500.005" shows "1500.00元", "1500.5" shows "1500.50元".
		text_fund_value.setText(new BigDecimal(fund_value).setScale(2, BigDecimal.ROUND_DOWN)+"元");
		text_current_value.setText(current_value+"元");
		
		
		button_leave.setOnClickListener(this);
		button_sure.setOnClickListener(this);
		text_str2.setOnClickListener(this);
		layout_knowledge.setOnClickListener(this);
		layout_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			if(accomplish==0){
				bundle=new Bundle();
				bundle.putString("code", code);
				Intent intent=new Intent(ClaCommendActivity.this,ProductBuyActivity.class);
				// The fund code goes into a nested Bundle under "content", not as a direct extra.
				// Request code 1 is what onActivityResult matches on.
				intent.setFlags(1);
				intent.putExtra("content", bundle);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.button_leave:
			if(entrance==0){
				MyAssetsDao assetsDao=new MyAssetsDao(getApplicationContext());
				// When the count is zero or below, a dialog is shown and the break skips finish().
				// The screen only closes if the user picks "以后再说", which starts MainTabActivity;
				// "好的" just dismisses the dialog.
				if(assetsDao.getCount(1)<=0){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("试着选一支投一笔钱吧");

					builder.setTitle("友情提示");
					builder.setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(ClaCommendActivity.this,MainTabActivity.class);
							startActivity(intent);
							finish();
						}
					});

					builder.setNegativeButton("好的",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
					break;
				}else
				{
					// With a positive count, MainTabActivity is started with flags 2 before this
					// activity finishes.
					Intent intent = new Intent(ClaCommendActivity.this,MainTabActivity.class);
					intent.setFlags(2);
					startActivity(intent);
				}
			}
			finish();
			break;
		// Toggles the knowledge panel; tapping the panel itself always hides it.
		case R.id.text_str2:
			if(layout_knowledge.getVisibility()==View.GONE){
				layout_knowledge.setVisibility(View.VISIBLE);
			}else{
				layout_knowledge.setVisibility(View.GONE);
			}
			break;
		case R.id.layout_knowledge:
			layout_knowledge.setVisibility(View.GONE);
			break;
		case R.id.layout_info:
			bundle=new Bundle();
			bundle.putString("code", code);
			Intent intent1=new Intent(ClaCommendActivity.this,ProductDetailsActivity.class);
			// Unlike the buy screen, the details screen receives the code as a direct extra, and
			// no result is expected back.
			intent1.putExtras(bundle);
			intent1.setFlags(1);
			startActivity(intent1);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null result for request code 1 is read. An "accomplish" value of 1 marks the
		// fund as invested, and any later tap on button_sure then does nothing.
		if(data!=null){
			if(requestCode==1){
				bundle=data.getExtras();
				accomplish=bundle.getInt("accomplish");
				if(accomplish==1){
					button_sure.setBackgroundResource(R.drawable.invested);
					button_leave.setText("完成");
				}
			}
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// No custom key handling is added, so the back key behaves as the default and skips the
		// leave button's routing.
		return super.onKeyDown(keyCode, event);
	}
}
