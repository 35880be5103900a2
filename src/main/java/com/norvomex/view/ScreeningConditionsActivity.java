/*
 * Shows and edits the product filter settings, all kept in the shared preferences file "ivy_data".
 * onCreate binds the views and click listeners once. onResume rereads the bank and city choices,
 * the yield percent and the due-time, start-point and income-type strings, and renders them, so
 * values saved by the sub-screens appear on return. Clicks either toggle the bank or city radio
 * pairs and write "filter_banks" or "filter_citys" directly, or open a setup or sub-filter screen.
 * parseInfo turns a stored string of '0' and '1' characters into labels from the matching array.
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.BankDao;
import com.norvomex.model.BankModel;

import java.util.List;

/**
 * 产品筛选条件
 */
public class ScreeningConditionsActivity extends Activity implements
		OnClickListener {

	private Button button_back;
	private SharedPreferences sharedPreferences;

	// 银行
	private ImageView imageButton_selectUsedBanks;
	// 添加城市
	private ImageButton imageButton_selectUsedCity;

	private RadioButton radioButton_bank;
	private RadioButton radioButton_bank1;

	private RadioButton radioButton_city;
	private RadioButton radioButton_city1;

	private TextView textView_used_banks;
	private TextView textView_used_city;

	private RelativeLayout relativeLayout_city_no;
	private RelativeLayout relativeLayout_city_yes;
	private RelativeLayout relativeLayout_banks_no;
	private RelativeLayout relativelayout_banks_yes;

	// 收益率布局
	private RelativeLayout layout_yield;
	// 选择期限
	private RelativeLayout layout_lifetime;
	// 起点金额
	private RelativeLayout layout_startpoint;

	// 收益类型
	private RelativeLayout layout_profitclass;
	/**
	 * Yield threshold as stored under "areturn_1". A value of 0 shows as no limit, and the label
	 * shows percent/10, so a stored 35 reads "3.5%".
	 */
	private float percent = 0;
	// 选择期限当前选择状态
	private String dueTime;
	// 选择起点金额当前选择状态
	private String startPoint;
	// 选择收益类型当前选择状态
	private String incomeType;

	/**
	 * Bank names, each with a trailing comma, filled by setBankArray only when parseInfo runs with
	 * type 1; the indexes follow the order queryAllBank returns.
	 */
	private String[] allBanksInfo;

	/**
	 * Indexed by character position in the stored due-time string: a '1' at position i selects
	 * dueTimeInfo[i], so a '1' past the array's end would throw. The same holds for the two arrays
	 * below.
	 */
	private String[] dueTimeInfo = { "不限", "1个月以内", "1个月到3个月", "3个月到6个月",
			"6个月到1年", "1年以上", "2年以上" };

	private String[] incomeTypeInfo = { "不限", "保证收益", "保本浮动收益",
			"非保本浮动收益" };

	private String[] startPointInfo = { "不限", "5万(含)-10万", "10万(含)-20万",
			"20万(含)-30万", "30万以上" };

	// 传给各筛选子页面的intent flags
	private int flag;

	// 当前选择收益率
	private TextView text_userareturn;
	// 当前选择期限
	private TextView text_userlifetime;
	// 当前选择起点金额
	private TextView text_userstartpoint;
	// 当前选择收益类型
	private TextView text_userprofitclass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screening_conditions);
		sharedPreferences = getSharedPreferences("ivy_data",
				Context.MODE_PRIVATE);
		// Intent flags received here are forwarded unchanged to each filter sub-screen opened from
		// onClick.
		flag = getIntent().getFlags();
		init();

	}

	private void initScreeningState() {
		// Each default string has '1' only at position 0, which maps to "不限" in every label array.
		percent = sharedPreferences.getFloat("areturn_1", 0.0f);
		dueTime = sharedPreferences.getString("dueTime_1", "1000000");
		startPoint = sharedPreferences.getString("start_point_1", "10000");
		incomeType = sharedPreferences.getString("income_type_1", "1000");

		// Float division keeps the decimal, so a stored 35 is shown as "3.5%".
		text_userareturn.setText(percent == 0 ? "不限" : percent / 10 + "%");

		// For example, "0010000" has '1' only at index 2, so the label becomes "1个月到3个月".
		text_userlifetime.setText(parseInfo(dueTime, 4).toString());
		text_userstartpoint.setText(parseInfo(startPoint, 5).toString());
		text_userprofitclass.setText(parseInfo(incomeType, 6).toString());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so choices saved by the setup and filter screens
		// are shown without needing their results.
		initMybanksNum();
		initMyCity();
		initScreeningState();
	}

	private void init() {
		// 标题栏相关
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);

		// 银行。。。
		relativeLayout_banks_no = (RelativeLayout) findViewById(R.id.relativeLayout_banks_no);
		relativeLayout_banks_no.setOnClickListener(this);

		radioButton_bank = (RadioButton) findViewById(R.id.radioButton_bank);
		relativelayout_banks_yes = (RelativeLayout) findViewById(R.id.relativelayout_banks_yes);
		relativelayout_banks_yes.setOnClickListener(this);
		radioButton_bank1 = (RadioButton) findViewById(R.id.radioButton_bank1);
		textView_used_banks = (TextView) findViewById(R.id.textView_used_banks);

		imageButton_selectUsedBanks = (ImageView) findViewById(R.id.imageButton_selectUsedBanks);
		imageButton_selectUsedBanks.setOnClickListener(this);

		// 城市。。
		relativeLayout_city_no = (RelativeLayout) findViewById(R.id.relativeLayout_city_no);
		relativeLayout_city_no.setOnClickListener(this);
		radioButton_city = (RadioButton) findViewById(R.id.radioButton_city);
		relativeLayout_city_yes = (RelativeLayout) findViewById(R.id.relativeLayout_city_yes);
		relativeLayout_city_yes.setOnClickListener(this);
		radioButton_city1 = (RadioButton) findViewById(R.id.radioButton_city1);
		textView_used_city = (TextView) findViewById(R.id.textView_used_city);

		imageButton_selectUsedCity = (ImageButton) findViewById(R.id.imageButton_selectUsedCity);
		imageButton_selectUsedCity.setOnClickListener(this);

		// 收益率相关
		layout_yield = (RelativeLayout) findViewById(R.id.layout_yield);
		layout_yield.setOnClickListener(this);
		text_userareturn = (TextView) findViewById(R.id.text_userareturn);
		// 期限
		layout_lifetime = (RelativeLayout) findViewById(R.id.layout_lifetime);
		layout_lifetime.setOnClickListener(this);
		text_userlifetime = (TextView) findViewById(R.id.text_userlifetime);
		// 起点金额
		layout_startpoint = (RelativeLayout) findViewById(R.id.layout_startpoint);
		layout_startpoint.setOnClickListener(this);
		text_userstartpoint = (TextView) findViewById(R.id.text_userstartpoint);
		// 收益类型
		layout_profitclass = (RelativeLayout) findViewById(R.id.layout_profitclass);
		layout_profitclass.setOnClickListener(this);
		text_userprofitclass = (TextView) findViewById(R.id.text_userprofitclass);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			// Filter changes made on this screen were already committed to preferences, so
			// cancelling does not undo them.
			setResult(RESULT_CANCELED);
			this.finish();
			break;
		case R.id.relativeLayout_banks_no:
			// 不限
			radioButton_bank.setChecked(true);
			radioButton_bank1.setChecked(false);
			// initMybanksNum treats exactly "不限" as no limit; any other stored value checks the
			// my-banks radio.
			sharedPreferences.edit()
					.putString("filter_banks", "不限")
					.commit();
			break;

		case R.id.relativelayout_banks_yes:
			// 我的银行
			String myBanks = sharedPreferences.getString("my_banks", "");
			// With no saved bank list, the radios stay as they are; onActivityResult for request
			// code 99 turns on the filter once a list exists.
			if (myBanks.equals("")) {
				// 没有银行,首次设置
				Intent intent = new Intent(this, GuideSetBankActivity.class);
				startActivityForResult(intent, 99);
			} else {
				// 有银行
				radioButton_bank.setChecked(false);
				radioButton_bank1.setChecked(true);
				// The empty string, not "不限", marks the my-banks filter as on.
				sharedPreferences.edit()
						.putString("filter_banks", "").commit();
			}
			break;

		case R.id.relativeLayout_city_no:
			// 所有城市
			radioButton_city.setChecked(true);
			radioButton_city1.setChecked(false);
			sharedPreferences.edit()
					.putString("filter_citys", "不限")
					.commit();
			break;
		case R.id.relativeLayout_city_yes:
			// 我的城市
			String city = sharedPreferences.getString("my_city", "");
			if (city.equals("")) {
				// 未设置 ,首次设置,设置以后回到此activity
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSetingEntry", true);
				Intent intent = new Intent(this, GuideSetCityActivity.class);
				// Flag 1 and the isSetingEntry extra go to the city setup screen; request code 98
				// sends its return to onActivityResult.
				intent.setFlags(1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 98);
			} else {
				// 有城市
				radioButton_city.setChecked(false);
				radioButton_city1.setChecked(true);
				sharedPreferences.edit()
						.putString("filter_citys", "").commit();
			}
			break;

		case R.id.imageButton_selectUsedBanks:
			// Opened without awaiting a result: onResume refreshes the bank count afterwards, but
			// the filter choice is left unchanged.
			Intent intent = new Intent(this, GuideSetBankActivity.class);
			startActivity(intent);
			break;
		case R.id.imageButton_selectUsedCity:
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSetingEntry", true);
			Intent intent2 = new Intent(this, GuideSetCityActivity.class);
			intent2.setFlags(1);
			intent2.putExtras(bundle);
			startActivity(intent2);
			break;

		// 收益率
		case R.id.layout_yield:
			Intent intent1 = new Intent(this, ScreeningIncomeActivity.class);
			// Forwards the flags this screen was started with.
			intent1.setFlags(flag);
			startActivity(intent1);
			break;

		// 期限
		case R.id.layout_lifetime:
			Intent intent5 = new Intent(this, ChooseProductDueActivity.class);
			intent5.setFlags(flag);
			startActivity(intent5);
			break;

		// 起点金额
		case R.id.layout_startpoint:
			Intent intent3 = new Intent(this, ChooseStartPointActivity.class);
			intent3.setFlags(flag);
			startActivity(intent3);
			break;

		// 类型
		case R.id.layout_profitclass:
			Intent intent4 = new Intent(this, IncomeTypeActivity.class);
			intent4.setFlags(flag);
			startActivity(intent4);
			break;
		}
	}

	// 设置我的银行/城市回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 银行:
		if (requestCode == 99) {
			String myBanks = sharedPreferences.getString("my_banks", "");
			if (!myBanks.equals("")) {
				sharedPreferences.edit()
						.putString("filter_banks", "").commit();
			}
		}
		// 城市回调
		if (requestCode == 98) {
			String city = sharedPreferences.getString("my_city", "");
			if (!city.equals("")) {
				sharedPreferences.edit()
						.putString("filter_citys", "").commit();
			}
		}
	}

	private void setBankArray() {
		// Rebuilds allBanksInfo from the database on each call.
		BankDao bankDao = new BankDao(getApplicationContext());
		List<BankModel> allBanks = bankDao.queryAllBank();
		allBanksInfo = new String[allBanks.size()];
		for (int i = 0; i < allBanks.size(); i++) {
			allBanksInfo[i] = allBanks.get(i).getbName() + ",";
		}

	}

	/**
	 * 此函数的返回类型为StringBuffer
	 * 
	 * @param parseType
	 *            解析类型(1:银行解析 4:期限 5:起点金额 6:收益类型)
	 */
	private StringBuffer parseInfo(String info, int parseType) {
		// Each position i whose character is "1" appends entry i of the array for parseType; any
		// other character is skipped. Types 4 and 5 append labels with no separator, type 6
		// appends a comma after each label, and type 1 reloads the bank list at every matching
		// position.
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < info.length(); i++) {
			String t = info.substring(i, i + 1);
			if (t.equals("1")) {
				if (parseType == 4) {

					sb.append(dueTimeInfo[i]);
				} else if (parseType == 6) {

					sb.append(incomeTypeInfo[i]).append(",");
				} else if (parseType == 5) {

					sb.append(startPointInfo[i]);
				} else if (parseType == 1) {
					// Requeries the database for each selected bank; position i in info must line
					// up with position i in the queried list.
					setBankArray();
					sb.append(allBanksInfo[i]);
				}

			}
		}

		// 收益类型去掉sb的最后一个,
		if (parseType == 6) {

			// Drops the last comma: "0110" first builds "保证收益,保本浮动收益," and ends as "保证收益,保本浮动收益".
			String trimmed = sb.substring(0, sb.length() - 1);
			sb.delete(0, sb.length());
			sb.append(trimmed);
		}

		return sb;

	}

	// 设置我的城市文案
	private void initMyCity() {
		String filterCitys = sharedPreferences.getString(
				"filter_citys", "不限");
		// Any value other than "不限", including the empty string written when my cities is
		// selected, checks the my-city radio.
		if (filterCitys.equals("不限")) {
			radioButton_city.setChecked(true);
			radioButton_city1.setChecked(false);
		} else {
			radioButton_city.setChecked(false);
			radioButton_city1.setChecked(true);
		}

		String myCity = sharedPreferences.getString("my_city", "");
		if (myCity.equals("")) {
			// 未设置
			textView_used_city.setText(getString(R.string.city_set) + "(未设置)");
		} else {
			// my_city holds '|'-separated fields; only the first one is shown in the parentheses.
			String[] cityInfo = myCity.split("\\|");
			textView_used_city.setText(getString(R.string.city_set) + "("
					+ cityInfo[0] + ")");
		}
	}

	// 初始化banks中当前选择text信息
	private void initMybanksNum() {
		String filterBanks = sharedPreferences.getString(
				"filter_banks", "不限");
		if (filterBanks.equals("不限")) {
			radioButton_bank.setChecked(true);
			radioButton_bank1.setChecked(false);

		} else {
			radioButton_bank.setChecked(false);
			radioButton_bank1.setChecked(true);

		}

		String myBanksStr = sharedPreferences.getString("my_banks", "");
		if (!myBanksStr.equals("")) {
			// The number of '|'-separated entries is the bank count shown; when my_banks is empty,
			// the label keeps the text from its layout.
			String[] myBanks = myBanksStr.split("\\|");
			textView_used_banks.setText(getString(R.string.yes_bank) + "("
					+ myBanks.length + "家" + ")");
		}
	}

}
