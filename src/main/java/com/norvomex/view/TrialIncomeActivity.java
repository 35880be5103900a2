/*
 * Lets the user enter an investment amount on an in-screen numeric keypad, shows the projected
 * earnings for a term chosen by the caller, and records the purchase. onCreate wires the views,
 * the keypad and two slide animations, and onResume re-reads the term code, rate and limits from
 * the launching Intent. Digits build up in totalNum and are mirrored into edit_input. Only when
 * the keypad finishes hiding does EarningsCalculation parse that text into myMoney and show the
 * earnings. The add button uses that stored myMoney, so a hide animation makes it clickable and a
 * show animation turns that off again.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.dao.MyAssetsDao;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.DateTimeTools;
import com.norvomex.tools.PublicString;

import java.util.Calendar;
import java.util.HashMap;

public class TrialIncomeActivity extends Activity implements OnClickListener {

	private Button button_back;
	private EditText edit_input;

	// 收益标题、投资收益、起始日期
	private TextView textView_earnings_title, textView_earnings,
			textView_date;
	private ImageButton button_add_assets;

	/**
	 * Launching Intent, kept so initData and the add handler can read its extras (dateType, reate,
	 * low, high, id, from_recommend) again later.
	 */
	private Intent intent;

	// 日期格式化工具
	private DateTimeTools timeTools;
	private int high;
	// 最小起购金额
	private int low;
	// 投资期限
	private int maturity = 0;
	/**
	 * Term code from the Intent: 1..6 mean 3 months, 6 months, 1, 2, 3 and 5 years. It drives the
	 * title, maturity, the earnings formula and the duration array index.
	 */
	private int dateType = 0;
	/**
	 * Amount in yuan, set only by EarningsCalculation; 0 means no amount and blocks saving.
	 */
	private float myMoney = 0;
	/**
	 * Rate in percent from the "reate" extra; for example, 4 means 4%.
	 */
	private float reate = 0;
	/**
	 * Digits typed on the keypad; an empty string means no amount and is displayed as 0.
	 */
	private String totalNum = "";
	// 定义底部键盘中键盘和按钮
	private RelativeLayout relativeLayout_keySet;
	private Button button_up_down;
	private Button Button_1;
	private Button Button_2;
	private Button Button_3;
	private Button Button_4;
	private Button Button_5;
	private Button Button_6;
	private Button Button_7;
	private Button Button_8;
	private Button Button_9;
	private Button Button_0;
	// 定义删除按钮
	private Button Button_canceled;
	// 定义确定按钮
	private Button Button_determine;

	// 定义出入动画
	private Animation sliding_in;
	private Animation sliding_out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trial_income);
		intent = getIntent();
		init();
		initKeySet();
		 initAnimation();
		// 将光标置于文末
		edit_input.setSelection(edit_input.getText().length());
	}

	private void init() {
		// 后退
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		// 输入金额
		edit_input = (EditText) findViewById(R.id.edit_input);
		// Touches go to MyOnTouchListener, so the custom keypad opens instead of the system soft
		// keyboard.
		edit_input.setOnTouchListener(new MyOnTouchListener());
		// 收益标题
		textView_earnings_title = (TextView) findViewById(R.id.textView_earnings_title);
		// 投资收益
		textView_earnings = (TextView) findViewById(R.id.textView_earnings);
		textView_date = (TextView) findViewById(R.id.textView_date);
		textView_date.setOnClickListener(this);
		// Formats the default start date; the date picker later writes the same year-month-day
		// order but without zero padding.
		timeTools = new DateTimeTools("yyyy-MM-dd");
		button_add_assets = (ImageButton) findViewById(R.id.button_add_assets);
		button_add_assets.setOnClickListener(this);
	}

	private void initKeySet() {
		// 底部完整键盘
		relativeLayout_keySet = (RelativeLayout) findViewById(R.id.relativeLayout_keySet);
		// 底部键盘的显示与隐藏
		button_up_down = (Button) findViewById(R.id.button_up_down);
		// 1~9键，0键，确定键，删除键
		Button_1 = (Button) findViewById(R.id.Button_1);
		Button_2 = (Button) findViewById(R.id.Button_2);
		Button_3 = (Button) findViewById(R.id.Button_3);
		Button_4 = (Button) findViewById(R.id.Button_4);
		Button_5 = (Button) findViewById(R.id.Button_5);
		Button_6 = (Button) findViewById(R.id.Button_6);
		Button_7 = (Button) findViewById(R.id.Button_7);
		Button_8 = (Button) findViewById(R.id.Button_8);
		Button_9 = (Button) findViewById(R.id.Button_9);
		Button_0 = (Button) findViewById(R.id.Button_0);
		Button_canceled = (Button) findViewById(R.id.Button_canceled);
		Button_determine = (Button) findViewById(R.id.Button_determine);

		button_up_down.setOnClickListener(this);
		Button_1.setOnClickListener(this);
		Button_2.setOnClickListener(this);
		Button_3.setOnClickListener(this);
		Button_4.setOnClickListener(this);
		Button_5.setOnClickListener(this);
		Button_6.setOnClickListener(this);
		Button_7.setOnClickListener(this);
		Button_8.setOnClickListener(this);
		Button_9.setOnClickListener(this);
		Button_0.setOnClickListener(this);
		Button_canceled.setOnClickListener(this);
		Button_determine.setOnClickListener(this);

	}

	private void initAnimation() {
		sliding_in = AnimationUtils.loadAnimation(this, R.anim.in);
		// 保持动画，设置为true，动画转化结束后被应用
		sliding_in.setFillAfter(true);
		// 设置动画的监听器
		sliding_in.setAnimationListener(new AnimationListener() {

			// 设置动画开始的事件
			@Override
			public void onAnimationStart(Animation animation) {
			}

			// 设置重复的动画的动作
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// 设置动画结束的事件
			@Override
			public void onAnimationEnd(Animation animation) {
				// With fill-after the final transform would stay applied; clearing it leaves the
				// GONE/VISIBLE state set in onClick to decide what shows.
				relativeLayout_keySet.clearAnimation();// 取消动画
				// The keypad has just been hidden, so the amount is final: saving is enabled and
				// myMoney plus the earnings text are refreshed from edit_input.
				button_add_assets.setClickable(true);

				EarningsCalculation();
			}
		});

		sliding_out = AnimationUtils.loadAnimation(this, R.anim.out);
		sliding_out.setFillAfter(true);
		sliding_out.setAnimationListener(new AnimationListener() {
			// 动画开始
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				relativeLayout_keySet.clearAnimation();// 取消动画
				// The keypad is showing again, so saving stays blocked until the next hide
				// recomputes myMoney.
				button_add_assets.setClickable(false);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so returning here resets the title, limits and start date to today
		// and replaces a date picked earlier.
		initData();
	}

	private void initData() {
		// Defaults to 1 (three months) when the extra is absent; a value outside 1..6 leaves time
		// null and maturity at its previous value.
		dateType = intent.getIntExtra("dateType", 1);
		String time = null;
		// 约定好的数字：1代表3个月， 2代表6个月， 3代表1年， 4代表2年， 5代表3年， 6代表5年
		switch (dateType) {
		case 1:
			time = "3个月收益：";
			maturity = 90;
			break;
		case 2:
			time = "6个月收益：";
			maturity = 180;
			break;
		case 3:
			time = "1年收益：";
			maturity = 365;
			break;
		case 4:
			time = "2年收益：";
			maturity = 365 * 2;
			break;
		case 5:
			time = "3年收益：";
			maturity = 365 * 3;
			break;
		case 6:
			time = "5年收益：";
			maturity = 365 * 5;
			break;
		default:
			break;
		}
		textView_earnings_title.setText(time);
		reate = intent.getFloatExtra("reate", 0);
		low = intent.getIntExtra("low", 0);
		high = intent.getIntExtra("high", 0);
		textView_date.setText(timeTools.getStringTimeForLong(System.currentTimeMillis()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_up_down:
			// Toggle: hiding plays sliding_in, whose end triggers the earnings calculation;
			// showing plays sliding_out.
			if (relativeLayout_keySet.getVisibility() == View.VISIBLE) {
				relativeLayout_keySet.setVisibility(View.GONE);
				relativeLayout_keySet.startAnimation(sliding_in);
			} else {
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			break;
		case R.id.Button_1:
			input("1", false);
			break;
		case R.id.Button_2:
			input("2", false);
			break;
		case R.id.Button_3:
			input("3", false);
			break;
		case R.id.Button_4:
			input("4", false);
			break;
		case R.id.Button_5:
			input("5", false);
			break;
		case R.id.Button_6:
			input("6", false);
			break;
		case R.id.Button_7:
			input("7", false);
			break;
		case R.id.Button_8:
			input("8", false);
			break;
		case R.id.Button_9:
			input("9", false);
			break;
		case R.id.Button_canceled:
			input("", true);
			break;
		case R.id.Button_0:
			input("0", false);
			break;
		case R.id.Button_determine:
			// The confirm key uses the same toggle, so pressing it while the keypad is visible
			// hides it and computes earnings.
			if (relativeLayout_keySet.getVisibility() == View.VISIBLE) {
				relativeLayout_keySet.setVisibility(View.GONE);
				relativeLayout_keySet.startAnimation(sliding_in);
			} else {
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			break;
		case R.id.textView_date:
			Calendar c = Calendar.getInstance();
			DatePickerDialog d = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, hence the +1.
							textView_date.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
			d.show();
			break;
		case R.id.button_add_assets:
			// myMoney reflects the amount as of the last keypad hide; for example, deleting to
			// empty shows "0", which parses to 0 and leads to this prompt.
			if (myMoney == 0) {
				showDialog("请输入金额");
			} else if (myMoney > 100000000) {
				showDialog("金额太大");
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", intent.getStringExtra("id"));
				String[] items = getResources().getStringArray(R.array.select_times);
				int i = 1;
				// Maps term code 1..6 to array index 0..5, so dateType 3 picks items[2]; a code of
				// 0 or less keeps index 1.
				if(dateType>0){
					i = dateType-1;
				}
				map.put("duration",items[i]);
				// Three- and six-month terms use month arithmetic; other terms add maturity as a
				// day count, for example 730 days for two years.
				if (maturity == 90) {
					map.put("enddate", DateShare.getMonthsAfter(textView_date
							.getText().toString(), 3));
				} else if (maturity == 180) {
					map.put("enddate", DateShare.getMonthsAfter(textView_date
							.getText().toString(), 6));
				} else {
					map.put("enddate", DateShare.getDaysAfter(textView_date
							.getText().toString(), maturity));
				}
				map.put("amount", String.valueOf(myMoney));
				map.put("interest", String.valueOf(reate));
				// The minimum check runs after the map is built but before anything is stored; a
				// low of 0 turns the check off.
				if(low>0&&myMoney<low){
					Toast.makeText(getApplicationContext(), "起始金额不能低于"+low+"元", Toast.LENGTH_SHORT).show();
					return ;
				}
				MyAssetsDao myAssetsDao = new MyAssetsDao(getApplicationContext());
				// A positive return from insertAssets counts as success; otherwise nothing more
				// happens and the screen stays open.
				if(myAssetsDao.insertAssets(map, 5)>0){
					// DateShare.buyPro runs only when the caller did not set from_recommend to
					// true.
					if(!intent.getBooleanExtra("from_recommend",false))
					{
						DateShare.buyPro(this, String.valueOf(myMoney));
					}
					showDialog();
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Appends one digit or clears the amount, then mirrors totalNum into edit_input.
	 */
	private void input(String num, boolean delete) {
		if (!delete) {
			String strNum = totalNum + num;
			// Checks the value before appending: "12" plus "3" is parsed as 123 and compared with
			// PublicString.maxNum, and if it is too large totalNum stays unchanged.
			if (Long.parseLong(strNum) > PublicString.maxNum) {
				showDialog("金额太大");
				return;
			}
			totalNum += num;
		} else {
			// The delete key clears the whole amount, not only the last digit.
			if (totalNum.length() > 0)
				totalNum = "";
		}
		if (totalNum != null && (!totalNum.equals(""))) {
			edit_input.setText(totalNum);
		} else {
			edit_input.setText("0");
		}
		// The text is replaced as a whole, so the cursor is moved back after the last digit.
		edit_input.setSelection(edit_input.getText().length());
	}

	/**
	 * Success dialog; its OK button returns the bought amount under "buy" with result code 0 and
	 * closes the screen.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您这笔投资已经完成! 可以在“我的资产”页中看到");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.putExtra("buy", myMoney);
				setResult(0, intent);
				finish();
			}
		});
		builder.create().show();
	}

	// 收益计算
	private void EarningsCalculation() {
		if (!edit_input.getText().toString().equals("")) {
			// Parses the whole displayed text as a number of yuan, so an empty keypad shown as "0"
			// gives 0.
			myMoney = Long.parseLong(edit_input.getText().toString());

			// 收益:3个月 = myMoney * 收益率 / 100 / 4 , 6个月 = myMoney * 收益率 / 100 / 2 , 1年
			// = myMoney * 收益率 / 100 , 2年 = myMoney * 收益率 / 100 * 2, 3年 = myMoney *
			// 收益率 /
			// 100 * 3, 5年 = myMoney * 收益率 / 100 * 5
			float earnings = 0;
			// 按照约定好的数字计算收益
			switch (dateType) {
			// Simple interest scaled by term: 10000 yuan at a reate of 4 for three months gives
			// 10000*4/100/4 = 100 yuan; other codes leave 0.
			case 1:
				earnings = myMoney * reate / 100 / 4;
				break;
			case 2:
				earnings = myMoney * reate / 100 / 2;
				break;
			case 3:
				earnings = myMoney * reate / 100;
				break;
			case 4:
				earnings = myMoney * reate / 100 * 2;
				break;
			case 5:
				earnings = myMoney * reate / 100 * 3;
				break;
			case 6:
				earnings = myMoney * reate / 100 * 5;
				break;
			default:
				break;
			}

			textView_earnings.setText(DateShare.formatFloat(earnings)+"元");
		}
	}

	/**
	 * 弹出提示框
	 * 
	 * @param message
	 *            内容
	 */
	private void showDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		// The listener is empty; pressing the button only dismisses the dialog.
		builder.setNegativeButton("好", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/**
	 * Handles touches on edit_input without raising the soft keyboard, and opens the custom keypad
	 * if it is hidden.
	 */
	private class MyOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int inType = edit_input.getInputType(); // backup the input type
			// While the default handler runs with TYPE_NULL, the touch can move focus and the
			// cursor without the system keyboard appearing; restoring the type afterwards keeps
			// the field's setting.
			edit_input.setInputType(InputType.TYPE_NULL); // disable soft input
			edit_input.onTouchEvent(event); // call default handler
			edit_input.setInputType(inType); // restore input type
			// 将光标置于文末
			edit_input.setSelection(edit_input.getText().length());

			// 显示键盘
			if (relativeLayout_keySet.getVisibility() == View.GONE) {
				// A touch only opens the keypad; it never hides it.
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			return true; // return true as we have handled the event
		}

	}
}
