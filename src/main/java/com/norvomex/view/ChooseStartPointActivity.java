/*
 * Lets the user pick starting-amount brackets from five checkable rows, "no limit" plus four
 * others, stored as a five-character 0/1 string under "start_point_1" in the "ivy_data"
 * preferences. onCreate wires the views, then initCheckBox restores the ticks. onClick keeps "no
 * limit" exclusive with the four brackets. On confirm it saves the rebuilt string and returns
 * result code 5, unless nothing is ticked, in which case a toast asks for at least one choice.
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class ChooseStartPointActivity extends Activity implements View.OnClickListener {

	private RelativeLayout layout_no_limit,layout1,layout2,layout3,layout4;
	private CheckBox checkbox_no_limit,checkbox1,checkbox2,checkbox3,checkbox4;
	private Button button_sure,button_center;
	private int flag;
	/**
	 * This is the same "ivy_data" preferences file that ChooseProductDueActivity uses; only the
	 * key differs.
	 */
	private SharedPreferences sharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_choose_startpoint);
		sharedPreferences=getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
		flag=getIntent().getFlags();
		// init has to come before initCheckBox, which dereferences the checkbox fields that init
		// assigns.
		init();
		initCheckBox();
	}
	
	private void init() {
		button_sure=(Button) findViewById(R.id.button_sure);
		button_center=(Button) findViewById(R.id.button_center);
		layout_no_limit=(RelativeLayout) findViewById(R.id.layout_no_limit);
		layout1=(RelativeLayout) findViewById(R.id.layout1);
		layout2=(RelativeLayout) findViewById(R.id.layout2);
		layout3=(RelativeLayout) findViewById(R.id.layout3);
		layout4=(RelativeLayout) findViewById(R.id.layout4);
		
		checkbox_no_limit=(CheckBox) findViewById(R.id.checkbox_no_limit);
		checkbox1=(CheckBox) findViewById(R.id.checkbox1);
		checkbox2=(CheckBox) findViewById(R.id.checkbox2);
		checkbox3=(CheckBox) findViewById(R.id.checkbox3);
		checkbox4=(CheckBox) findViewById(R.id.checkbox4);
		
		button_sure.setOnClickListener(this);
		button_center.setOnClickListener(this);
		layout_no_limit.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
	}
	
	/**
	 * 初始化checkBox的状态 
	 */
	public void initCheckBox(){
		// Position 0 maps to "no limit" and positions 1 to 4 map to checkbox1 to checkbox4. For
		// example, "01010" ticks checkbox1 and checkbox3. The default "10000", used when the key
		// is missing, ticks only "no limit". Positions past 4 are ignored.
		String tempStartPoint=sharedPreferences.getString("start_point_1", "10000");
		for(int i=0;i<tempStartPoint.length();i++){
			if(tempStartPoint.substring(i, i+1).equals("1")){
				if(i==0){
					checkbox_no_limit.setChecked(true);
				}
				if(i==1){
					checkbox1.setChecked(true);
				}
				if(i==2){
					checkbox2.setChecked(true);
				}
				if(i==3){
					checkbox3.setChecked(true);
				}
				if(i==4){
					checkbox4.setChecked(true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		/**
		 * 按钮层
		 */
		case R.id.button_center:
			finish();
			break;
		case R.id.button_sure:
			// Builds the five digits in the same order initCheckBox reads them, so ticking
			// checkbox2 and checkbox4 saves "00101".
			StringBuffer startPoint=new StringBuffer();
			boolean anyChecked=false;
			if(checkbox_no_limit.isChecked()){
				startPoint.append(1);
				anyChecked=true;
			}else{
				startPoint.append(0);
			}
			
			if(checkbox1.isChecked()){
				startPoint.append(1);
				anyChecked=true;
			}else{
				startPoint.append(0);
			}
			
			if(checkbox2.isChecked()){
				startPoint.append(1);
				anyChecked=true;
			}else{
				startPoint.append(0);
			}
			
			if(checkbox3.isChecked()){
				startPoint.append(1);
				anyChecked=true;
			}else{
				startPoint.append(0);
			}
			
			if(checkbox4.isChecked()){
				startPoint.append(1);
				anyChecked=true;
			}else{
				startPoint.append(0);
			}
			
			// Saving happens only when some box is ticked. An empty selection keeps the old stored
			// value and leaves this screen open.
			if(anyChecked){
				sharedPreferences.edit().putString("start_point_1", startPoint.toString()).commit();
				this.setResult(5);
				this.finish();
			}else{
				//最少需要选择一个标签
				Toast.makeText(getApplicationContext(), "最少选择一个吧", Toast.LENGTH_LONG).show();
			}
			break;
		// Ticking "no limit" clears all four brackets; unticking it changes nothing else.
		case R.id.layout_no_limit:
			if(checkbox_no_limit.isChecked()){
				checkbox_no_limit.setChecked(false);
			}else{
				checkbox_no_limit.setChecked(true);
				checkbox1.setChecked(false);
				checkbox2.setChecked(false);
				checkbox3.setChecked(false);
				checkbox4.setChecked(false);
			}
			break;
		// Ticking a bracket row clears "no limit", keeping the two kinds of choice mutually
		// exclusive.
		case R.id.layout1:
			if(checkbox1.isChecked()){
				checkbox1.setChecked(false);
			}else{
				checkbox1.setChecked(true);
				checkbox_no_limit.setChecked(false);
			}
			break;
		case R.id.layout2:
			if(checkbox2.isChecked()){
				checkbox2.setChecked(false);
			}else{
				checkbox2.setChecked(true);
				checkbox_no_limit.setChecked(false);
			}
			break;
		case R.id.layout3:
			if(checkbox3.isChecked()){
				checkbox3.setChecked(false);
			}else{
				checkbox3.setChecked(true);
				checkbox_no_limit.setChecked(false);
			}
			break;
		case R.id.layout4:
			if(checkbox4.isChecked()){
				checkbox4.setChecked(false);
			}else{
				checkbox4.setChecked(true);
				checkbox_no_limit.setChecked(false);
			}
			break;
		}
	}
}
