/*
 * Shows a purchase form for one product, either a fund (intent flags 1, or 0 taken as 1) or a
 * financial product (flags 2 or 3), and records a purchase in the asset store. onCreate reads the
 * flag. init_intent then loads the product by code from FundDao or FinaDao into string fields,
 * wires the views, the on-screen digit keypad and its slide animations, and attaches the buy
 * handler. Keypad digits build up in totalNum and are copied into the amount field, and hiding the
 * keypad runs computeProfit, which posts message 0 to handler to refresh the profit labels and
 * bars. A valid purchase is written through MyAssetsDao.insertAssets, and a confirmation dialog
 * returns result code 1 to the caller.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.DateTimeTools;
import com.norvomex.tools.PublicString;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ProductBuyActivity extends Activity implements View.OnClickListener {
	LinearLayout allFund_lt, fin_layout, fun_layout;
	RelativeLayout fin_buy_layout,time_layout;
	Button back_bt, buy_img;
	double bank_iv_width;
	TextView profit_pro_tv, date_tv, profit_bank_tv, profit_tv, showTime_tv;
	/**
	 * start_temp and end_temp are label prefixes from string resources, put in front of the dates
	 * shown in startDate_tv and endDate_tv.
	 */
	String style, start_temp, end_temp;
	String id_t, code_t, name_t, interest_t, during_t, startDate_t, endDate_t,
			startPoint_t, startValue, addPoint_t, aboutregularprofit;
	/**
	 * flag is the product kind read from the intent, location is the caller's slot sent back in
	 * showDialog, and time is the time_type extra that picks the past-period label on the fund
	 * path.
	 */
	int flag = 0, location, time=1;
	TextView during_tv, startDate_tv, endDate_tv;
	ImageView finLine, profit_pro_iv, profit_bank_iv;
	EditText input_et;
	/**
	 * profit_pro and profit_bank are the amounts drawn by handler; buy_value holds the amount last
	 * parsed by computeProfit or accepted by the buy handler.
	 */
	double profit_pro, profit_bank, buy_value;
	String profitcount_date, profitcount_value;
	/**
	 * Collects the purchase fields passed to insertAssets; it is reused across taps, so each
	 * successful branch overwrites the same keys before inserting.
	 */
	private HashMap<String, Comparable> map;
	String buy_date;
	TextView pro_name_tv, putin_caution_tv, yushouyi_tv, shengouriqi_tv;
	String caution_1, caution_2;
	Intent intent;
	MyAssetsDao mad;
	FundModel fmd;
	FinancialModel fin_mode;
	private Button Button_1, Button_2, Button_3, Button_4, Button_5, Button_6,
			Button_7, Button_8, Button_9, Button_0, Button_canceled,
			Button_determine;
	private RelativeLayout relativeLayout_keySet;
	private Button button_up_down;
	private Animation sliding_in, sliding_out;
	/**
	 * Mirrors the amount text: keypad digits append to it, cancel empties it, and it is then
	 * copied back into input_et.
	 */
	private String totalNum;

	/**
	 * 初始化组件*
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_buy);
		start_temp = getResources().getString(R.string.income_satart_time);
		end_temp = getResources().getString(R.string.income_end_time);
		intent = getIntent();
		// The intent flags pick the product kind. 1 (and 0, taken as 1) is the fund path, 2 and 3
		// are the financial-product path.
		flag = intent.getFlags() == 0 ? 1 : intent.getFlags();
		if (flag == 1 || flag == 0)
			caution_1 = "本产品的投资起始金额为";
		else {
			caution_1 = getResources().getString(R.string.putin_caution);
		}
		caution_2 = getResources().getString(R.string.putin_caution1);
		start_temp = getResources().getString(R.string.income_satart_time);
		end_temp = getResources().getString(R.string.income_end_time);
		mad = new MyAssetsDao(this);
		map = new HashMap<String, Comparable>();
		// init_intent must run first because it is what looks up input_et; totalNum then starts
		// from whatever text the field already holds, so keypad digits append to it.
		init_intent();
		totalNum = input_et.getText().toString().trim();
		// With an empty field this sets both profits to zero and posts message 0, so the labels
		// start at zero.
		computeProfit();
	}

	/**
	 * 初始化动画*
	 */
	private void initAnimation() {
		sliding_in = AnimationUtils.loadAnimation(this, R.anim.in);
		sliding_in.setFillAfter(true);
		sliding_in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs after the keypad is hidden: the buy button becomes tappable again, and
				// clearAnimation drops the fill-after state left by the slide.
				buy_img.setClickable(true);
				relativeLayout_keySet.clearAnimation();
			}
		});
		sliding_out = AnimationUtils.loadAnimation(this, R.anim.out);
		sliding_out.setFillAfter(true);
		sliding_out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Paired with sliding_out, which runs when the keypad is shown, so the buy button
				// cannot be tapped while the keypad is up.
				buy_img.setClickable(false);
				relativeLayout_keySet.clearAnimation();
			}
		});
	}

	/**
	 * 初始化INTENT*
	 */
	private void init_intent() {
		// The caller passes the product code, and for financial products also the location, in a
		// Bundle under content.
		Bundle bd = intent.getBundleExtra("content");
		if (flag == 2 || flag == 3) {
			code_t = bd.getString("code");
			location = bd.getInt("location");
			fin_mode = queryFinData(code_t);
			name_t = fin_mode.getName();
			interest_t = fin_mode.getValue();
			startDate_t = fin_mode.getIntereststartdate();
			endDate_t = fin_mode.getInterestenddate();
			startPoint_t = fin_mode.getStartpoint();
			addPoint_t = fin_mode.getAddpoint();
			startValue = startPoint_t;
			aboutregularprofit = fin_mode.getAboutregularprofit();
			during_t = fin_mode.getDuring();
		} else if (flag == 1) {
			code_t = bd.getString("code");
			fmd = queryFundData(code_t);
			interest_t = fmd.getY1();
			// Takes the first nonzero rate from getY1, getM6, getM3 and getM1, in that order; if
			// all are zero, the getM1 value is kept.
			if (Float.parseFloat(interest_t) == 0) {
				interest_t = fmd.getM6();
				if (Float.parseFloat(interest_t) == 0) {
					interest_t = fmd.getM3();
					if (Float.parseFloat(interest_t) == 0) {
						interest_t = fmd.getM1();
					}
				}
			}
			// Funds get a fixed 365-day period, a start label meaning now, and an empty end date.
			during_t = "365";
			id_t = String.valueOf(fmd.getId());
			name_t = fmd.getName();
			code_t = fmd.getCode();
			String temp_start = String.valueOf(fmd.getStartpoint());
			// Keeps the text before the first '.', so a start point printed as 1000.0 becomes
			// 1000.
			startPoint_t = temp_start.substring(0, temp_start.indexOf("."));
			startValue = startPoint_t;
			addPoint_t = String.valueOf(fmd.getAddpoint());

			startDate_t = "当前";
			endDate_t = "";
		}
		// init_wiget reads the fields set above, so it must come after them; buy_img and input_et
		// exist only once it has run, which the listener below relies on.
		init_wiget();
		initKeySet();
		initAnimation();
		buy_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断用户输入为null或不足1元
				if (input_et.getText().toString().length() < 1) {
					showErrorDialog("投资金额不能为空");
				} else if (Float.parseFloat(input_et.getText().toString()) < 1) {
					showErrorDialog("投资金额不能为空");
				} else {// 判断投入是否在正确范围和正确的单位内
					// Checks run in order: empty, below 1, below startPoint_t, then at or above
					// PublicString.maxNum. The first failure shows a dialog and nothing is stored.
					if (Float.parseFloat(input_et.getText().toString()) < Float
							.parseFloat(startPoint_t)) {
						showErrorDialog("最少需投入" + (int) Float.parseFloat(startPoint_t)
								+ "元");
					} else if (Double
							.valueOf(input_et.getText().toString()) >= PublicString.maxNum) {
						showErrorDialog("投资金额不能太大");
					} else {
						buy_value = Double.valueOf(input_et.getText()
								.toString());
						// profitcount_date keeps today's date even on the fund path, where
						// buy_date is then replaced by the date chosen in shengouriqi_tv.
						buy_date = getDate();

						profitcount_date = buy_date;
						profitcount_value = "0";
						// 基金
						if (flag == 1) {
							buy_date = shengouriqi_tv.getText().toString();
							if (buy_value >= Float.valueOf(startPoint_t)) {
								// The amount above a whole number of start points must be a
								// multiple of the step. With start 1000 and step 100, 12500 leaves
								// 500, and 500 % 100 is 0, so it passes; 12550 leaves 550, which
								// has a remainder of 50, so it is refused.
								double f = buy_value
										% Float.valueOf(startPoint_t);
								if (f
										% Float.valueOf(addPoint_t) == 0
										|| Float.parseFloat(addPoint_t) == 0) {
									map.put("id", code_t);
									map.put("name", name_t);
									map.put("buy_value", buy_value);
									map.put("buy_date", buy_date);
									map.put("end_date", endDate_t);
									map.put("profitcount_value",
											profitcount_value);
									map.put("profitcount_date",
											profitcount_date);
									map.put("mark", "0");
									// if_value adds this purchase to the fund's current value from
									// getIf_my_value.
									map.put("if_value",
											Float.valueOf(fmd.getIf_my_value())
													+ buy_value);
								} else {
									showErrorDialog("未满足投资额递增单位");
									return;
								}
							} else {
								showErrorDialog("最低要投入" + startPoint_t + "元");
								return;
							}
							//理财
						} else if (flag == 2 || flag == 3) {
							if (buy_value >= Double.valueOf(startPoint_t)) {
								double f = buy_value
										% Float.valueOf(startPoint_t);
								// Here the step is parsed as an int. As in the fund branch, a step
								// of 0 turns the check off, since f % 0 would give NaN.
								if (f % Integer.parseInt(addPoint_t) == 0
										|| Integer.parseInt(addPoint_t) == 0) {
									map.put("id", code_t);
									map.put("name", name_t);
									map.put("buy_value", buy_value);
									map.put("buy_date", buy_date);
									map.put("interest", interest_t);
									map.put("intereststartdate", startDate_t);
									map.put("interestenddate", endDate_t);
									map.put("mark", "0");
									map.put("aboutregularprofit",
											aboutregularprofit);
								} else {
									showErrorDialog("未满足投资额递增单位");
									return;
								}
							} else {
								showErrorDialog("最低要投入"
										+ Float.parseFloat(startPoint_t) + "元");
								return;
							}
						}
						// insertAssets gets the map and the flag. Only a result other than -1 goes
						// on to the success dialog; on -1 the user sees nothing further.
						long id = mad.insertAssets(map, flag);
						if (id != -1) {
							// Purchases opened with from_recommend set to true skip
							// DateShare.buyPro; the extra defaults to false.
							if (!intent.getBooleanExtra("from_recommend", false)) {
								DateShare.buyPro(ProductBuyActivity.this, map
										.get("buy_value").toString());
							}
							showDialog();
						}
					}
				}
			}
		});
	}

	/**
	 * Binds the views and fills them from the fields set in init_intent, choosing the fund or
	 * financial layout by flag.
	 */
	private void init_wiget() {
		allFund_lt = (LinearLayout) findViewById(R.id.fund_all_layout);
		fin_buy_layout = (RelativeLayout) findViewById(R.id.fina_buy_layout);

		fin_layout = (LinearLayout) findViewById(R.id.linearLayout3);
		fun_layout = (LinearLayout) findViewById(R.id.fun_linearLayout3);
		showTime_tv=(TextView)findViewById(R.id.fun_textView5);
		time_layout = (RelativeLayout)findViewById(R.id.relativeLayout2);
		back_bt = (Button) findViewById(R.id.button_back);

		input_et = (EditText) findViewById(R.id.editText1);
		input_et.setOnTouchListener(new MyOnTouchListener());
		during_tv = (TextView) findViewById(R.id.textView5);
		startDate_tv = (TextView) findViewById(R.id.textView3);
		endDate_tv = (TextView) findViewById(R.id.textView4);
		buy_img = (Button) findViewById(R.id.imageView1);
		pro_name_tv = (TextView) findViewById(R.id.textView6);
		putin_caution_tv = (TextView) findViewById(R.id.textView2);
		finLine = (ImageView) findViewById(R.id.imageView2);
		date_tv = (TextView) findViewById(R.id.textView10);
		profit_tv = (TextView) findViewById(R.id.textView11);

		// The fund branch hides the financial blocks and binds the fun_ prefixed bars and labels,
		// while the else branch binds the plain ones. So the four profit views point to different
		// widgets on each path.
		if (flag == 1 || flag == 0) {
			fin_buy_layout.setVisibility(View.GONE);
			fin_layout.setVisibility(View.GONE);
			time_layout.setVisibility(View.GONE);
			profit_pro_iv = (ImageView) findViewById(R.id.fun_imageView4);
			profit_bank_iv = (ImageView) findViewById(R.id.fun_imageView5);
			yushouyi_tv = (TextView) findViewById(R.id.textView13);
			// 购买日期
			shengouriqi_tv = (TextView) findViewById(R.id.textView15);
			// Only the fund path makes the date label clickable; onClick then opens a date picker
			// for it.
			shengouriqi_tv.setText(DateShare.getDate());
			shengouriqi_tv.setOnClickListener(this);
			// 基金
			profit_pro_tv = (TextView) findViewById(R.id.fun_textView8);
			profit_bank_tv = (TextView) findViewById(R.id.fun_textView9);
			pro_name_tv.setText("货币基金:");
			fun_layout.setVisibility(View.GONE);
			// Amounts of 10000 or more are shown in units of 万 as a float divided by 10000, so
			// 50000 gives 5.0万, while 1000 stays 1000.
			final String start_v = (10000 <= (int) Float.parseFloat(startValue) ? Float
					.parseFloat(startValue) / 10000 + "万"
					: (int) Float.parseFloat(startValue) + "");
			final String add_v = (10000 <= (int) Float.parseFloat(addPoint_t) ? Float
					.parseFloat(addPoint_t) / 10000 + "万"
					: (int) Float.parseFloat(addPoint_t) + "");
			putin_caution_tv.setText(caution_1 + start_v + "元," + caution_2
					+ add_v + "元");
			// time_type values 1, 2 and 4 select 365, 180 and 90 days; a missing extra counts as
			// 1, and any other value leaves the label as laid out.
			time = intent.getIntExtra("time_type", 1);
			switch (time) {
			case 1:
				showTime_tv.setText(getResources().getString(
						R.string.past_time) + 365 + "天");
				break;
			case 2:
				showTime_tv.setText(getResources().getString(
						R.string.past_time) + 180 + "天");
				break;
			case 4:
				showTime_tv.setText(getResources().getString(
						R.string.past_time) + 90 + "天");
				break;
			default:
				break;
			}
	
		} else {
			// 非基金
			allFund_lt.setVisibility(View.GONE);
			fin_layout.setVisibility(View.GONE);
			// 理财产品
			profit_pro_iv = (ImageView) findViewById(R.id.imageView4);
			profit_bank_iv = (ImageView) findViewById(R.id.imageView5);
			profit_pro_tv = (TextView) findViewById(R.id.textView8);
			profit_bank_tv = (TextView) findViewById(R.id.textView9);
			fun_layout.setVisibility(View.GONE);
			pro_name_tv.setText("理财产品:");
		}

		// Both paths share these labels; on the fund path during_t is 365 and startDate_t is the
		// now label.
		during_tv.setText("理财期限" + during_t + "天");
		startDate_tv.setText(start_temp + startDate_t);
		endDate_tv.setText(end_temp + endDate_t);

		// Sets the caution text again for both paths from startPoint_t. A parse failure is
		// swallowed, which leaves the earlier text on the fund path or the layout's text
		// otherwise.
		try {
			String start_p = (10000 <= (int) Float.parseFloat(startPoint_t) ? Float
					.parseFloat(startPoint_t) / 10000 + "万"
					: (int) Float.parseFloat(startPoint_t) + "");
			String add_p = (10000 <= (int) Float.parseFloat(addPoint_t) ? Float
					.parseFloat(addPoint_t) / 10000 + "万"
					: (int) Float.parseFloat(addPoint_t) + "");
			putin_caution_tv.setText(caution_1 + start_p + "元," + caution_2
					+ add_p + "元");
		} catch (Exception ex) {

		}
		back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initKeySet() {
		relativeLayout_keySet = (RelativeLayout) this
				.findViewById(R.id.relativeLayout_keySet);
		button_up_down = (Button) this.findViewById(R.id.button_up_down);
		Button_1 = (Button) this.findViewById(R.id.Button_1);
		Button_2 = (Button) this.findViewById(R.id.Button_2);
		Button_3 = (Button) this.findViewById(R.id.Button_3);
		Button_4 = (Button) this.findViewById(R.id.Button_4);
		Button_5 = (Button) this.findViewById(R.id.Button_5);
		Button_6 = (Button) this.findViewById(R.id.Button_6);
		Button_7 = (Button) this.findViewById(R.id.Button_7);
		Button_8 = (Button) this.findViewById(R.id.Button_8);
		Button_9 = (Button) this.findViewById(R.id.Button_9);
		Button_0 = (Button) this.findViewById(R.id.Button_0);
		Button_canceled = (Button) this.findViewById(R.id.Button_canceled);
		Button_determine = (Button) this.findViewById(R.id.Button_determine);
		// Every keypad button, including the toggle, routes to this activity's onClick.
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

	private FundModel queryFundData(final String code) {
		FundDao fud = new FundDao(this);
		return fud.queryFundByCode(code);
	}

	private FinancialModel queryFinData(final String code) {
		FinaDao fnd = new FinaDao(this);
		return fnd.queryFina(code);
	}

	/**
	 * Returns today's date in the default time zone, formatted as yyyy-MM-dd.
	 */
	public String getDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		System.out.println("当前时间是：" + str);
		return str;
	}

	public void showDialog() {
		Dialog alertDialog1 = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您这笔投资已经完成！可以在 “我的资产” 页中看到。").setIcon(R.drawable.icon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// Result keys are accomplish for funds, and accomplish1 to
								// accomplish3 for financial products by location; any other
								// location adds no key.
								if (flag == 1) {
									bundle.putInt("accomplish", 1);
								} else {
									if (location == 1) {
										bundle.putInt("accomplish1", 1);
									} else if (location == 2) {
										bundle.putInt("accomplish2", 1);
									} else if (location == 3) {
										bundle.putInt("accomplish3", 1);
									}
								}
								intent.putExtras(bundle);
								// buy_value sits in the map as a Double and is sent back as a
								// float parsed from its text.
								intent.putExtra("buy", Float.parseFloat(String.valueOf(map.get("buy_value"))));
								setResult(1, intent);
								finish();
							}
						}).create();
		alertDialog1.show();
	}

	/**
	 * Shows str in a dialog whose only button dismisses it; the callers return right after, so
	 * nothing is stored.
	 */
	public void showErrorDialog(String str) {
		Dialog alertDialog1 = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(str).setIcon(R.drawable.icon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		alertDialog1.show();
	}

	@Override
	public void onClick(View v) {
		// 开启自定义键盘
		switch (v.getId()) {
		case R.id.button_up_down:
			// Hiding the keypad recomputes profit from the field, while showing it does not.
			// sliding_in goes with hiding and sliding_out with showing, which matches the
			// clickable handling in initAnimation.
			if (relativeLayout_keySet.getVisibility() == View.VISIBLE) {
				relativeLayout_keySet.setVisibility(View.GONE);
				relativeLayout_keySet.startAnimation(sliding_in);
                computeProfit();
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
			// Cancel clears the whole entry, not one digit.
			input(null, true);
			break;
		case R.id.Button_0:
			input("0", false);
			break;
		case R.id.Button_determine:
			// The confirm key toggles the keypad the same way as button_up_down.
			if (relativeLayout_keySet.getVisibility() == View.VISIBLE) {
				relativeLayout_keySet.setVisibility(View.GONE);
				relativeLayout_keySet.startAnimation(sliding_in);
                computeProfit();
			} else {
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			break;
		case R.id.textView15:
			Calendar c = Calendar.getInstance();
			// Opens a picker preset to today; the listener writes the chosen date back into
			// shengouriqi_tv.
			new DatePickerDialog(this, new myDatePickerListener(), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c .get(Calendar.DATE)).show();
			break;
		}
	}

	/** 接触开启自定义键盘 */
	private class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Setting TYPE_NULL while the touch is passed on lets the tap move the cursor without
			// raising the system keyboard. The input type is then restored, the cursor moved to
			// the end, and the custom keypad shown. Returning true consumes the event.
			int inType = input_et.getInputType();
			input_et.setInputType(InputType.TYPE_NULL);
			input_et.onTouchEvent(event);
			input_et.setInputType(inType);
			input_et.setSelection(input_et.getText().length());
			if (relativeLayout_keySet.getVisibility() == View.GONE) {
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			return true;
		}
	}

	/**
	 * 系统日期插件
	 * */
	private class myDatePickerListener implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, so 1 is added before the text is normalised through
			// DateTimeTools with the yyyy-MM-dd pattern.
			String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			DateTimeTools dtt = new DateTimeTools("yyyy-MM-dd");
			time = dtt.getFormatDate(time);
			shengouriqi_tv.setText(time);
		}
	}

	/**
	 * Appends one digit to totalNum, or empties it when delete is true, then writes it back with
	 * the cursor at the end.
	 */
	private void input(String num, boolean delete) {
		if (!delete) {
			// Digits are appended with no length limit; PublicString.maxNum is only checked when
			// buying.
			totalNum += num;
		} else {
			if (totalNum.length() > 0) {
				totalNum = "";
			}
		}
		input_et.setText(totalNum);
		input_et.setSelection(input_et.getText().length());
	}

	/**
	 * Created while the activity is constructed on the main thread, so message 0 updates the views
	 * on that thread.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Message 0 copies profit_pro and profit_bank into the labels and resizes the two
				// bars.
				date_tv.setText(during_t + "天收益：");
				profit_tv.setText(String.valueOf(profit_pro) + "元");
				profit_pro_tv.setText(String.valueOf(profit_pro));
				profit_bank_tv.setText(String.valueOf(profit_bank));
				ViewGroup.LayoutParams para = profit_bank_iv.getLayoutParams();
				ViewGroup.LayoutParams para1 = profit_pro_iv.getLayoutParams();
				// A zero profit shrinks both bars to width 5; any other value uses the fixed
				// widths 30 and 135 rather than scaling. On the fund path computeProfit only ever
				// sets profit_pro to 0, so the bars stay at 5.
				if (profit_pro == 0) {
					para1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					para1.width = 5;
					profit_pro_iv.setLayoutParams(para1);

					para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					para.width = 5;
					profit_bank_iv.setLayoutParams(para);
				} else {
					para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					para.width = 30;
					profit_bank_iv.setLayoutParams(para);
					para1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					para1.width = 135;
					profit_pro_iv.setLayoutParams(para1);
				}
				break;
			}
		}
	};

	/**
	 * 收益率计算*
	 */
	public void computeProfit() {
		if (input_et.getText().toString().length() <= 0) {
			profit_pro = 0.00;
			profit_bank = 0.00;
			bank_iv_width = 0;
		} else {
			buy_value = +Float.parseFloat(input_et.getText().toString());
			//基金
			if (flag == 1) {
				// For funds the rate is a yearly percent: 10000 at a rate of 3 gives 300 before
				// DateShare.formatFloat, and only yushouyi_tv shows it.
				float interest = Float.valueOf(interest_t);
				float value = Float.valueOf(input_et.getText().toString());
				float shouyi = value * interest / 100;
				shouyi = DateShare.formatFloat(shouyi);
				yushouyi_tv.setText(String.valueOf(shouyi) + "元");
				System.out.println("收益：" + shouyi);
			} else {
			//短期理财
				profit_pro = DateShare.formatDouble(buy_value / 365
						* Float.parseFloat(during_t)
						* (Float.parseFloat(interest_t) / 100));
				profit_bank = DateShare.formatDouble(buy_value / 365
						* Float.parseFloat(during_t)
						* Float.parseFloat(fin_mode.getAboutregularprofit())
						/ 100);
				System.out.println(fin_mode.getName() + "期限：" + during_t
						+ "代码：" + fin_mode.getId() + "固定收益："
						+ fin_mode.getAboutregularprofit());
				bank_iv_width = profit_bank * 100 / (profit_pro);
			}
		}
		// Posted on every call, including the empty-field case, so the labels always show the
		// latest values.
		handler.sendEmptyMessage(0);
	}
}
