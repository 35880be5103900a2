/*
 * Lets the user type an amount on an on-screen digit keypad and saves it as text under the key
 * freeMoney in the ivy_data preferences. onResume loads the saved amount into input_et. Keypad
 * taps go through onClick and input, which append to or clear the running string totalNum and copy
 * it into the field. Touching the field blocks the system keyboard and shows the keypad. The
 * confirm button formats, saves and closes, or posts message 0 to handler to show a warning when a
 * text longer than seven characters parses above 100000000; the earn button saves a normalized
 * amount and opens RecommendationActivity with it.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;

/**
 * The activity itself is the click listener for the keypad buttons only; the back, confirm and
 * earn buttons get their own anonymous listeners in init_wiget.
 */
public class FreeMoneyActivity extends Activity implements android.view.View.OnClickListener {

	private Button back_btn;
	private Button sure_btn;
	private Button earn_btn;
	private EditText input_et;
	private RelativeLayout input_ev;
	private RelativeLayout relativeLayout_keySet;

	/**
	 * Opened in onCreate and fetched again in the confirm and earn listeners; every read and write
	 * of the amount uses the freeMoney key in this file.
	 */
	private SharedPreferences preferences;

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
	private Button Button_canceled;
	private Button Button_0;
	private Button Button_determine;

	/**
	 * The keypad panel uses sliding_out when it becomes visible and sliding_in when it is hidden,
	 * in both the toggle buttons and the touch listener.
	 */
	private Animation sliding_in;
	private Animation sliding_out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_money);
		// Must run before init_wiget and before onResume, which both rely on this field being set.
		preferences = getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
		init_wiget();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again each time the screen returns, so the field shows the last
		// saved amount, or "0" if none was saved.
		input_et.setText(preferences.getString("freeMoney", "0"));
	}

	/**
	 * The keypad views and animations are set up first so they exist before the touch listeners
	 * that use them are attached below.
	 */
	private void init_wiget() {
		initKeySet();
		initAnimation();

		input_et = (EditText) findViewById(R.id.editText1);
		back_btn = (Button) findViewById(R.id.button_back);
		input_ev = (RelativeLayout) findViewById(R.id.relativeLayout1);
		sure_btn = (Button) findViewById(R.id.button_ok);
		earn_btn = (Button) findViewById(R.id.button1);
		earn_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				preferences = getSharedPreferences("ivy_data",
						Context.MODE_PRIVATE);
				String freeMoney = input_et.getText().toString();
				// Empty text and any text that parses to zero are saved as "0"; anything else goes
				// through Float, so "5" becomes "5.0" and "007.50" becomes "7.5".
				if (freeMoney.length() < 1) {
					freeMoney = "0";
				} else if (Float.valueOf(freeMoney) == 0) {
					freeMoney = "0";
				} else {
					freeMoney = String.valueOf(Float.valueOf(freeMoney));
				}
				preferences.edit().putString("freeMoney", freeMoney).commit();
				Intent intent = new Intent(FreeMoneyActivity.this,
						RecommendationActivity.class);
				// The amount goes out as a float extra, parsed again from the normalized string,
				// so "5" arrives as 5.0f.
				intent.putExtra("from_recommend", false);
				intent.putExtra("value", Float.valueOf(freeMoney));
				intent.putExtra("time_type", 1);
				intent.putExtra("come_to", 1);
				startActivity(intent);
			}
		});
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sure_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				preferences = getSharedPreferences("ivy_data",
						Context.MODE_PRIVATE);
				String freeMoney = input_et.getText().toString();
				double temp;
				DecimalFormat df;
				// An empty field saves "0" and closes without parsing anything.
				if (freeMoney.length() < 1) {
					freeMoney = "0";
					preferences.edit().putString("freeMoney", freeMoney)
							.commit();
					finish();
				} else if (freeMoney.length() > 7) {
					if (Float.valueOf(freeMoney) > 100000000) {
						handler.sendEmptyMessage(0);
					} else {
						temp = Double.valueOf(freeMoney);
						// The "0.00" pattern rounds to two decimals and pads with zeros, so
						// "12345678" is saved as "12345678.00".
						df = new DecimalFormat("0.00");
						preferences.edit()
								.putString("freeMoney", df.format(temp))
								.commit();
						finish();
					}
				} else {
					temp = Double.valueOf(freeMoney);
					// Same formatting for shorter input: "12.5" is saved as "12.50" and "3" as
					// "3.00".
					df = new DecimalFormat("0.00");
					preferences.edit().putString("freeMoney", df.format(temp))
							.commit();
					finish();
				}
			}

		});
		// Both the field and its surrounding layout get a listener, so a touch on either one opens
		// the keypad instead of the system keyboard.
		input_ev.setOnTouchListener(new MyOnTouchListener());
		input_et.setOnTouchListener(new MyOnTouchListener());
		// Seeds the keypad buffer from whatever text the field holds at this moment, before
		// onResume loads the saved value.
		totalNum = input_et.getText().toString().trim();
	}

	private void initAnimation() {
		sliding_in = AnimationUtils.loadAnimation(this, R.anim.in);
		// Keeps the end state of the animation until onAnimationEnd clears it.
		sliding_in.setFillAfter(true);
		sliding_in.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the finished animation leaves the panel drawn only by its visibility
				// flag, set before the animation started.
				relativeLayout_keySet.clearAnimation();
			}
		});
		sliding_out = AnimationUtils.loadAnimation(this, R.anim.out);
		sliding_out.setFillAfter(true);
		sliding_out.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				relativeLayout_keySet.clearAnimation();
			}
		});
	}

	/**
	 * 初始化KeySet
	 */
	private void initKeySet() {
		// All thirteen keypad buttons found here are routed to this activity's onClick.
		relativeLayout_keySet = (RelativeLayout) findViewById(R.id.relativeLayout_keySet);
		button_up_down = (Button) findViewById(R.id.button_up_down);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_up_down:// 上下按钮
			// The arrow button toggles the keypad: a visible panel is hidden with sliding_in, a
			// hidden or invisible one is shown with sliding_out.
			if (relativeLayout_keySet.getVisibility() == View.VISIBLE) {
				relativeLayout_keySet.setVisibility(View.GONE);
				relativeLayout_keySet.startAnimation(sliding_in);
			} else {
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			break;
		case R.id.Button_1:// 数字1
			input("1", false);
			break;
		case R.id.Button_2:// 数字2
			input("2", false);
			break;
		case R.id.Button_3:// 数字3
			input("3", false);
			break;
		case R.id.Button_4:// 数字4
			input("4", false);
			break;
		case R.id.Button_5:// 数字5
			input("5", false);
			break;
		case R.id.Button_6:// 数字6
			input("6", false);
			break;
		case R.id.Button_7:// 数字7
			input("7", false);
			break;
		case R.id.Button_8:// 数字8
			input("8", false);
			break;
		case R.id.Button_9:// 数字9
			input("9", false);
			break;
		case R.id.Button_canceled:// 取消
			// The cancel key passes null with delete set, which empties the whole buffer rather
			// than removing one digit.
			input(null, true);
			break;
		case R.id.Button_0:// 数字0
			input("0", false);
			break;
		case R.id.Button_determine:// 确定，收起或展开键盘
			// The confirm key on the keypad only toggles the panel like the arrow button; it does
			// not save anything.
			if (relativeLayout_keySet.getVisibility() == View.VISIBLE) {
				relativeLayout_keySet.setVisibility(View.GONE);
				relativeLayout_keySet.startAnimation(sliding_in);
			} else {
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			break;
		default:
			break;
		}
	}

	// 全部数字
	private String totalNum;

	/**
	 * 数字输入
	 * 
	 * @param num
	 *            要添加的数字
	 * @param delete
	 *            是否是删除
	 */
	private void input(String num, boolean delete) {
		// Digits are appended as strings, so pressing 1 then 0 then 5 turns "" into "105". With
		// delete set, a non-empty buffer becomes "", and an empty one stays empty.
		if (!delete) {
			totalNum = totalNum + num;
		} else {
			if (totalNum.length() > 0) {
				totalNum = "";
			}
		}
		// The field is overwritten with the whole buffer each time, so any text in the field that
		// is not in totalNum is lost.
		input_et.setText(totalNum);
		// Moves the cursor to the end so the next digit appears after the last one.
		input_et.setSelection(input_et.getText().length());
	}

	/**
	 * Shared by the field and its container; every touch is passed to the field with the system
	 * keyboard blocked for that one call.
	 */
	private class MyOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int inType = input_et.getInputType(); // backup the input type
			// With the input type at TYPE_NULL the field handles the touch (focus, cursor) without
			// opening the system keyboard; the saved type is restored right after.
			input_et.setInputType(InputType.TYPE_NULL); // disable soft input
			input_et.onTouchEvent(event); // call default handler
			input_et.setInputType(inType); // restore input type
			input_et.setSelection(input_et.getText().length());
			// Only a GONE panel is shown here; a panel that is already visible is left as it is.
			if (relativeLayout_keySet.getVisibility() == View.GONE) {
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			// Returning true consumes the touch so the view's own handling does not run a second
			// time.
			return true;
		}
	}

	/**
	 * Built when the activity object is constructed, so it runs on that thread's looper; message 0
	 * is the only one acted on.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				alertDialog();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Holds the last dialog built by alertDialog; each call replaces it with a new one.
	 */
	Dialog alertDialog1;

	/**
	 * 提示输入的数据不符合要求
	 */
	public void alertDialog() {
		// Builds and shows a one-button dialog asking the user to re-enter the amount; the button
		// only dismisses it and leaves the field unchanged.
		alertDialog1 = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您输入的数据不符合要求，请重新输入！")
				.setIcon(R.drawable.icon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();// 创建对话框
		// 显示对话框
		alertDialog1.show();
	}
}
