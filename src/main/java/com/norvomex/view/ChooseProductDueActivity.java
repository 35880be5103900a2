/*
 * Lets the user pick one or more product term ranges from seven checkable rows and saves the
 * choice as a seven-character 0/1 string under "dueTime_1" in the "ivy_data" preferences. onCreate
 * wires the views in init, then initCheckBoxState ticks the boxes from the stored string. onClick
 * keeps "no limit" exclusive with the six specific ranges. On confirm it rebuilds the string in
 * the same order and saves it, returns result code 4 and closes, or refuses with a toast when
 * nothing is ticked; cancel closes without saving.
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

/**
 * 基金系列:期限选择
 *
 */
public class ChooseProductDueActivity extends Activity implements View.OnClickListener {

	/**
	 * Each row layout is the click target for its checkbox, because onClick toggles boxes by row
	 * id rather than listening to the checkboxes themselves.
	 */
	private RelativeLayout layout_no_limit, layout_within_m1, layout_between_m1_m3, layout_between_m3_m6, layout_between_m6_y1,
	layout_over_y1, layout_over_y2;
	private Button button_sure, button_center;
	private CheckBox checkbox_no_limit, checkbox_within_m1, checkbox_between_m1_m3, checkbox_between_m3_m6, checkbox_between_m6_y1,
	checkbox_over_y1, checkbox_over_y2;
	private int flag;
	/**
	 * Opened on the same "ivy_data" file that ChooseStartPointActivity and ClaCommendActivity use,
	 * so all three screens share these stored values.
	 */
	private SharedPreferences sharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_product_due);
		sharedPreferences = getSharedPreferences("ivy_data",
				Context.MODE_PRIVATE);
		flag=getIntent().getFlags();
		// init must run first, because initCheckBoxState calls setChecked on the checkbox fields
		// that init fills in.
		init();
		initCheckBoxState();
	}
	
	/**
	 * 初始化各个控件
	 */
	private void init() {
		button_center=(Button) findViewById(R.id.button_center);
		button_sure=(Button) findViewById(R.id.button_sure);
		layout_no_limit=(RelativeLayout) findViewById(R.id.layout_no_limit);
		layout_within_m1=(RelativeLayout) findViewById(R.id.layout_within_m1);
		layout_between_m1_m3=(RelativeLayout) findViewById(R.id.layout_between_m1_m3);
		layout_between_m3_m6=(RelativeLayout) findViewById(R.id.layout_between_m3_m6);
		layout_between_m6_y1=(RelativeLayout) findViewById(R.id.layout_between_m6_y1);
		layout_over_y1=(RelativeLayout) findViewById(R.id.layout_over_y1);
		layout_over_y2=(RelativeLayout) findViewById(R.id.layout_over_y2);
		
		checkbox_no_limit=(CheckBox) findViewById(R.id.checkbox_no_limit);
		checkbox_within_m1=(CheckBox) findViewById(R.id.checkbox_within_m1);
		checkbox_between_m1_m3=(CheckBox) findViewById(R.id.checkbox_between_m1_m3);
		checkbox_between_m3_m6=(CheckBox) findViewById(R.id.checkbox_between_m3_m6);
		checkbox_between_m6_y1=(CheckBox) findViewById(R.id.checkbox_between_m6_y1);
		checkbox_over_y1=(CheckBox) findViewById(R.id.checkbox_over_y1);
		checkbox_over_y2=(CheckBox) findViewById(R.id.checkbox_over_y2);
		
		layout_no_limit.setOnClickListener(this);
		layout_within_m1.setOnClickListener(this);
		layout_between_m1_m3.setOnClickListener(this);
		layout_between_m3_m6.setOnClickListener(this);
		layout_between_m6_y1.setOnClickListener(this);
		layout_over_y1.setOnClickListener(this);
		layout_over_y2.setOnClickListener(this);
		button_center.setOnClickListener(this);
		button_sure.setOnClickListener(this);
	}
	
	/**
	 * 初始化checkbox的状态
	 */
	public void initCheckBoxState(){
		/**
		 * 对基金系列的checkbox进行操作
		 */
		String tempDueTime=sharedPreferences.getString("dueTime_1", "1000000");
		
		// Character i of the stored string drives checkbox i, where index 0 is "no limit" and
		// indexes 1 to 6 are the ranges in layout order; a '1' ticks the box and any other
		// character leaves it as inflated. For example, "0110000" ticks the "within one month" and
		// "one to three months" boxes. Characters past index 6 are ignored. A shorter string
		// leaves the later boxes untouched. When the key is absent, the default "1000000" ticks
		// only "no limit".
		for(int i=0;i<tempDueTime.length();i++){
			if(tempDueTime.substring(i, i+1).equals("1")){
				if(i==0){
					checkbox_no_limit.setChecked(true);
				}
				if(i==1){
					checkbox_within_m1.setChecked(true);
				}
				if(i==2){
					checkbox_between_m1_m3.setChecked(true);
				}
				if(i==3){
					checkbox_between_m3_m6.setChecked(true);
				}
				if(i==4){
					checkbox_between_m6_y1.setChecked(true);
				}
				if(i==5){
					checkbox_over_y1.setChecked(true);
				}
				if(i==6){
					checkbox_over_y2.setChecked(true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 按钮层
		 */
		case R.id.button_center:
			finish();
			break;
		case R.id.button_sure:
			// Appends one digit per checkbox in the same order that initCheckBoxState reads them,
			// so a saved value round-trips; for example, ticking only "over two years" yields
			// "0000001".
			StringBuffer dueTime=new StringBuffer();
			boolean anyChecked=false;
			/**
			 * 对基金系列的checkbox进行操作
			 */
			if(checkbox_no_limit.isChecked()){
				dueTime.append(1);
				anyChecked=true;
			}else{
				dueTime.append(0);
			}
			
			if(checkbox_within_m1.isChecked()){
				dueTime.append(1);
				anyChecked=true;
			}else{
				dueTime.append(0);
			}
			
			if(checkbox_between_m1_m3.isChecked()){
				dueTime.append(1);
				anyChecked=true;
			}else{
				dueTime.append(0);
			}
			
			if(checkbox_between_m3_m6.isChecked()){
				dueTime.append(1);
				anyChecked=true;
			}else{
				dueTime.append(0);
			}
			
			if(checkbox_between_m6_y1.isChecked()){
				dueTime.append(1);
				anyChecked=true;
			}else{
				dueTime.append(0);
			}
			
			if(checkbox_over_y1.isChecked()){
				dueTime.append(1);
				anyChecked=true;
			}else{
				dueTime.append(0);
			}
			
			if(checkbox_over_y2.isChecked()){
				dueTime.append(1);
				anyChecked=true;
			}else{
				dueTime.append(0);
			}
			
			// The preference is only overwritten when at least one box is ticked; otherwise the
			// screen stays open with a toast and the previous value is kept.
			if(anyChecked){
				// commit writes the value synchronously, so it is stored before the caller
				// receives result code 4 and reads the preference again.
				sharedPreferences.edit().putString("dueTime_1", dueTime.toString()).commit();
				this.setResult(4);
				this.finish();
			}else{
				//最少需要选择一个标签
				Toast.makeText(getApplicationContext(), "最少选择一个吧", Toast.LENGTH_LONG).show();
			}
			break;
		// Ticking a specific range clears "no limit"; unticking it leaves the other boxes
		// unchanged, so all seven can end up clear.
		case R.id.layout_within_m1:
			if(checkbox_within_m1.isChecked()){
				checkbox_within_m1.setChecked(false);
			}else{
				checkbox_no_limit.setChecked(false);
				checkbox_within_m1.setChecked(true);
			}
			break;
		case R.id.layout_between_m1_m3:
			if(checkbox_between_m1_m3.isChecked()){
				checkbox_between_m1_m3.setChecked(false);
			}else{
				checkbox_no_limit.setChecked(false);
				checkbox_between_m1_m3.setChecked(true);
			}
			break;
		case R.id.layout_between_m3_m6:
			if(checkbox_between_m3_m6.isChecked()){
				checkbox_between_m3_m6.setChecked(false);
			}else{
				checkbox_no_limit.setChecked(false);
				checkbox_between_m3_m6.setChecked(true);
			}
			break;
		case R.id.layout_between_m6_y1:
			if(checkbox_between_m6_y1.isChecked()){
				checkbox_between_m6_y1.setChecked(false);
			}else{
				checkbox_no_limit.setChecked(false);
				checkbox_between_m6_y1.setChecked(true);
			}
			break;
		case R.id.layout_over_y1:
			if(checkbox_over_y1.isChecked()){
				checkbox_over_y1.setChecked(false);
			}else{
				checkbox_no_limit.setChecked(false);
				checkbox_over_y1.setChecked(true);
			}
			break;
		case R.id.layout_over_y2:
			if(checkbox_over_y2.isChecked()){
				checkbox_over_y2.setChecked(false);
			}else{
				checkbox_no_limit.setChecked(false);
				checkbox_over_y2.setChecked(true);
			}
			break;
		// Ticking "no limit" clears all six ranges. Unticking it clears nothing else, which can
		// leave every box empty until confirm rejects that state.
		case R.id.layout_no_limit:
			if(checkbox_no_limit.isChecked()){
				checkbox_no_limit.setChecked(false);
			}else{
				checkbox_no_limit.setChecked(true);
				checkbox_within_m1.setChecked(false);
				checkbox_between_m1_m3.setChecked(false);
				checkbox_between_m3_m6.setChecked(false);
				checkbox_between_m6_y1.setChecked(false);
				checkbox_over_y1.setChecked(false);
				checkbox_over_y2.setChecked(false);
			}
			break;
		}
	}
}
