/*
 * Records a redemption of an amount from the fund holding named by the "code" extra, and previews
 * what that redemption earns. The amount is typed on an on-screen digit keypad and the date comes
 * from a picker. Each change calls computeEarn, which posts message 1 to the handler. That message
 * starts a thread that queries the server and parses the reply into pcm_list, then posts message 9
 * so the main thread shows the earnings. Pressing redeem stores a record, then queues message 50
 * (a background refresh of stored values and per-sale earnings) and message 10 (a success dialog
 * that saves the amount and closes the screen).
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.FundDao;
import com.norvomex.dao.FundRecordDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.FundModel;
import com.norvomex.model.FundTransModel;
import com.norvomex.model.ProfitComputeMode;
import com.norvomex.tools.ComputeProfit;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.DateTimeTools;
import com.norvomex.tools.Network;
import com.norvomex.tools.Parse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class FundRedemptionActivity extends Activity implements OnClickListener {
	private Button back_bt;
	private EditText cash_et;// 金额
	private TextView date_tv;
	private TextView earn_tv;// 收益
	private ImageView redemption_iv;// 赎回
	private Animation sliding_in, sliding_out;
	private RelativeLayout relativeLayout_keySet;// 数字键盘
	private Button Button_1, Button_2, Button_3, Button_4, Button_5, Button_6,
			Button_7, Button_8, Button_9, Button_0, Button_canceled,
			Button_determine,button_up_down;
	MyAssetsDao md;
	String code;
	FundRecordDao frd;
	int record_id;
	/**
	 * Digits entered through the keypad. input rebuilds cash_et's text from this string, so it
	 * starts empty and grows or shrinks one character at a time.
	 */
	private String totalNum = "";
	private ArrayList<FundTransModel> fundList;
	private String urlFundComputNew;
	private HashMap<String, Comparable> map;
	private ArrayList<ProfitComputeMode> arrayList;
	FundDao fdd;
	String buyDateLabel;
	/**
	 * Written by the background threads of messages 1 and 50 and read on the main thread by
	 * message 9, which shows whatever the latest write left here.
	 */
	ArrayList<ProfitComputeMode> pcm_list;
	FundModel ass_fun;
	/**
	 * Set to the current date in onCreate and used only to give the date picker its initial year,
	 * month and day.
	 */
	Calendar cd;
	/**
	 * Created with the no-argument constructor on the main thread, so handleMessage runs there;
	 * text views and dialogs are only touched in the main-thread cases, and network work is moved
	 * onto new threads.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				Thread thread = new Thread() {
					public void run() {
						ComputeProfit cp = new ComputeProfit(
								getApplicationContext());

						// The request is the base URL, the holding's transaction address, the date
						// without dashes and the negated amount; for example, an amount of 500
						// ends the URL with "|-500".
						String url_profit = urlFundComputNew
								+ cp.getAfundAddress(fundList) + "|"
								+ date_tv.getText().toString().replace("-", "")
								+ "|-" + cash_et.getText().toString();
						if (url_profit != null) {
							System.out.println("基金地址：" + url_profit);
							String sn = DateShare
									.getImei(getApplicationContext());
							// 返回收益json值
							String result = Network.getNewProfit(url_profit,
									false, sn);
							// A null response is retried every 5 seconds, so this thread ends
							// only once the server answers or the screen is closing.
							if (result == null)
								do {
									thread_sleep();
									result = Network.getNewProfit(url_profit,
											false, sn);
								} while (result == null && !isFinishing());

							System.out.println("完整返回值：" + result);
							pcm_list = Parse.parseFundProfit_new(result);

							if (pcm_list != null)
							for (ProfitComputeMode pcm : pcm_list) {
								HashMap<String, Comparable> map = new HashMap<String, Comparable>();
								map.put("fund_id", pcm.getCode());
								map.put("buy_date", date_tv.getText()
										.toString());
								map.put("value",
										"-" + cash_et.getText().toString());

								// The earning taken is the last entry of the fund's sell value
								// list, or "0" when that list is null or empty.
								if (pcm.getSellValueList() != null
										&& pcm.getSellValueList().length > 0)
									map.put(
											"earn",
											pcm.getSellValueList()[pcm.getSellValueList().length - 1]);
								else
									map.put("earn", "0");
							}
							// The UI is updated through message 9 rather than from this worker
							// thread, since views may only be changed on the main thread.
							handler.sendEmptyMessage(9);
						}
					}

				};
				thread.start();
				break;
			// Shows the last sell value of the first returned fund, or 0元 when that list is null
			// or empty. A reply that parsed to no fund leaves the text as it was.
			case 9:
				if (pcm_list == null || pcm_list.isEmpty())
					break;
				if (pcm_list.get(0).getSellValueList() != null
						&& pcm_list.get(0).getSellValueList().length > 0) {
					earn_tv.setText(pcm_list.get(0).getSellValueList()[pcm_list
							.get(0).getSellValueList().length - 1] + "元");
				} else {
					earn_tv.setText(0 + "元");
				}
				break;
			case 10:
				showAlert("赎回成功！", 1);
				break;
			case 50:
				// Recomputes earnings for all of the fund's transactions, with no date or amount
				// suffix, then writes fund values and each sale's earning to the database.
				Thread thread3 = new Thread() {
					public void run() {
						ComputeProfit cp = new ComputeProfit(
								getApplicationContext());
						ArrayList<FundTransModel> fmList = null;
						fmList = frd.querySameFundList(code);
						String url_profit = urlFundComputNew
								+ cp.getAfundAddress(fmList);
						if (url_profit != null) {
							String sn = DateShare
									.getImei(getApplicationContext());
							// 返回收益json值
							String result = Network.getNewProfit(url_profit,
									false, sn);
							// Unlike message 1, this loop keeps polling every 5 seconds until a
							// reply arrives, without checking whether the screen is finishing.
							if (result == null)
								do {
									thread_sleep();
									result = Network.getNewProfit(url_profit,
											false, sn);
								} while (result == null);
							System.out.println("结果是:" + result);
							pcm_list = Parse.parseFundProfit_new(result);
							if (pcm_list != null && pcm_list.size() > 0) {
								// 处理返回的收益结果
								fdd.updateFundValue(pcm_list);
							}
							if (pcm_list != null)
							for (ProfitComputeMode pcm : pcm_list) {
								if (pcm.getSellValueList() != null
										&& pcm.getSellValueList().length > 0) {
									ArrayList<FundTransModel> ftmList = frd
											.querySellFundList(pcm.getCode());
									// The i-th sell record is paired with the i-th sell value, so
									// the value array must hold at least as many entries as
									// querySellFundList returns, in the same order.
									for (int i = 0; i < ftmList.size(); i++) {
										frd.updateAssetsFundEarnById(ftmList
												.get(i).getIft_id(), pcm
												.getSellValueList()[i]);
									}
								}
							}

						}
					}
				};
				thread3.start();
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_redemption);
		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		// Defaults to 0 when the extra is absent; it is only handed back to the previous screen by
		// exit_page.
		record_id=intent.getIntExtra("record_id", 0);
		urlFundComputNew = getResources().getString(R.string.urls_fund_comput_new);
		// DAOs, the stored fund and its transaction list are loaded before any listener is
		// attached, so later clicks and handler messages find them set.
		queryData();
		init_wiget();
		initKeySet();
		initAnimation();
		cd = Calendar.getInstance();
		cd.setTime(new Date());
	}

	private void init_wiget() {
		back_bt = (Button) findViewById(R.id.button_back_red);
		cash_et = (EditText) findViewById(R.id.editText1);
		date_tv = (TextView) findViewById(R.id.textView4);
		buyDateLabel = getResources().getString(R.string.fund_buy_date);
		earn_tv = (TextView) findViewById(R.id.textView6);
		redemption_iv = (ImageView) findViewById(R.id.imageView1);
		 // The date starts as DateShare.getDate(), while the picker opens on cd, so the two can
		 // differ only in format.
		 date_tv.setText(DateShare.getDate()); 

		back_bt.setOnClickListener(this);
		redemption_iv.setOnClickListener(this);
		date_tv.setOnClickListener(this);
		cash_et.setOnTouchListener(new MyOnTouchListener());

		// onKey fires for both key down and key up, so one key press can post message 1 twice.
		// Returning false leaves the key to the EditText's normal handling, and back is excluded
		// from recomputing.
		cash_et.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					computeEarn();
				}
				return false;
			}
		});
	}

	private void initKeySet() {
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

	/**
	 * Both animations keep their end state. Clearing the animation when it ends removes that held
	 * transform, so the layout's visibility alone decides what is shown.
	 */
	private void initAnimation() {
		// 切换动画
		sliding_in = AnimationUtils.loadAnimation(this, R.anim.in);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:// 赎回
			// An empty amount shows a prompt with sign 0, whose button only dismisses the dialog.
			if (cash_et.getText().toString().length() < 1) {
				showAlert("请输入要赎回的金额！", 0);
			} else
				oldEarn();
			break;
		case R.id.button_up_down:
			// Hiding the keypad plays sliding_in and showing it plays sliding_out.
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
			input(null, true);
			break;
		case R.id.Button_0:
			input("0", false);
			break;
		case R.id.Button_determine:
			// Earnings are recomputed only when confirming closes a visible keypad; pressing it
			// while the keypad is hidden just reopens the keypad.
			if (relativeLayout_keySet.getVisibility() == View.VISIBLE) {
				relativeLayout_keySet.setVisibility(View.GONE);
				relativeLayout_keySet.startAnimation(sliding_in);
				computeEarn();
			} else {
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			break;
		case R.id.textView4:
			DatePickerDialog dd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Month is zero-based in the picker, so index 2 becomes 3. Month and
							// day are not padded, for example "-3-8", and the text is reformatted
							// with the yyyy-MM-dd pattern before display.
							StringBuffer sb = new StringBuffer();
							sb.append(year);
							sb.append("-");
							sb.append((monthOfYear + 1));
							sb.append("-");
							sb.append(dayOfMonth);
							System.out.println("yyyy-MM-dd:" + sb.toString());
							System.out.println("正常");
							date_tv.setText(new DateTimeTools("yyyy-MM-dd")
									.getFormatDate(sb.toString()));
							computeEarn();

						}
					}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
			dd.show();// 显示DatePickerDialog组件

			break;
		case R.id.button_back_red:
			exit_page();
			break;
		}
	}

	/**
	 * 旧版本的收益计算
	 */
	private void oldEarn() {
		// The record is stored with earn "0". The actual earning is written later by message 50's
		// thread through updateAssetsFundEarnById. Messages 50 and 10 are queued in that order, so
		// the success dialog may appear before the refresh thread finishes.
		HashMap<String, Comparable> map = new HashMap<String, Comparable>();
		map.put("fund_id", code);
		map.put("buy_date", date_tv.getText().toString());
		map.put("value", "-" + cash_et.getText().toString());
		map.put("earn", "0");
		frd.insertRedeRecord(map);

		handler.sendEmptyMessage(50);
		handler.sendEmptyMessage(10);
	}

	/**
	 * 输入按钮的输入设置
	 */
	private void input(String num, boolean delete) {
		// Digits are appended and a delete removes the last character; deleting from an empty
		// string changes nothing. Only digits 0 to 9 can be entered, so amounts from the keypad
		// are whole numbers. The cursor is moved to the end after each change.
		if (!delete) {
			totalNum += num;
		} else {
			if (totalNum.length() > 0)
				totalNum = totalNum.substring(0, totalNum.length() - 1);
		}
		cash_et.setText(totalNum);
		cash_et.setSelection(cash_et.getText().length());
	}
	/**
	 * Must run before any handler message, because messages 1 and 50 use fundList, frd and fdd.
	 */
	private void queryData() {
		frd = new FundRecordDao(getApplicationContext());
		fdd = new FundDao(getApplicationContext());
		md = new MyAssetsDao(this);
		ass_fun = fdd.queryFundByCode(code);
		fundList = frd.querySameFundList(code);
	}


	/**
	 * With sign 0 the button only dismisses the dialog. With sign 1 it saves the entered amount
	 * through DateShare and finishes the screen. Any exception raised while building or showing
	 * the dialog is dropped.
	 */
	private void showAlert(String msg, final int sign) {
		// 创建弹出对话框
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (sign) {
					case 0:
						break;
					case 1:
						DateShare.saveMoney(getApplicationContext(),
								 cash_et.getText().toString());
						finish();
						break;
					}
				}
			});
			builder.setMessage(msg);
			builder.show();
		} catch (Exception e) {
		}
	}

	private void computeEarn() {
		// A request is posted only when the amount field holds text, so an empty field never
		// reaches the server.
		if (cash_et.getText().toString() != null
				&& !cash_et.getText().toString().equals("")) {
			handler.sendEmptyMessage(1);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leads through exit_page, which reopens the holding screen instead of simply
		// returning.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit_page();
		}
		return false;
	}

	/**
	 * Sleeps 5000 ms between polls. An interrupt only prints its trace, so the retry loop
	 * continues.
	 */
	private void thread_sleep() {
		try {
			Thread.sleep(1000 * 5);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets the amount field take touches for cursor handling without opening the system keyboard,
	 * and brings up the on-screen keypad instead.
	 */
	private class MyOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int inType = cash_et.getInputType(); // backup the input type
			// Setting the input type to TYPE_NULL for the duration of onTouchEvent stops the soft
			// keyboard from opening. Restoring it afterwards keeps the field editable.
			cash_et.setInputType(InputType.TYPE_NULL); // disable soft input
			cash_et.onTouchEvent(event); // let the view handle the touch
			cash_et.setInputType(inType); // restore input type
			cash_et.setSelection(cash_et.getText().length());
			if (relativeLayout_keySet.getVisibility() == View.GONE) {
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			// Consuming the event stops the EditText from processing the same touch a second time
			// with its normal input type.
			return true; // consume touch event

		}

	}
	private void exit_page() {
		// The holding's code and record_id are passed back so the previous screen can reload the
		// same holding.
		Intent intent = new Intent(this, InvestmentInfoActivity.class);
		intent.setFlags(1); // 1: a fund holding
		intent.putExtra("code", code);
		intent.putExtra("record_id", record_id);
		startActivity(intent);
		finish();
	}
}
