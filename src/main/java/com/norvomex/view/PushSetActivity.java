/*
 * Shows the push-notification settings screen and keeps each option in the private preferences
 * file "ivy_data". onCreate opens the preferences, finds the views, then sets each checkbox and
 * radio button from its stored value. A tap on an option row flips the view, commits the new value
 * at once, and for the daily picks, bank and night options posts message 1 so mHandler starts a
 * thread that calls PushUtils.SubmitPushData. The weekly income and bought-finance options are
 * only saved locally. onResume shows how many banks are stored under "my_banks".
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.tools.PushUtils;

/**
 * 消息推送设置
 *
 */
public class PushSetActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Opened in onCreate before init and initCheckValues run; every option read and write goes
	 * through this one instance.
	 */
	private SharedPreferences sharedPreferences; // 用来保存本地静态数据

	private Button button_back; // 返回按钮
	// 每日精选
	private RelativeLayout relativeLayout_good_push; // 收益拍档精选
	private CheckBox checkbox_good_push; // 每日收益拍档精选Checkbox
	// 银行降息信息
	private RelativeLayout relativeLayout_no_bank_push; // 不接收银行消息推送
	private RadioButton radioButton_no; // 不接收银行消息推送,Radio
	private RelativeLayout relativeLayout_yes_bank_push; // 接收银行推送
	private RadioButton radioButton_yes; // 接收银行推送
	private TextView textView_used_banks; // 显示我所用的银行信息
	private Button button_selectUsedBanks; // 选择我所用的银行
	// 每周收益提醒
	private RelativeLayout relativelayout_weekly_income_remind; // 每周收益提醒
	private CheckBox checkBox_weekly_income_remind;
	// 购买的理财(如银行高息、低风险)
	private RelativeLayout relativelayout_fin_remind; // 理财信息
	private CheckBox checkBox_fin_remind;
	// 时间限制提醒
	private RelativeLayout relativelayout_time_set; // 时间设置
	private TextView textView_time;
	private CheckBox checkBox_time;

	// 提交Handler
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 提交消息推送参数
				Thread thread = new Thread() {
					@Override
					public void run() {
						PushUtils.SubmitPushData(getApplicationContext());
					}
				};
				thread.start();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_setting);

		/** 读取数据文件 **/
		sharedPreferences = getSharedPreferences("ivy_data", MODE_PRIVATE);

		init();
		// Runs after init because it sets the check state on views that init looks up.
		initCheckValues();
	}

	// 初始化控件
	private void init() {
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);

		// 每日拍档精选
		relativeLayout_good_push = (RelativeLayout) findViewById(R.id.relativeLayout_good_push);
		relativeLayout_good_push.setOnClickListener(this);
		relativeLayout_good_push.setOnTouchListener(this);
		checkbox_good_push = (CheckBox) findViewById(R.id.checkbox_good_push);

		// 银行降息信息
		relativeLayout_no_bank_push = (RelativeLayout) findViewById(R.id.relativeLayout_no_bank_push);
		relativeLayout_no_bank_push.setOnClickListener(this);
		relativeLayout_no_bank_push.setOnTouchListener(this);
		radioButton_no = (RadioButton) findViewById(R.id.radioButton_no);
		relativeLayout_yes_bank_push = (RelativeLayout) findViewById(R.id.relativeLayout_yes_bank_push);
		relativeLayout_yes_bank_push.setOnClickListener(this);
		relativeLayout_yes_bank_push.setOnTouchListener(this);
		radioButton_yes = (RadioButton) findViewById(R.id.radioButton_yes);
		textView_used_banks = (TextView) findViewById(R.id.textView_used_banks);
		button_selectUsedBanks = (Button) findViewById(R.id.button_selectUsedBanks);
		button_selectUsedBanks.setOnClickListener(this);

		// 每周收益提醒
		relativelayout_weekly_income_remind = (RelativeLayout) findViewById(R.id.relativelayout_weekly_income_remind);
		relativelayout_weekly_income_remind.setOnClickListener(this);
		relativelayout_weekly_income_remind.setOnTouchListener(this);
		checkBox_weekly_income_remind = (CheckBox) findViewById(R.id.checkBox_weekly_income_remind);

		// 购买的理财(如银行高息、低风险)
		relativelayout_fin_remind = (RelativeLayout) findViewById(R.id.relativelayout_fin_remind);
		relativelayout_fin_remind.setOnClickListener(this);
		relativelayout_fin_remind.setOnTouchListener(this);
		checkBox_fin_remind = (CheckBox) findViewById(R.id.checkBox_fin_remind);

		// 时间限制提醒
		relativelayout_time_set = (RelativeLayout) findViewById(R.id.relativelayout_time_set);
		relativelayout_time_set.setOnClickListener(this);
		relativelayout_time_set.setOnTouchListener(this);
		textView_time = (TextView) findViewById(R.id.textView_time);
		checkBox_time = (CheckBox) findViewById(R.id.checkBox_time);
	}

	// 初始化各个选择项的选择情况
	private void initCheckValues() {
		// When a key is missing, the three checkbox options default to on. The bank and night
		// options default to off.
		checkbox_good_push.setChecked(sharedPreferences.getBoolean(
				"every_day_good_push", true));
		checkBox_weekly_income_remind.setChecked(sharedPreferences.getBoolean(
				"weekly_income_remind", true));
		checkBox_fin_remind.setChecked(sharedPreferences.getBoolean(
				"have_bought_fin_remind", true));

		// Exactly one of the two radio buttons ends up checked; a missing "bank_push" key shows
		// "no".
		if (!sharedPreferences.getBoolean("bank_push", false)) {
			radioButton_no.setChecked(true);
			radioButton_yes.setChecked(false);
		} else {
			radioButton_no.setChecked(false);
			radioButton_yes.setChecked(true);
		}

		checkBox_time.setChecked(sharedPreferences.getBoolean("night_push",
				false));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.button_back:
			finish();
			break;

		case R.id.relativeLayout_good_push:// 每日拍档精选
			// Reads the checkbox's current state, flips it, and stores the new value. commit()
			// writes synchronously, so the value is saved before message 1 is posted below.
			if (checkbox_good_push.isChecked()) {
				checkbox_good_push.setChecked(false);
				sharedPreferences.edit()
						.putBoolean("every_day_good_push", false).commit();
			} else {
				checkbox_good_push.setChecked(true);
				sharedPreferences.edit().putBoolean("every_day_good_push", true)
						.commit();
			}
			// Posts message 1 so the new settings are sent on a background thread.
			mHandler.sendEmptyMessage(1);
			break;

		case R.id.relativeLayout_no_bank_push:// 不接受银行降息信息
			// The two radio buttons sit in separate rows. Both are set here by hand so that only
			// one stays checked, and "bank_push" mirrors that choice.
			radioButton_no.setChecked(true);
			radioButton_yes.setChecked(false);
			sharedPreferences.edit().putBoolean("bank_push", false).commit();
			mHandler.sendEmptyMessage(1);
			break;

		case R.id.relativeLayout_yes_bank_push:// 接受银行降息信息
			radioButton_no.setChecked(false);
			radioButton_yes.setChecked(true);
			sharedPreferences.edit().putBoolean("bank_push", true).commit();
			mHandler.sendEmptyMessage(1);
			break;

		case R.id.button_selectUsedBanks:// 选择我的银行
			// Opens bank selection. When the user comes back, onResume runs again and refreshes
			// the bank count label.
			Intent intent = new Intent(this, GuideSetBankActivity.class);
			startActivity(intent);
			break;

		case R.id.relativelayout_weekly_income_remind:// 每周收益提醒
			// Toggled and saved like the daily picks option, but no submit message is posted.
			if (checkBox_weekly_income_remind.isChecked()) {
				checkBox_weekly_income_remind.setChecked(false);
				sharedPreferences.edit()
						.putBoolean("weekly_income_remind", false).commit();
			} else {
				checkBox_weekly_income_remind.setChecked(true);
				sharedPreferences.edit()
						.putBoolean("weekly_income_remind", true).commit();
			}
			break;

		case R.id.relativelayout_fin_remind:// 购买理财信息提醒
			if (checkBox_fin_remind.isChecked()) {
				checkBox_fin_remind.setChecked(false);
				sharedPreferences.edit()
						.putBoolean("have_bought_fin_remind", false).commit();
			} else {
				checkBox_fin_remind.setChecked(true);
				sharedPreferences.edit()
						.putBoolean("have_bought_fin_remind", true).commit();
			}
			break;

		case R.id.relativelayout_time_set:// 时间限制提醒
			// Toggles "night_push" and then posts a submit, as the daily picks option does.
			if (checkBox_time.isChecked()) {
				checkBox_time.setChecked(false);
				sharedPreferences.edit().putBoolean("night_push", false)
						.commit();
			} else {
				checkBox_time.setChecked(true);
				sharedPreferences.edit().putBoolean("night_push", true)
						.commit();
			}
			mHandler.sendEmptyMessage(1);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false for every view, so the touch is not consumed and the row's click listener
		// still fires.
		switch (v.getId()) {
		default:
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		/** 显示我所选的银行信息 **/
		String myBanks = sharedPreferences.getString("my_banks", "");
		if (!myBanks.equals("")) {
			// The pipe is escaped because split takes a regex, and a bare "|" would be an empty
			// alternation.
			String[] bank = myBanks.split("\\|");
			textView_used_banks.setText(getResources().getString(
					R.string.yes_bank) + "(" + bank.length + "家)");
		}
	}

}
