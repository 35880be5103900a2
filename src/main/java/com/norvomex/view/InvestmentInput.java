/*
 * Records one investment purchase through a form whose mode comes from the launching intent's
 * flags: 1 for a financial product, 2 for a money fund and 3 for a time deposit. Products are
 * picked in ProductListActivity and come back through onActivityResult. Deposits take their term,
 * bank, rate and maturity from dialogs, and the amount is typed on an in-layout numeric keypad
 * that replaces the system keyboard. doneAction checks the form for the current mode and writes a
 * field map through MyAssetsDao.insertAssets with a type code of 2, 1 or 5. termIndex and rateList
 * are shared by the term and bank dialogs and by saveDeposit, so a rate is found by class
 * termIndex + 1 in the list of the bank chosen last.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.BankDao;
import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.BankModel;
import com.norvomex.model.BankRateModel;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.DateTimeTools;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class InvestmentInput extends Activity implements View.OnClickListener {

	TextView title_tv, input_tv, during_tv, interest_tv, proName_tv, start_tv,
			deposit_maturity_tv;
	
	TextView deposit_bank_tv, deposit_time_tv, bank_tv,funCode_tv;

	EditText money_ev, deposit_interest_tv;

	Button back_btn, done_btn;

	RelativeLayout self_layout, pro_layout, deposit_time_layout,
			deposit_maturity_layout, deposit_interest_layout,
			deposit_bank_layout;
	
	LinearLayout promot_time_layout,allpro_layout;
	
	LinearLayout content_layout, finaInfo_layout;

	/**
	 * mad serves the bank rate lists and all three kinds of insert.
	 */
	MyAssetsDao mad;

	Intent skip_intent;

	FinancialModel finaModel;

	FundModel fundModel;
	
	/**
	 * Stays null until a bank is picked in selectBank; while null, saveDeposit stores the deposit
	 * under id "0".
	 */
	BankModel depositBankModel;

	BankRateModel bankRateM;

	/**
	 * Rates of the current bank: those stored under bank id "0" from onCreate until selectBank
	 * replaces them.
	 */
	List<BankRateModel> rateList;

	/**
	 * termIndex is a position in the select_times array, and rate classes start at 1, so index 2
	 * matches class 3. flag holds the mode read from the intent (1, 2 or 3) and picks the layout,
	 * the product list and the save path.
	 */
	int termIndex = 0, flag;

	/**
	 * Only message 0 is handled; the self-entry row posts it when the amount is missing or below
	 * 50000.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				alert("提示", "请输入您的理财金额，额度不能低于50000元");
				break;
			default:
				break;
			}

		}
	};

	// 软键盘输入的金额
	private String totalNum = "";
	
	// 自定义软键盘
	private RelativeLayout relativeLayout_keySet; // 软键盘布局
	private Button button_up_down; // 软件盘收缩按钮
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
	private Button Button_canceled; // 删除按钮
	private Button Button_determine; // 确认按钮

	private Animation sliding_in; // 键盘隐藏动画
	private Animation sliding_out; // 键盘显示动画

	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_input);

		// The mode must be read before init_wiget, whose switch on flag sets the title and which
		// rows are visible.
		flag = getIntent().getFlags();

		mad = new MyAssetsDao(this);
		// Rates stored under bank id "0" are used until a bank is chosen.
		rateList = mad.queryBankRate("0");

		init_wiget();
		String[] items = getResources().getStringArray(R.array.select_times);
		// Index 2 here, termIndex = 2 below and rate class 3 in queryRateByIdAndClass(0, 3) all
		// name the same default term. Change them together, because the rate lookups match class
		// against termIndex + 1.
		deposit_time_tv.setText(items[2]);

		// Default maturity is one year from today, overwriting the today value that init_wiget
		// wrote.
		deposit_maturity_tv.setText(DateShare.getDaysAfter(DateShare.getDate(),
				365));
		BankDao bd = new BankDao(this);
		deposit_interest_tv.setText(bd.queryRateByIdAndClass(0, 3));
		
		termIndex = 2;
		
		// The keypad and its animations are set up last because their listeners reach done_btn and
		// the deposit rows found in init_wiget.
		initKeySet();
		initAnimation();

	}

	/**
	 * Finds the views, routes the clickable rows to onClick and shapes the screen by flag. Mode 1
	 * shows the self-entry row and hides done_btn until a product comes back, mode 2 hides the
	 * self-entry row, and mode 3 swaps the product rows for the deposit rows. Any other flag
	 * leaves the layout as inflated.
	 */
	private void init_wiget() {
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		
		funCode_tv = (TextView) findViewById(R.id.textView20);
		
		promot_time_layout=(LinearLayout) findViewById(R.id.deposite_layout);
		self_layout = (RelativeLayout) findViewById(R.id.self_layout);
		allpro_layout = (LinearLayout) findViewById(R.id.linearLayout4);
		pro_layout = (RelativeLayout) findViewById(R.id.product_layout);
		finaInfo_layout = (LinearLayout) findViewById(R.id.fina_info_layout);
		deposit_time_layout=(RelativeLayout) findViewById(R.id.deposit_time_relayout);

		deposit_maturity_layout = (RelativeLayout) findViewById(R.id.deposit_maturity_layout);

		deposit_interest_layout = (RelativeLayout) findViewById(R.id.deposit_interest_layout);

		deposit_bank_layout = (RelativeLayout) findViewById(R.id.deposit_bank_layout);

		deposit_time_tv = (TextView) findViewById(R.id.textView5);
		deposit_maturity_tv = (TextView) findViewById(R.id.textView7);

		deposit_maturity_tv.setText(DateShare.getDate());
		deposit_interest_tv = (EditText) findViewById(R.id.textView9);
		deposit_bank_tv = (TextView) findViewById(R.id.textView11);

		deposit_time_layout.setOnClickListener(this);
		deposit_maturity_layout.setOnClickListener(this);
		deposit_interest_layout.setOnClickListener(this);
		deposit_bank_layout.setOnClickListener(this);

		proName_tv = (TextView) findViewById(R.id.textView12);
		bank_tv = (TextView) findViewById(R.id.textView13);
		start_tv = (TextView) findViewById(R.id.textView19);
		interest_tv = (TextView) findViewById(R.id.textView17);
		during_tv = (TextView) findViewById(R.id.textView15);
		money_ev = (EditText) findViewById(R.id.editText1);
		// Touches go through MyOnTouchListener so the custom keypad, not the system keyboard,
		// fills this field.
		money_ev.setOnTouchListener(new MyOnTouchListener());
		
		title_tv = (TextView) findViewById(R.id.title);
		input_tv = (TextView) findViewById(R.id.input_name);

		back_btn = (Button) findViewById(R.id.button_back);
		done_btn = (Button) findViewById(R.id.button1);

		pro_layout.setOnClickListener(this);
		self_layout.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		done_btn.setOnClickListener(this);
		switch (flag) {
		case 1:
			title_tv.setText(R.string.investment_title3);
			input_tv.setText(R.string.finacial_name);
			self_layout.setVisibility(View.VISIBLE);
			done_btn.setVisibility(View.GONE);
			break;

		case 2:
			self_layout.setVisibility(View.GONE);
			title_tv.setText(R.string.investment_title4);
			input_tv.setText(R.string.monetary_fund);
			break;

		case 3:
			allpro_layout.setVisibility(View.GONE);
			promot_time_layout.setVisibility(View.VISIBLE);
			title_tv.setText(R.string.investment_title2);
			input_tv.setText(R.string.time_deposits);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			// 基金
			if (requestCode == 1) {
				String fund_id = data.getStringExtra("code");
				FundDao fund = new FundDao(this);

				// fundModel is set only here; doneAction in mode 2 reads its start point,
				// increment and current holding.
				fundModel = fund.queryFundByCode(fund_id);
				proName_tv.setText(fundModel.getName());
				
				funCode_tv.setVisibility(View.VISIBLE);
				funCode_tv.setText(fundModel.getCode());
			}
			// 理财产品
			else if (requestCode == 2) {
				String fin_id = data.getStringExtra("code");
				
				// The picked product replaces the self-entry row with its details and prefills the
				// amount with the product's start point, the smallest amount doneAction accepts.
				self_layout.setVisibility(View.GONE);
				finaInfo_layout.setVisibility(View.VISIBLE);

				FinaDao fina = new FinaDao(this);
				BankDao bankDao = new BankDao(this);

				finaModel = fina.queryFina(fin_id);
				System.out.println("finaModel.id = " + finaModel.getId()
						+ "~finaModel.Name = " + finaModel.getName()
						+ "~finaModel.Startpoint" + finaModel.getStartpoint());
				
				proName_tv.setText(finaModel.getName());
				bank_tv.setText(bankDao.getBankNameByFinID(fin_id));
				start_tv.setText(finaModel.getIntereststartdate());
				interest_tv.setText(finaModel.getValue() + "%");
				during_tv.setText(finaModel.getDuring() + "天");

				money_ev.setText(finaModel.getStartpoint());
				
				// done_btn was hidden for mode 1 in init_wiget, so it only appears once finaModel
				// is set.
				done_btn.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * One-button message dialog used for input prompts and save failures.
	 */
	private void alert(String title, String msg) {

		Dialog alertDialog = new AlertDialog.Builder(InvestmentInput.this)
				.setTitle(title).setMessage(msg).setIcon(R.drawable.icon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}

				}).create();

		alertDialog.show();
	}

	/**
	 * Asks before saving a matured deposit. Confirming passes insertResult and the still-empty map
	 * to saveDeposit; cancelling only closes the dialog and saves nothing.
	 */
	private void timeAlert(String title, String msg, final long insertResult,
			final HashMap<String, Comparable> map) {

		Dialog alertDialog = new AlertDialog.Builder(InvestmentInput.this)
				.setTitle(title).setMessage(msg).setIcon(R.drawable.icon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						saveDeposit(insertResult, map);

						dialog.dismiss();
					}

				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).create();

		alertDialog.show();
	}

	/**
	 * Confirms completion, then reports the trimmed amount to DateShare.buyPro and closes the
	 * screen.
	 */
	private void insertAlert() {

		Dialog alertDialog1 = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您这笔投资已经完成！").setIcon(R.drawable.icon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

						DateShare
								.buyPro(InvestmentInput.this, money_ev.getText()
										.toString().trim());
						finish();
					}
				}).create();

		alertDialog1.show();
	}

	/**
	 * Lets the user pick a term from select_times. The chosen index becomes termIndex, and the
	 * rate field takes the rate of class which + 1 from rateList. The loop has no break, so when
	 * several entries share that class the last one in list order wins; with no match the previous
	 * rate stays. Unlike selectBank, it ignores the amount limits.
	 */
	private void selectTime() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("选择存期");
		// 指定下拉列表的显示数据
		builder.setItems(R.array.select_times,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which:点击选项的索引

						String[] items = getResources().getStringArray(
								R.array.select_times);

						deposit_time_tv.setText(items[which]);

						termIndex = which;
						for (int i = 0; i < rateList.size(); ++i) {
							if (Integer.valueOf(rateList.get(i).getRateClass()) == (which + 1)) {
								deposit_interest_tv.setText(rateList.get(i)
										.getRateValue());
							}
						}

					}
				});

		AlertDialog ad = builder.create();
		ad.show();

	}

	/**
	 * Lists every bank by name. On a pick it keeps the BankModel for saveDeposit, reloads rateList
	 * for that bank and fills in the rate for the current term.
	 */
	private void selectBank() {
		BankDao bd = new BankDao(this);
		final List<BankModel> bml = bd.queryAllBank();

		final String[] bankNameArry = new String[bml.size()];

		for (int i = 0; i < bankNameArry.length; ++i) {
			bankNameArry[i] = bml.get(i).getbName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("选择存款所在银行");
		// 指定下拉列表的显示数据

		builder.setItems(bankNameArry, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which:点击选项的索引

				deposit_bank_tv.setText(bankNameArry[which]);
				depositBankModel = bml.get(which);
				rateList = mad.queryBankRate(String.valueOf(bml.get(which).getbId()));

				for (BankRateModel bm : rateList) {
					

					// Entries of the current class are checked in list order; the first whose
					// limit admits the amount sets the rate and ends the loop.
					if (Integer.valueOf(bm.getRateClass()) == (termIndex + 1)) {

						// An empty or zero amount counts as 0, so every entry with a positive
						// limit admits it.
						String money = "";
						if (money_ev.getText().toString().length() < 1) {
							money = "0";
						} else if (Float.valueOf(money_ev.getText().toString()) == 0) {
							money = "0";
						} else {
							money = money_ev.getText().toString();
						}

						// A limit of 0 or less means no ceiling, and a positive limit below the
						// amount skips the entry. With 60000 typed, an entry limited to 50000 is
						// passed over and a following entry with limit 0 is used.
						if (Float.valueOf(bm.getLimitHight()) > 0
								&& Float.valueOf(bm.getLimitHight()) < Float
										.valueOf(money)) {

							continue;
						}

						deposit_interest_tv.setText(bm
								.getRateValue());
						break;
					}

				}

			}
		});

		AlertDialog ad = builder.create();
		ad.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			// Back returns to InvestmentChoice and closes this screen, as the hardware back key
			// does in onKeyDown.
			Intent intent = new Intent(this, InvestmentChoice.class);
			startActivity(intent);
			finish();
			break;

		case R.id.button_up_down: // 软键盘收缩按钮
			// This key and the confirm key both toggle the keypad; the animations turn the other
			// controls off or on when they end.
			if (relativeLayout_keySet.getVisibility() == View.VISIBLE) {
				relativeLayout_keySet.setVisibility(View.GONE);
				relativeLayout_keySet.startAnimation(sliding_in);
			} else {
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			break;

		case R.id.Button_1: // 软键盘1按钮
			input("1", false);
			break;

		case R.id.Button_2: // 软键盘2按钮
			input("2", false);
			break;

		case R.id.Button_3: // 软键盘3按钮
			input("3", false);
			break;

		case R.id.Button_4: // 软键盘4按钮
			input("4", false);
			break;
		case R.id.Button_5: // 软键盘5按钮
			input("5", false);
			break;
		case R.id.Button_6: // 软键盘6按钮
			input("6", false);
			break;

		case R.id.Button_7: // 软键盘7按钮
			input("7", false);
			break;

		case R.id.Button_8: // 软键盘8按钮
			input("8", false);
			break;
		case R.id.Button_9: // 软键盘9按钮
			input("9", false);
			break;
		case R.id.Button_canceled: // 软键盘删除按钮
			input(null, true);
			break;
		case R.id.Button_0: // 软键盘0按钮
			input("0", false);
			break;
		case R.id.Button_determine: // 软键盘确定按钮
			if (relativeLayout_keySet.getVisibility() == View.VISIBLE) {
				relativeLayout_keySet.setVisibility(View.GONE);
				relativeLayout_keySet.startAnimation(sliding_in);
			} else {
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			break;
		case R.id.button1:
			doneAction();
			break;

		case R.id.self_layout:

			
			String moneyStr = money_ev.getText().toString();

			// Only an amount of at least 50000 opens the self-entry screen, with the amount as the
			// "money" extra; otherwise the handler shows the minimum-amount prompt.
			if (moneyStr != null && moneyStr.length() > 0
					&& Integer.valueOf(moneyStr) >= 50000) {

				Intent intent1 = new Intent(this, FinaInputSelf.class);

				intent1.putExtra("money", moneyStr);
				
				startActivity(intent1);
				finish();
			} else {
				handler.sendEmptyMessage(0);
			}			

			break;
		case R.id.product_layout:

			// The product list gets the mode as its intent flag, and the request code tells
			// onActivityResult what came back. Mode 1 sends flag 2 with request code 2, and mode 2
			// sends flag 1 with request code 1. Mode 3 opens nothing here.
			if (flag == 1) {
				skip_intent = new Intent(this, ProductListActivity.class);
				skip_intent.addFlags(2);
				skip_intent.putExtra("data", 1);
				startActivityForResult(skip_intent, 2);
			}

			else if (flag == 2) {
				skip_intent = new Intent(this, ProductListActivity.class);
				skip_intent.addFlags(1);
				skip_intent.putExtra("data", 1);
				startActivityForResult(skip_intent, 1);
			}

			break;

		case R.id.deposit_time_relayout:
			selectTime();
			break;

		case R.id.deposit_maturity_layout:
			// The picker opens on today's date, and the chosen date goes to myDatePickerListener.
			Calendar c = Calendar.getInstance();

			new DatePickerDialog(InvestmentInput.this,
					new myDatePickerListener(), c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();

			break;

		case R.id.deposit_bank_layout:
			selectBank();
			break;

		default:
			break;
		}
	}

	/**
	 * Writes the picked maturity as year-month-day, adding 1 to the zero-based month, with no zero
	 * padding. saveDeposit reformats it only when a bank has been chosen.
	 */
	private class myDatePickerListener implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			String time = new StringBuilder().append(year).append("-")
					.append((monthOfYear + 1)).append("-").append(dayOfMonth)
					.toString();

			deposit_maturity_tv.setText(time);

		}
	}

	/**
	 * Checks the form and saves it for the current mode. The amount must be filled, and a product
	 * name too except in mode 3. Modes 1 and 2 check the product's start point and purchase
	 * increment, insert a map with type 2 or 1, report the amount to DateShare.buyPro and finish.
	 * Mode 3 checks term, rate and amount and hands over to saveDeposit, asking first through
	 * timeAlert when the maturity date has passed.
	 */
	private void doneAction() {

		
		long insertResult = -1;
		String moneyStr = money_ev.getText().toString();
		if (moneyStr.length() >= 1
				&& (proName_tv.getText().toString().length() >= 1 || flag == 3)) {

			float moneyFloat = Float.valueOf(moneyStr);

			switch (flag) {

			case 1:

				// The increment test runs only for a nonzero increment, because a float remainder
				// by zero is NaN and would refuse every amount. With an increment of 1000, 51500
				// leaves 500 and is refused, while 52000 leaves 0 and goes on to be saved.
				if (Float.valueOf(finaModel.getStartpoint()) > moneyFloat) {
					alert("提示", "您输入的金额太少，不能低于理财产品的起购点！");

				} else if (Float.valueOf(finaModel.getAddpoint()) != 0
						&& moneyFloat
						% Float.valueOf(finaModel.getAddpoint()) != 0) {
					alert("提示", "未满足投资额递增单位，请重新输入投资金额！");
				} else {

					HashMap<String, Comparable> map = new HashMap<String, Comparable>();

					map.put("id", finaModel.getId());
					map.put("name", finaModel.getName());
					map.put("buy_value", moneyFloat);
					map.put("buy_date", DateShare.getDate());
					map.put("interest", finaModel.getValue());
					map.put("intereststartdate",
							finaModel.getIntereststartdate());
					map.put("interestenddate", finaModel.getInterestenddate());
					map.put("aboutregularprofit",
							finaModel.getAboutregularprofit());
					map.put("mark", "0");

					// Any result above -1 counts as saved; anything else keeps the screen open
					// with a retry prompt.
					insertResult = mad.insertAssets(map, 2);

					if (insertResult > -1) {

						DateShare.buyPro(this, String.valueOf(moneyFloat));
						
						finish();
						
					} else {
						alert("提示", "保存失败，请重试！");
					}
				}

				break;

			case 2:// 货币基金购买

				if (fundModel.getStartpoint() > moneyFloat) {
					alert("提示", "您输入的金额太少，不能低于货币基金的起购点！");
				} else if (Float.valueOf(fundModel.getAddpoint()) != 0
						&& moneyFloat
								% Float.valueOf(fundModel.getAddpoint()) != 0) {
					alert("提示", "未满足投资额递增单位，请重新输入投资金额！");
				} else {

					HashMap<String, Comparable> map = new HashMap<String, Comparable>();

					map.put("id", fundModel.getCode());
					map.put("name", fundModel.getName());
					
					System.out.println("原来有多少钱："+fundModel.getIf_my_value());
					
					// buy_value is this purchase; if_value is the holding with it added.
					map.put("buy_value", moneyFloat);
					// Holding 2000 and buying 500 stores 2500 here.
					map.put("if_value", Float.valueOf(fundModel.getIf_my_value()) + moneyFloat);
					map.put("buy_date", DateShare.getDate());
					map.put("end_date", DateShare.getDate());
					map.put("profitcount_value", "0");
					map.put("profitcount_date", DateShare.getDate());
					map.put("mark", "0");

					insertResult = mad.insertAssets(map, 1);

					if (insertResult > -1) {
						
						DateShare.buyPro(this, String.valueOf(moneyFloat));
						finish();
						
					} else {
						alert("提示", "保存失败，请重试！");
					}
				}

				break;

			case 3:

				// The map starts empty; saveDeposit fills it on either path.
				HashMap<String, Comparable> map = new HashMap<String, Comparable>();

				if (deposit_time_tv.getText().toString().length() < 1) {
					alert("提示", "请选择存储时间!");
				} else if (deposit_interest_tv.getText().toString().length() < 1) {
					alert("提示", "请输入利率!");
				} else if (Long.valueOf(money_ev.getText().toString()) <= 0) {
					alert("提示", "请输入金额!");
				} else {

					// The timeAlert message treats a negative quot as a maturity date already
					// past, so such a deposit is saved only after the user confirms.
					float quot = DateShare.getQuot(deposit_maturity_tv
							.getText().toString(),
							DateShare.getDate());

					if (quot < 0) {
						timeAlert("提示", "您的这笔定期存款已经到期，将计入历史资产中",
								insertResult, map);
					} else {

						saveDeposit(insertResult, map);
					
					}

				}

				break;

			default:
				break;
			}

		} else {
			alert("提示", "请完善投资条件!");
		}
	}

	/**
	 * Fills the deposit map and inserts it with type 5. With a chosen bank, the id is the bank id,
	 * the end date is reformatted to yyyy-MM-dd and the rate is taken after a class match in
	 * rateList. Without one, the id is "0" and the texts are stored as shown. On success it either
	 * reports the amount to DateShare.buyPro or credits a matured deposit's earnings, then
	 * finishes.
	 */
	private void saveDeposit(long insertResult, HashMap<String, Comparable> map) {
		
		if(depositBankModel != null){
			
			DateTimeTools dtt = new DateTimeTools("yyyy-MM-dd");
			

			map.put("id", depositBankModel.getbId());
			map.put("duration", deposit_time_tv.getText().toString());
			map.put("enddate",
					dtt.getFormatDate(deposit_maturity_tv.getText().toString()));
			map.put("amount", money_ev.getText().toString());

			// interest1 stays empty when rateList has no entry of class termIndex + 1; otherwise
			// it is the rate text as displayed, whichever entry matched.
			String interest1 = new String();
			for (BankRateModel bm : rateList) {

				if (Integer.valueOf(bm.getRateClass()) == (termIndex + 1)) {

					String money = "";

					if (money_ev.getText().toString().length() < 1) {
						money = "0";
					} else
						money = money_ev.getText().toString();

					interest1 = deposit_interest_tv.getText().toString();
				}
			}
			System.out.println("interest1 ====== " + interest1);

			map.put("interest", interest1);

			insertResult = mad.insertAssets(map, 5);
			
		}else{
			
			map.put("id", "0");
			map.put("duration", deposit_time_tv.getText().toString());
			map.put("enddate", deposit_maturity_tv.getText().toString());
			map.put("amount", money_ev.getText().toString());

			map.put("interest", deposit_interest_tv.getText().toString());

			insertResult = mad.insertAssets(map, 5);
		}

		
		if (insertResult > -1) {

			// A quot of exactly zero takes the matured branch here, although doneAction saved it
			// without asking.
			float quot = DateShare.getQuot(deposit_maturity_tv.getText()
					.toString(), DateShare.getDate());
			// 到期日还未到
			if (quot > 0) {

				DateShare.buyPro(this, money_ev.getText().toString().trim());

			} else {
				// 已到期，计入收益
				float buyValue = Float.valueOf(money_ev.getText().toString());
				float interest = Float.valueOf(deposit_interest_tv.getText()
						.toString());
				float duration = Float.valueOf(DateShare
						.getDepositDuration(deposit_time_tv.getText()
								.toString()));

				String earnMoney = "";
				
				// Three- and six-month terms earn a quarter and a half of the annual percentage.
				// At 10000 and rate 2, that is 10000 * 2 / 4 / 100 = 50 for three months and 100
				// for six. Other terms go to DateShare.getProfit_addDay with the duration parsed
				// from the term text.
				if (deposit_time_tv.getText().toString().equals("3个月")) {

					earnMoney = String.valueOf(buyValue * interest / 4
							/ 100);
				} else if (deposit_time_tv.getText().toString()
						.equals("6个月")) {
					earnMoney = String.valueOf(buyValue * interest / 2
							/ 100);

				} else {
					earnMoney = String.valueOf(DateShare.getProfit_addDay(
							buyValue, interest, duration));
				}
				DateShare.saveMoney(this, earnMoney);
				// historySign records the day a matured deposit was credited.
				preferences = getSharedPreferences("ivy_data", MODE_PRIVATE);
				preferences.edit()
						.putString("historySign", DateShare.getDate())
						.commit();
			}
			
			finish();
		} else {
					
			alert("提示", "保存失败，请重试！");
		}
	}
	
	/*
	 * 先把控件设置为不可编辑，再调用onTouchEvent设置游标，最后恢复原先的输入类型，
	 * 这样点击输入框时不会弹出系统软键盘，而是显示自定义键盘。
	 */
	private class MyOnTouchListener implements View.OnTouchListener {
		/**
		 * Returns true, so the touch is consumed after the field has handled it with input
		 * switched off. The cursor is then moved to the end, and the keypad slides in only if it
		 * was hidden.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 记录原先的输入类型
			int inType = money_ev.getInputType();

			// 设置不可编辑
			money_ev.setInputType(InputType.TYPE_NULL);

			// 执行跳转代码
			money_ev.onTouchEvent(event);

			// 恢复原先的输入类型
			money_ev.setInputType(inType);
			money_ev.setSelection(money_ev.getText().length());
			
			 if(relativeLayout_keySet.getVisibility()==View.GONE){
			    relativeLayout_keySet.setVisibility(View.VISIBLE);
			    relativeLayout_keySet.startAnimation(sliding_out);
			    }

			return true;
		}
	}
	
	// 按返回键时回到投资选择页面
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
					
			// Every key returns false and the superclass is not called; back opens
			// InvestmentChoice and finishes this screen.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent intent = new Intent(this, InvestmentChoice.class);
				startActivity(intent);
				finish();
			}

			return false;
		}
		
		/**
		 * Binds the keypad layout, its twelve keys and the collapse key, all routed to onClick.
		 */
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

			// 设置键盘按钮监听器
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

			// 键盘隐藏动画
			sliding_in = AnimationUtils.loadAnimation(this, R.anim.in);
			// Fill-after holds the final frame until onAnimationEnd clears the animation.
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
			 
					// Once the keypad is hidden, the save button, the maturity and bank rows and
					// the rate field respond again.
					done_btn.setClickable(true);
					deposit_maturity_layout.setClickable(true);
					deposit_interest_tv.setFocusableInTouchMode(true);
					deposit_bank_layout.setClickable(true);
				
					relativeLayout_keySet.clearAnimation();
					
			 }
		});
			
			// 键盘显示动画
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
					
					// While the keypad is shown, these controls are disabled, so taps on them do
					// nothing while the amount is typed.
					done_btn.setClickable(false);
					deposit_maturity_layout.setClickable(false);
					deposit_interest_tv.setFocusableInTouchMode(false);
					deposit_bank_layout.setClickable(false);
					
					relativeLayout_keySet.clearAnimation();

				}
			});
		}
		/**
		 * Appends a digit, or with delete drops the last one (nothing happens on an empty buffer).
		 * It then rewrites money_ev from totalNum with the cursor at the end, so typing 5, 0, then
		 * delete leaves "5".
		 */
		private void input(String num, boolean delete) {
			if (!delete)
				totalNum += num;
			else {
				if (totalNum.length() > 0)
					totalNum = totalNum.substring(0, totalNum.length() - 1);
			}
			money_ev.setText(totalNum);
			money_ev.setSelection(money_ev.getText().length());
		}
}
