/*
 * Presents four amount choices and stores the chosen one as an int from 1 to 4 under
 * "money_values" in the "ivy_data" preferences. On open, the stored value, 1 when unset, checks
 * the matching box. Tapping a row writes its number and closes the screen, while back closes it
 * without writing.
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

/**
 * 金额设置界面，有四个选项，选择结果保存在money_values中。
 */
public class AmountSetting extends Activity implements View.OnClickListener {

	private Button button_back;
	
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout4;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	private CheckBox checkBox4;
	
	private SharedPreferences sharedPreferences;

	/**
	 * 初始化界面，同时获得sharedPreferences对象.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amount_setting);
		sharedPreferences = getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
		init();
		initCheckBoxState();
	}

	/**
	 * 读取sharedPreference里的数据，更新布局里面复选框的状态。
	 */
	private void initCheckBoxState() {
		// The default of 1 checks the first box when nothing has been saved; a stored value
		// outside 1 to 4 checks none.
		int mValues = sharedPreferences.getInt("money_values", 1);
		switch (mValues) {
		case 1:
			checkBox1.setChecked(true);
			break;
		case 2:
			checkBox2.setChecked(true);
			break;
		case 3:
			checkBox3.setChecked(true);
			break;
		case 4:
			checkBox4.setChecked(true);
			break;
		}
	}

	/**
	 * 初始化布局，同时为控件绑定监听器
	 */
	private void init() {
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setOnClickListener(this);
		checkBox1 = (CheckBox) findViewById(R.id.check1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout2.setOnClickListener(this);
		checkBox2 = (CheckBox) findViewById(R.id.check2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		relativeLayout3.setOnClickListener(this);
		checkBox3 = (CheckBox) findViewById(R.id.check3);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		relativeLayout4.setOnClickListener(this);
		checkBox4 = (CheckBox) findViewById(R.id.check4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.relativeLayout1:
			// commit writes synchronously before finish, so the screen that resumes reads the new
			// choice.
			sharedPreferences.edit().putInt("money_values", 1).commit();
			finish();
			break;
		case R.id.relativeLayout2:
			sharedPreferences.edit().putInt("money_values", 2).commit();
			finish();
			break;
		case R.id.relativeLayout3:
			sharedPreferences.edit().putInt("money_values", 3).commit();
			finish();
			break;
		case R.id.relativeLayout4:
			sharedPreferences.edit().putInt("money_values", 4).commit();
			finish();
			break;
		}
	}
}
