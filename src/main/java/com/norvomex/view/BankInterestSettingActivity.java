/*
 * Lets the user choose between no bank filter and only their common banks for the interest list.
 * The choice is stored under "bank_interest_filter_banks" in the shared "ivy_data" preferences.
 * Each radio row commits its value as soon as it is tapped. onResume redraws the radio state and
 * the common-bank count from the stored values, so changes made in the common-bank picker show on
 * return. The confirm button only sets result 0 and closes.
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BankInterestSettingActivity extends Activity implements
		View.OnClickListener {

	private Button button_cancel, button_sure;

	private SharedPreferences sharedPreferences;

	private RelativeLayout relativeLayout_banks_no, relativelayout_banks_yes;

	private RadioButton radioButton_bank, radioButton_bank1;

	private TextView textView_used_banks;

	private ImageView imageButton_selectUsedBanks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_interest_setting);

		sharedPreferences = getSharedPreferences("ivy_data",
				MODE_PRIVATE);

		init();
	}	

	@Override
	protected void onResume() {
		super.onResume();
		
		//初始化常用银行信息
		initMybanksNum();
	}

	private void init() {
		button_cancel = (Button) findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(this);
		button_sure = (Button) findViewById(R.id.button_sure);
		button_sure.setOnClickListener(this);

		relativeLayout_banks_no = (RelativeLayout) findViewById(R.id.relativeLayout_banks_no);
		relativeLayout_banks_no.setOnClickListener(this);
		radioButton_bank = (RadioButton) findViewById(R.id.radioButton_bank);

		relativelayout_banks_yes = (RelativeLayout) findViewById(R.id.relativelayout_banks_yes);
		relativelayout_banks_yes.setOnClickListener(this);
		radioButton_bank1 = (RadioButton) findViewById(R.id.radioButton_bank1);

		textView_used_banks = (TextView) findViewById(R.id.textView_used_banks);
		imageButton_selectUsedBanks = (ImageView) findViewById(R.id.imageButton_selectUsedBanks);
		imageButton_selectUsedBanks.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_selectUsedBanks:// 选择常用银行
			Intent intent = new Intent(this, GuideSetBankActivity.class);
			intent.setFlags(1);
			startActivity(intent);

			break;
		case R.id.button_cancel:// 取消
			finish();
			break;
		case R.id.button_sure:// 确定,退出页面
			setResult(0);
			finish();
			break;
		case R.id.relativeLayout_banks_no:// 不限银行
			// Writes the "不限" value, which the list screen treats as no filter.
			radioButton_bank.setChecked(true);
			radioButton_bank1.setChecked(false);

			sharedPreferences.edit()
					.putString("bank_interest_filter_banks", "不限").commit();
			break;
		case R.id.relativelayout_banks_yes:// 只看常用
			radioButton_bank.setChecked(false);
			radioButton_bank1.setChecked(true);

			// An empty string means only common banks; the list screen then reads
			// "bank_interest_banks" instead.
			sharedPreferences.edit()
					.putString("bank_interest_filter_banks", "").commit();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化常用银行信息
	 */
	private void initMybanksNum() {

		String filterBanks = sharedPreferences.getString(
				"bank_interest_filter_banks", "不限");
		// Only the exact "不限" value checks the first radio; any other stored value, including the
		// empty one, checks the second.
		if (filterBanks.equals("不限")) {
			radioButton_bank.setChecked(true);
			radioButton_bank1.setChecked(false);

		} else {
			radioButton_bank.setChecked(false);
			radioButton_bank1.setChecked(true);

		}
		// 显示常用银行的数量
		String myBanks = sharedPreferences.getString("bank_interest_banks", "");

		if (!myBanks.equals("")) {
			// The count is the number of "|"-separated entries, so "A#3|B#7" shows 2 banks. With
			// no saved list, the label keeps its layout text.
			String bank[] = myBanks.split("\\|");
			textView_used_banks.setText(getString(R.string.yes_bank) + "("
					+ bank.length + "家)");
		}

	}
}
