/*
 * Shows a recommendation screen for an amount of idle money, taken either from the launching
 * intent or from the saved "freeMoney" preference. The intent's time_type picks the term
 * parameters. Those parameters drive queries for bank rates, financial products and funds, and
 * each result becomes one inflated row in one of three LinearLayouts. Which section holds which
 * kind of row depends on whether value >= 50000 and time_type != 3, and every build and clear
 * method applies the same test. A toggle button rebuilds the sections between a collapsed and an
 * expanded list. When the first product query returns nothing, a Timer polls the DAO off the main
 * thread and posts message 1 to mHandler to rebuild that section. A side menu chooses between
 * unrestricted and own-bank filtering, and opening it re-queries rates and products with that
 * filter.
 */
package com.norvomex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.BankDao;
import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.model.FinancialModel;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.PushUtils;
import com.suse.android.sidemenu.SidemenuActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Side-menu activity that is also the click listener for every button and row container registered
 * in init and initsetting; onClick dispatches on the view id.
 */
public class RecommendationActivity extends SidemenuActivity implements
		OnClickListener {

	private Button button_menu;
	private Button button_back;

	private TextView textView_myMoney;
	private ImageButton button_open_close;
	/**
	 * false means collapsed; onClick flips it and passes it to every section builder, and the
	 * polling handler also passes it when it rebuilds products.
	 */
	private boolean openState = false;

	private LinearLayout linearLayout_1;
	private LinearLayout linearLayout_2;
	private LinearLayout linearLayout_3;

	private TextView textView_title1;
	private TextView textView_title1_1;
	private TextView textView_title2;
	private TextView textView_title2_1;
	private TextView textView_title3;
	private TextView textView_title3_1;
	
	private RelativeLayout myRelativeLayout_tip1;
	private RelativeLayout myRelativeLayout_tip2;
	private TextView textView_tip1;
	private TextView textView_tip2;

	private RadioButton bank1;
	private RadioButton bank2;

	private RelativeLayout linear1;
	private RelativeLayout linear2;
	private RelativeLayout linear3;

	// SetingBanks
	private SharedPreferences preferences;
	private TextView textView_banksNum;
	private TextView textView_city;
	private ImageButton imageButton_selectUsedBanks;
	private ImageButton imageButton_selectUsedCity;

	private BankDao bankDao;
	private FinaDao finaDao;
	private FundDao fundDao;

	private LayoutInflater inflater;

	private Intent myIntent;
	/**
	 * Amount in whole units; when read from preferences the parsed float is cast, so a stored
	 * "1234.9" becomes 1234.
	 */
	private long value;
	/**
	 * Sums the "buy" extras of returned results; in this class it is only logged.
	 */
	private float buyMoney = 0.0f;
	/**
	 * Term class used for the second rate query and sent as "dateType"; it stays 0 unless
	 * time_type is 0 to 3.
	 */
	private int rateClass = 0;
	private int time_type = 0;
	private int come_to = 0;

	private String rateType2 = null;

	/**
	 * day1 and day2 bound the product query; num divides bank earnings and is sent as "time_type"
	 * to fund details.
	 */
	private int day1 = 0;
	private int day2 = 0;
	private int num = 1;

	/**
	 * Either comma-joined bank ids or the unrestricted sentinel "不限"; set once in onCreate and
	 * read again by the product poller.
	 */
	String filterBank;

	/**
	 * Third '|' field of the saved city, or 0 when no city is saved.
	 */
	int filterCity;

	private List<FinancialModel> finList;
	private List<HashMap<String, String>> funList;
	private List<HashMap<String, String>> currentList;
	private List<HashMap<String, String>> regularList;

	/**
	 * Starts false, so the first queries are unrestricted; the side-menu rows and the result of
	 * request 99 change it.
	 */
	private boolean filter_banks = false;

	private boolean from_recommend = true;

	/**
	 * Two fixed decimals, e.g. a rate of 3.5 is shown as "3.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both the content and the behind view must be set before init and initsetting look up
		// their views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_recommendation);
		setBehindContentView(R.layout.acitvity_recommendation_set);
		setBehindOffset(75);
		setBehindScrollScale(0);

		preferences = getSharedPreferences("ivy_data",
				Context.MODE_PRIVATE);
		// Writes guide_status as 2 each time the screen is created.
		preferences.edit().putInt("guide_status", 2).commit();
		inflater = LayoutInflater.from(this.getApplicationContext());
		myIntent = this.getIntent();
		// The default of true means an intent without this extra reads the amount from the intent,
		// not from preferences.
		from_recommend = myIntent.getBooleanExtra("from_recommend", true);

		Log.i("@@@",
				"from_recommend     "
						+ (from_recommend ? "引导页来" : "闲钱页来"));

		if (from_recommend) {
			value = myIntent.getLongExtra("value", 0);
		} else {
			try {
				// Any parse failure of the stored string leaves the amount at 0.
				value = (long) Float.parseFloat(preferences.getString(
						"freeMoney", "0"));
			} catch (Exception e) {
				value = 0;
			}
		}

		// The default of -1 falls to the switch default, leaving rateClass 0, day1 and day2 0 and
		// num 1.
		time_type = myIntent.getIntExtra("time_type", -1);
		come_to = myIntent.getIntExtra("come_to", 0);

		// The fund query always uses the three-month key, and rateType2 labels the fund and
		// earning rows to match.
		String rateType = "if_three_month_value";
		rateType2 = "\n(过去3个月)";
		// Mapping: 0 gives class 3, days 30 to 400, num 1; 1 gives class 2, 30 to 200, num 2; 2
		// gives class 1, 30 to 110, num 4; 3 gives class 1, 30 to 120, num 4.
		switch (time_type) {
		case 0:
			rateClass = 3;
			day1 = 30;
			day2 = 400;
			num = 1;
			break;
		case 1:
			rateClass = 2;
			day1 = 30;
			day2 = 200;
			num = 2;
			break;
		case 2:
			rateClass = 1;
			day1 = 30;
			day2 = 110;
			num = 4;
			break;
		case 3:
			rateClass = 1;
			day1 = 30;
			day2 = 120;
			num = 4;
			break;
		default:
			break;
		}

		// filter_banks still holds its initial false here, so filterBank is the unrestricted
		// sentinel for the first queries.
		filterBank = GetFilterBanksID();

		filterCity = GetCityID();

		bankDao = new BankDao(this.getApplicationContext());
		// Class 0 fills the current-rate list; when rateClass is also 0, both lists come from the
		// same query.
		currentList = bankDao.queryCurrentRate(0, 3, filterBank);
		regularList = bankDao.queryCurrentRate(rateClass, 3, filterBank);
		finaDao = new FinaDao(this.getApplicationContext());
		finList = finaDao.queryRecommendFin(day1, day2, filterBank, filterCity,
				AllProductActivity.getYesterday(), value);
		fundDao = new FundDao(this.getApplicationContext());
		funList = fundDao.queryRecommendFun(rateType);

		// Views must be bound and all four lists loaded before initRecommendInfo inflates rows.
		init();
		initsetting();

		initRecommendInfo();

		// When come_to is 1 the back button is relabelled, and finishButton then closes without
		// the dialog.
		if (come_to == 1) {
			button_back.setText(getString(R.string.back));
		}

		textView_myMoney.setText("您的" + value + "元可以：");

		// The empty branch keeps the layout's own titles; otherwise the titles are set to funds,
		// bank rates and products, in the order the builders fill the sections.
		if (value >= 50000 && time_type != 3) {

		} else {
			textView_title1.setText(getString(R.string.recommend_fun_text));
			textView_title1_1.setText(getString(R.string.recommend_fun_text1));

			textView_title2.setText(getString(R.string.recommend_bank_text));
			textView_title2_1.setVisibility(View.GONE);

			textView_title3.setText(getString(R.string.recommend_fin_text));
			textView_title3_1.setVisibility(View.VISIBLE);
			
			textView_tip2.setVisibility(View.VISIBLE);

			// Inside this branch a value of 50000 or more is only possible with time_type 3, which
			// gets its own tip text.
			if (value >= 50000 && time_type == 3) {
				textView_tip2.setText(getString(R.string.recommend_tip));
			}

			myRelativeLayout_tip2.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.recommend_tip_bg_1));
		}
	}

	/**
	 * my_banks holds '|'-separated entries whose second '#' field is the bank id, so "A#12|B#7"
	 * yields "12,7"; with filtering off or nothing saved it returns "不限".
	 */
	private String GetFilterBanksID() {
		String filterBank = "不限";
		if (filter_banks) {
			filterBank = preferences.getString("my_banks", "不限");
			if (!filterBank.equals("不限")) {
				StringBuffer banksID = new StringBuffer();
				String[] bank = filterBank.split("\\|");
				for (int i = 0; i < bank.length; i++) {
					String[] name = bank[i].split("#");

					if (i != bank.length - 1) {
						banksID.append(name[1]).append(",");
					} else {
						banksID.append(name[1]);
					}
				}
				filterBank = banksID.toString();
				return filterBank;
			}
		}
		return filterBank;
	}

	/**
	 * my_city is '|'-separated with the numeric id in the third field, so "A|B|21" yields 21; an
	 * empty value yields 0.
	 */
	private int GetCityID() {
		String myCity = preferences.getString("my_city", "");
		if (!myCity.equals("")) {
			return Integer.parseInt(myCity.split("\\|")[2]);
		}
		return 0;
	}

	/**
	 * Binds the main-screen views and registers this activity as the listener for the three header
	 * buttons.
	 */
	private void init() {
		button_menu = (Button) findViewById(R.id.button_menu);
		button_menu.setOnClickListener(this);
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);

		textView_myMoney = (TextView) findViewById(R.id.textView_myMoney);
		button_open_close = (ImageButton) findViewById(R.id.button_open_close);
		button_open_close.setOnClickListener(this);

		linearLayout_1 = (LinearLayout) findViewById(R.id.linearLayout_1_1);
		linearLayout_2 = (LinearLayout) findViewById(R.id.linearLayout_2_2);
		linearLayout_3 = (LinearLayout) findViewById(R.id.linearLayout_3_3);

		textView_title1 = (TextView) findViewById(R.id.textView_title1);
		textView_title1_1 = (TextView) findViewById(R.id.textView_title1_1);
		textView_title2 = (TextView) findViewById(R.id.textView_title2);
		textView_title2_1 = (TextView) findViewById(R.id.textView_title2_1);
		textView_title3 = (TextView) findViewById(R.id.textView_title3);
		textView_title3_1 = (TextView) findViewById(R.id.textView_title3_1);

		myRelativeLayout_tip1 = (RelativeLayout) findViewById(R.id.myRelativeLayout_tip1);
		myRelativeLayout_tip2 = (RelativeLayout) findViewById(R.id.myRelativeLayout_tip2);
		
		textView_tip1 = (TextView) findViewById(R.id.textView_tip1);
		textView_tip2 = (TextView) findViewById(R.id.textView_tip2);
	}

	// SetingBanks
	private void initsetting() {
		// The three side-menu rows and both select buttons all report to onClick.
		linear1 = (RelativeLayout) findViewById(R.id.linear1);
		linear1.setOnClickListener(this);
		linear2 = (RelativeLayout) findViewById(R.id.linear2);
		linear2.setOnClickListener(this);
		linear3 = (RelativeLayout) findViewById(R.id.linear3);
		linear3.setOnClickListener(this);

		// SetingBanks
		textView_banksNum = (TextView) findViewById(R.id.textView_banksNum);
		textView_city = (TextView) findViewById(R.id.textView_city);

		imageButton_selectUsedBanks = (ImageButton) findViewById(R.id.imageButton_selectUsedBanks);
		imageButton_selectUsedBanks.setOnClickListener(this);

		imageButton_selectUsedCity = (ImageButton) findViewById(R.id.imageButton_selectUsedCity);
		imageButton_selectUsedCity.setOnClickListener(this);

		bank1 = (RadioButton) findViewById(R.id.bank1);
		bank2 = (RadioButton) findViewById(R.id.bank2);
	}

	/**
	 * Runs after onCreate and after each return from the guide screens, so changes made there show
	 * in the side menu.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		initMybanksNum();

		String myCity = preferences.getString("my_city", "");
		if (!myCity.equals("")) {
			String[] city = myCity.split("\\|");
			// The city's display name is the first '|' field.
			textView_city.setText(city[0]);

		}
	}

	/**
	 * Sets the radio pair from filter_banks; the count is the number of '|' entries, e.g.
	 * "A#1|B#2|C#3" shows "(3家)".
	 */
	private void initMybanksNum() {
		if (!filter_banks) {
			bank1.setChecked(true);
			bank2.setChecked(false);
		} else {
			bank1.setChecked(false);
			bank2.setChecked(true);
		}

		String myBanks = preferences.getString("my_banks", "");
		if (!myBanks.equals("")) {
			String[] bank = myBanks.split("\\|");
			textView_banksNum.setText("(" + bank.length + "家)");
		}
	}

	/**
	 * Builds all three sections collapsed; products come first because that call may start the
	 * poller.
	 */
	private void initRecommendInfo() {
		initFinInfo(false);
		initFunInfo(false);
		initBankInfo(false);
	}

	/**
	 * Collapsed clears the fund section and adds row 0; opened adds rows 1 and 2 without clearing,
	 * giving rows 0 to 2. funList therefore needs at least one entry to collapse and three to
	 * open.
	 */
	private void initFunInfo(boolean open) {
		if (!open) {
			if (value >= 50000 && time_type != 3) {
				linearLayout_2.removeAllViews();
			} else {
				linearLayout_1.removeAllViews();
			}

			for (int i = 0; i < 1; i++) {
				initFunInfo2(i);
			}
		} else {
			for (int i = 1; i < 3; i++) {
				initFunInfo2(i);
			}
		}
	}

	/**
	 * Flag 1 and the fund "code" send the tap to the detail screen, with num passed as
	 * "time_type".
	 */
	private void initFunInfo2(int i) {

		final HashMap<String, String> model = funList.get(i);
		View view = inflater.inflate(R.layout.recommend_info, null);

		RelativeLayout relative_fin = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_fin_or_fun);

		relative_fin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecommendationActivity.this,
						ProductDetailsActivity.class);
				intent.setFlags(1);
				intent.putExtra("from_recommend", from_recommend);
				intent.putExtra("time_type", num);
				intent.putExtra("code", model.get("code"));
				startActivityForResult(intent, 1);
			}
		});

		TextView text_name = (TextView) view.findViewById(R.id.text_name);
		TextView text_class = (TextView) view.findViewById(R.id.text_class);
		TextView text_title = (TextView) view.findViewById(R.id.text_title);
		TextView text_rate = (TextView) view.findViewById(R.id.text_rate);
		TextView text_earn = (TextView) view.findViewById(R.id.text_earn);
		TextView text_money = (TextView) view.findViewById(R.id.text_money);

		text_name.setText(model.get("name"));
		text_name.setTextColor(getResources().getColor(R.color.my_black_2));
		text_name.setTextSize(20);

		text_class.setVisibility(View.GONE);

		text_title.setText(getString(R.string.areturn) + rateType2);

		text_rate.setText(decimalFormat.format(Float.parseFloat(model
				.get("rate"))));

		// Yearly earning is value × rate / 100, and the shown figure is a quarter of it, e.g.
		// 10000 at 3.2 gives 320, shown as 80.
		float valueFloat = value;
		float money = DateShare
				.formatFloat(
						valueFloat * Float.parseFloat(model.get("rate"))
								/ 100.0f, 0);

		text_earn.setText(getString(R.string.recommend_earn) + rateType2);
		text_money.setText((int) DateShare.formatFloat(money / 4.0f, 0) + "");

		// Funds go to the second section in the large-amount case and to the first otherwise.
		if (value >= 50000 && time_type != 3) {
			linearLayout_2.addView(view);
		} else {
			linearLayout_1.addView(view);
		}
	}

	/**
	 * Unlike funds, this section is always cleared, so the opened state rebuilds every product row
	 * instead of appending.
	 */
	private void initFinInfo(boolean open) {
		if (value >= 50000 && time_type != 3) {
			linearLayout_1.removeAllViews();
		} else {
			linearLayout_3.removeAllViews();
		}
		// Polling starts only while first is true; once first is false, an empty list simply
		// leaves the section empty.
		if (finList.size() == 0 && first) {

			ProgressBar progressBar = new ProgressBar(getApplicationContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 5, 0, 5);
			params.gravity = Gravity.CENTER;
			progressBar.setLayoutParams(params);
			if (value >= 50000 && time_type != 3) {
				linearLayout_1.addView(progressBar);
			} else {
				linearLayout_3.addView(progressBar);
			}

			// Poll until enough recommended products are available
			final Timer timer = new Timer();
			final TimerTask tast = new TimerTask() {
				public void run() {
					// Runs on the Timer thread and replaces finList there; the rebuild is posted
					// to mHandler rather than done here.
					finList = finaDao.queryRecommendFin(day1, day2, filterBank,
							filterCity, AllProductActivity.getYesterday(),
							value);

					// Fewer than 6 results keeps polling even when some were found; the timer
					// stops only at 6 or more or when the activity is finishing.
					if (finList.size() >= 6) {
						timer.cancel();
						mHandler.sendEmptyMessage(1);
					} else if (isFinishing()) {
						timer.cancel();
					}
				}
			};

			// The first poll runs after 1 second, then every 3 seconds. The timer is cancelled
			// when 6 or more products are found or the screen is finishing.
			timer.schedule(tast, 1000, 3000);
		} else {
			// Collapsed shows at most three products, e.g. 5 found shows 3; opened shows all of
			// them.
			if (!open) {
				// Clearing first here stops later empty results from starting another poller.
				first = false;
				int n = finList.size() >= 3 ? 3 : finList.size();
				for (int i = 0; i < n; i++) {
					initFinInfo2(i);
				}
			} else {
				for (int i = 0; i < finList.size(); i++) {
					initFinInfo2(i);
				}
			}
		}
	}

	/**
	 * Stays true until a collapsed build adds product rows.
	 */
	private boolean first = true;
	/**
	 * Message 1 rebuilds products on the main thread with the current openState; message 2 runs
	 * PushUtils.SubmitPushData on a new thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				initFinInfo(openState);
				break;
			case 2:
				
				Thread thread = new Thread() {
				    public void run() {
				    	PushUtils.SubmitPushData(getApplicationContext());
				    }
				};
				thread.start();
				
				break;

			}

		}
	};

	/**
	 * Flag 2 and the product id send the tap to the detail screen.
	 */
	private void initFinInfo2(int i) {

		final FinancialModel model = finList.get(i);
		View view = inflater.inflate(R.layout.recommend_info, null);

		RelativeLayout relative_fin = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_fin_or_fun);
		relative_fin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecommendationActivity.this,
						ProductDetailsActivity.class);
				intent.setFlags(2);
				intent.putExtra("from_recommend", from_recommend);
				intent.putExtra("code", model.getId());
				startActivityForResult(intent, 1);
			}
		});

		TextView text_name = (TextView) view.findViewById(R.id.text_name);
		TextView text_class = (TextView) view.findViewById(R.id.text_class);
		TextView textView_title = (TextView) view.findViewById(R.id.text_title);
		TextView text_rate = (TextView) view.findViewById(R.id.text_rate);
		TextView textView_earn = (TextView) view.findViewById(R.id.text_earn);
		TextView text_money = (TextView) view.findViewById(R.id.text_money);
		ImageView imageView_fin_type = (ImageView) view
				.findViewById(R.id.imageView_fin_type);

		text_name.setText(model.getBankName());
		text_class.setText(model.getDuring() + "天");
		text_rate.setText(decimalFormat.format(Float.parseFloat(model
				.getValue())));

		// Earnings come from DateShare.getProfit_addDay using the amount, the rate and the
		// product's day count.
		float money = DateShare.getProfit_addDay(value,
				Float.parseFloat(model.getValue()),
				Integer.parseInt(model.getDuring()));

		text_money.setText((int) DateShare.formatFloat(money, 0) + "");

		// The badge is shown only when capitalclass is "0"; a profitclass of "0" swaps in the
		// second drawable.
		if (model.getCapitalclass().equals("0")) {
			imageView_fin_type
					.setBackgroundResource(R.drawable.recommend_break_even);
			if (model.getProfitclass().equals("0")) {
				imageView_fin_type
						.setBackgroundResource(R.drawable.recommend_break_even1);
			}
			imageView_fin_type.setVisibility(View.VISIBLE);
		}

		if (value >= 50000 && time_type != 3) {
			linearLayout_1.addView(view);
		} else {
			linearLayout_3.addView(view);
		}
	}

	/**
	 * Clears the bank section, which lies third in the large-amount case and second otherwise.
	 */
	private void initBankInfo(boolean open) {
		if (value >= 50000 && time_type != 3) {
			linearLayout_3.removeAllViews();
		} else {
			linearLayout_2.removeAllViews();
		}
		// The collapsed view always asks for 2 rows, so the lists must hold enough entries for
		// that. When rateClass is 0 both lists hold the current rates, so only currentList counts.
		int n = 2;
		// Opened lists every rate, e.g. 2 term and 3 current rates give 5 rows: term 0 and 1, then
		// current 0 to 2.
		if (open) {
			n = currentList.size() + regularList.size();
		}
		// With rateClass 0 and a single current rate, n drops from 2 to 1.
		if (rateClass == 0) {
			n = Math.min(n, currentList.size());
		}
		for (int i = 0; i < n; i++) {
			initBankInfo2(i, open);
		}
	}

	/**
	 * Nothing is added when currentList is empty. When rateClass is not 0, collapsed row 0 is the
	 * first term rate (none when regularList is empty) and row 1 the first current rate. Opened,
	 * all term rates come first, then the current rates. When rateClass is 0, rows come straight
	 * from currentList.
	 */
	private void initBankInfo2(final int i, final boolean open) {
		if (currentList.size() > 0) {
			HashMap<String, String> rateHashMap = null;

			if (rateClass != 0) {
				if (!open) {
					if (i == 0) {
						if (regularList.size() == 0) {
							return;
						}
						rateHashMap = regularList.get(0);
					} else {
						rateHashMap = currentList.get(0);
					}
				} else {
					if (i < regularList.size()) {
						rateHashMap = regularList.get(i);
					} else {
						rateHashMap = currentList.get(i - regularList.size());
					}
				}
			} else {
				rateHashMap = currentList.get(i);
			}

			// Copied into a final local so the click listener can capture it.
			final HashMap<String, String> map = rateHashMap;
			View view = inflater.inflate(R.layout.recommend_info, null);

			RelativeLayout relative_fin = (RelativeLayout) view
					.findViewById(R.id.relativeLayout_fin_or_fun);
			relative_fin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only term-rate rows open the income trial; current-rate rows ignore taps.
					if (!open) {
						if (i == 0) {
							startAddAssets(map);
						}
					} else {
						if (i < regularList.size()) {
							startAddAssets(map);
						}
					}
				}
			});
			
			TextView text_name = (TextView) view.findViewById(R.id.text_name);
			TextView text_class = (TextView) view.findViewById(R.id.text_class);
			TextView text_title = (TextView) view.findViewById(R.id.text_title);
			TextView text_rate = (TextView) view.findViewById(R.id.text_rate);
			TextView text_rate1 = (TextView) view.findViewById(R.id.text_rate1);
			TextView text_earn = (TextView) view.findViewById(R.id.text_earn);
			TextView text_money = (TextView) view.findViewById(R.id.text_money);

			text_name.setText(rateHashMap.get("name"));

			String str = "";

			// "class" must parse as an int; class 0 greys the whole row, and values other than 0
			// to 3 leave the class label empty.
			switch (Integer.parseInt(rateHashMap.get("class"))) {
			case 0:
				str = "活期";
				text_name.setTextColor(getResources().getColor(
						R.color.recommend_text2));
				text_class.setTextColor(getResources().getColor(
						R.color.recommend_text2));
				text_title.setTextColor(getResources().getColor(
						R.color.recommend_text2));
				text_rate.setTextColor(getResources().getColor(
						R.color.recommend_text2));
				text_rate1.setTextColor(getResources().getColor(
						R.color.recommend_text2));
				text_earn.setTextColor(getResources().getColor(
						R.color.recommend_text2));
				text_money.setTextColor(getResources().getColor(
						R.color.recommend_text2));
				break;
			case 1:
				str = "3个月定期";
				text_class.setTextSize(18);
				break;
			case 2:
				str = "6个月定期";
				text_class.setTextSize(18);
				break;
			case 3:
				str = "1年定期";
				break;
			}

			text_class.setText(str);

			text_rate.setText(decimalFormat.format(Float.parseFloat(rateHashMap
					.get("rate"))));

			// Earnings are value × rate / 100 passed through formatFloat, then divided by num and
			// truncated, e.g. 20000 at 2.5 with num 2 shows 250.
			float valueFloat = value;
			float money = DateShare
					.formatFloat(
							valueFloat * Float.parseFloat(rateHashMap
									.get("rate")) / 100.0f, 0)
					/ num;

			text_money.setText(((int) money) + "");

			if (value >= 50000 && time_type != 3) {
				linearLayout_3.addView(view);
			} else {
				linearLayout_2.addView(view);
			}
		}
	}

	/**
	 * "low" and "high" must parse as ints; from_recommend is read again from the intent, here with
	 * a default of false.
	 */
	private void startAddAssets(HashMap<String, String> map) {
		Intent intent = new Intent(this, TrialIncomeActivity.class);
		intent.putExtra("id", map.get("id"));
		intent.putExtra("name", map.get("name"));
		intent.putExtra("dateType", rateClass);
		intent.putExtra("reate", Float.parseFloat(map.get("rate")));
		intent.putExtra("low", Integer.parseInt(map.get("low")));
		intent.putExtra("high", Integer.parseInt(map.get("high")));
		intent.putExtra("from_recommend",
				myIntent.getBooleanExtra("from_recommend", false));
		startActivityForResult(intent, 0);
	}

	/**
	 * Request 99 comes from the bank guide opened when no banks were saved, so filtering turns on
	 * only if banks now exist.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 99) {
			if (preferences.getString("my_banks", "").equals("")) {
				filter_banks = false;
			} else {
				filter_banks = true;
			}
		}

		// Every result that carries data adds its "buy" amount, whatever the request code.
		if (data != null) {
			buyMoney += data.getFloatExtra("buy", 0);
			Log.i("@@@", "buy = " + buyMoney);
			Log.i("@@@", "value = " + value);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_menu:
			// Reloads rates and products with the current filter; funds are not re-queried.
			toggle();
			RefreshFilterData(GetFilterBanksID(), GetCityID());
			break;
		case R.id.button_back:
			finishButton();
			break;
		case R.id.button_open_close:
			if (openState) {
				// The drawable shows the action the next tap will take, and openState is flipped
				// after it.
				button_open_close.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.recommend_open));
			} else {
				button_open_close.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.recommend_colse));
			}
			openState = !openState ? true : false;
			initBankInfo(openState);
			initFinInfo(openState);
			initFunInfo(openState);
			break;
		// Choosing unrestricted takes effect at the next side-menu toggle.
		case R.id.linear1:
			bank1.setChecked(true);
			bank2.setChecked(false);
			filter_banks = false;
			break;
		case R.id.bank1:
			bank2.setChecked(false);
			break;
		case R.id.linear2:
			// With no saved banks the guide opens as request 99 and onActivityResult sets the
			// filter; otherwise filtering turns on at once.
			if (preferences.getString("my_banks", "").equals("")) {
				Log.i("@@@", "null");
				Intent intent = new Intent(RecommendationActivity.this,
						GuideSetBankActivity.class);
				startActivityForResult(intent, 99);
			} else {
				bank1.setChecked(false);
				bank2.setChecked(true);
				filter_banks = true;
			}
			break;
		case R.id.bank2:
			bank1.setChecked(false);
			break;
		case R.id.imageButton_selectUsedBanks:
			Intent intent = new Intent(RecommendationActivity.this,
					GuideSetBankActivity.class);
			// Request code 2 is handled only by the generic "buy" accumulation.
			startActivityForResult(intent, 2);
			break;
		case R.id.imageButton_selectUsedCity:
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSetingEntry", true);
			intent = new Intent(RecommendationActivity.this,
					GuideSetCityActivity.class);
			intent.setFlags(1);
			intent.putExtras(bundle);
			// Uses request code 1, the same as the detail screens.
			startActivityForResult(intent, 1);
			break;
		}

	}
	
	/**
	 * "不用了" returns to the home tab without saving; "好" saves the amount with DateShare.saveMoney
	 * and opens the news tab.
	 */
	private void finishButton() {
		if (come_to == 1) {
			finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					RecommendationActivity.this);
			builder.setMessage("把这笔钱增加到“我的闲钱”中?");
			builder.setTitle("提示");
			builder.setPositiveButton("不用了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Uses static MainTabActivity fields; any exception falls back to
								// starting MainTabActivity with flag 0.
								MainTabActivity.main_r.setChecked(true);
								MainTabActivity.mTabHost
										.setCurrentTabByTag("tab_tag_home");
								RecommendationActivity.this.finish();
							} catch (Exception e) {
								Intent intent = new Intent(
										getApplicationContext(),
										MainTabActivity.class);
								intent.setFlags(0);
								startActivity(intent);
								RecommendationActivity.this.finish();
							}
						}
					});
			builder.setNegativeButton("好",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							DateShare.saveMoney(getApplicationContext(),
									String.valueOf(value));

							try {
								MainTabActivity.my_assets_radio.setChecked(true);
								MainTabActivity.mTabHost
										.setCurrentTabByTag("tab_tag_news");
								RecommendationActivity.this.finish();
							} catch (Exception e) {
								Intent intent = new Intent(
										getApplicationContext(),
										MainTabActivity.class);
								// Flag 2 here, not 0, separates the saved-money fallback from the
								// home one.
								intent.setFlags(2);
								startActivity(intent);
								RecommendationActivity.this.finish();
							}
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Only the three lists are replaced; the filterBank and filterCity fields keep their onCreate
	 * values, and the poller still reads those.
	 */
	private void RefreshFilterData(String filterBanksID, int cityId) {

		currentList = bankDao.queryCurrentRate(0, 3, filterBanksID);
		regularList = bankDao.queryCurrentRate(rateClass, 3, filterBanksID);
		finList = finaDao.queryRecommendFin(day1, day2, filterBanksID, cityId,
				AllProductActivity.getYesterday(), value);

		initBankInfo(openState);
		initFinInfo(openState);
	}

	/**
	 * Back runs the same exit as the back button; the method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishButton();
		}
		return false;
	}
}
