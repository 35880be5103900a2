/*
 * Runs one step of a setup guide: the user picks a city and one or more banks, then taps next to
 * load a recommendation and move on. The guide_status value saved in the "ivy_data" preferences
 * chooses the source of the state. At 0 (first run), the amount and recommendation mode come from
 * the launching intent. At 1, they are restored from the saved preferences. The city and bank
 * pickers return through onActivityResult, which rewrites cityID, myCity, bankID and my_banks.
 * Next posts message 0 to the handler; its worker thread posts 1–4 back, and those cases end in
 * myStartActivity, which saves the choices and opens the next screen.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.BankDao;
import com.norvomex.dao.FinaDao;
import com.norvomex.model.BankModel;
import com.norvomex.model.FundModel;
import com.norvomex.tools.Network;
import com.norvomex.tools.Parse;

import java.util.ArrayList;
import java.util.List;

public class GuideThirdActivity extends Activity implements
		android.view.View.OnClickListener {
	private Button button_next;
	private RelativeLayout layout_city, layout_bank;
	private TextView text_mybank, text_mycity;
	private int guide_status;
	private StringBuffer my_banks;
	private StringBuffer bankID = null;
	private StringBuffer bankName = null;
	/**
	 * cityID has the form "province|city" and myCity the form "name|province|city"; the defaults
	 * stand until a city is picked or restored.
	 */
	private String cityName, cityID = "2|13", myCity = "北京|2|13",
			myBankInfoArray[], myCityInfoArray[];
	/**
	 * recommendation picks the path: 1 loads a fund, 2 loads financial products, 3 goes straight
	 * to the main tab.
	 */
	private int value, recommendation;
	private Bundle bundle;
	private ArrayList<FundModel> fundModelsList;
	private String allBanksInfo[];
	private SharedPreferences preferences;
	private ProgressDialog myDialog;
	/**
	 * Index 0–4 into the fixed amount table shared by onCreate and myStartActivity.
	 */
	private int moneyIndex = 1;
	private String code, name, yield, fund_value, current_value, valueclass;
	/**
	 * Set only from the launching extras; onKeyDown uses it to choose which earlier guide step
	 * back returns to.
	 */
	private boolean second = false;
	private AlertDialog.Builder builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidethird);
		preferences = getSharedPreferences("ivy_data", MODE_PRIVATE);
		// Any value other than 0 or 1 skips both branches below, so bankID, value and
		// recommendation keep their field defaults.
		guide_status = preferences.getInt("guide_status", 0);
		buildTimeoutDialog();
		if (guide_status == 0) {
			bankID = new StringBuffer();
			// The mode travels in the intent flags, not the extras; in mode 3 no extras are read,
			// so value stays 0.
			recommendation = getIntent().getFlags();
			if (recommendation != 3) {
				bundle = getIntent().getExtras();
				value = bundle.getInt("value");
				try {
					second = bundle.getBoolean("second");
				} catch (Exception e) {
				}
			}
		} else if (guide_status == 1) {
			my_banks = new StringBuffer();
			bankID = new StringBuffer();
			bankName = new StringBuffer();
			// The stored string had its trailing "|" removed when saved, so it is appended again
			// to match the "name#id|" form that parseInfo builds.
			my_banks.append(preferences.getString("my_banks", null)).append("|");
			myBankInfoArray = Parse.parseMyBank(my_banks.toString());
			bankID.append(myBankInfoArray[0].toString());
			bankName.append(myBankInfoArray[1].toString());
			myCity = preferences.getString("my_city", null);
			myCityInfoArray = Parse.parseMyCity(myCity);
			cityName = myCityInfoArray[0];
			cityID = myCityInfoArray[1];
			moneyIndex = preferences.getInt("money_values", 0);
			recommendation = preferences.getInt("recommendation", 0);
			// Example: a saved index of 2 gives value 100000; an index outside 0–4 leaves value at
			// 0.
			if (moneyIndex == 0) {
				value = 30000;
			} else if (moneyIndex == 1) {
				value = 50000;
			} else if (moneyIndex == 2) {
				value = 100000;
			} else if (moneyIndex == 3) {
				value = 200000;
			} else if (moneyIndex == 4) {
				value = 300000;
			}
		}
		init();
	}

	private void init() {
		layout_city = (RelativeLayout) findViewById(R.id.layout1);
		layout_bank = (RelativeLayout) findViewById(R.id.layout2);
		text_mybank = (TextView) findViewById(R.id.text_mybank);
		text_mycity = (TextView) findViewById(R.id.text_mycity);
		button_next = (Button) findViewById(R.id.button_next);
		// In restore mode the saved bank names and city are shown at once, so the user can press
		// next without picking again.
		if (guide_status == 1) {
			text_mybank.setText(bankName.toString());
			text_mycity.setText(cityName);
		}
		layout_city.setOnClickListener(this);
		layout_bank.setOnClickListener(this);
		button_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 选择城市 */
		case R.id.layout1:
			Intent intent = new Intent(GuideThirdActivity.this,
					GuideSetCityActivity.class);
			// Request code 1 marks a city result and 2 a bank result in onActivityResult.
			startActivityForResult(intent, 1);
			break;

		/* 选择银行 */
		case R.id.layout2:
			Intent intent2 = new Intent(GuideThirdActivity.this,
					GuideSetBankActivity.class);
			intent2.setFlags(0);
			intent2.putExtra("banks", text_mybank.getText());
			startActivityForResult(intent2, 2);
			break;

		case R.id.button_next:

			// Next is refused until at least one bank is chosen, because the product request in
			// the handler needs a bank ID list.
			if (bankID.toString() == null || bankID.toString().equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("为了更精准的为您找到存款升值的办法,请选择您经常使用的银行.");
				builder.setTitle("错误提示");
				builder.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				break;
			}

			// The network work is not started here; message 0 lets the handler show the spinner
			// first and then start the worker thread.
			handler.sendEmptyMessage(0);
			break;
		}
	}

	private void showProgress() {
		myDialog = new ProgressDialog(GuideThirdActivity.this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setMessage("数据加载中,请稍候...");
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
		myDialog.show();
	}

	/**
	 * Built in a field initializer on the main thread, so handleMessage runs on the UI thread: 0
	 * starts the fetch, 1 and 2 open fund or product results, 3 opens the main tab, 4 shows the
	 * timeout dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showProgress();
				Thread thread = new Thread() {
					public void run() {
						// The worker fills the code, name and other fields before posting message
						// 1, so case 1 reads values that are already set.
						if (recommendation == 1) {
							String urlAdd = getString(R.string.url_get_commend_fund);
							String result = Network.httpGetFunData(urlAdd, false,
									0);
							fundModelsList = Parse.parseFunJson(result);
							if (fundModelsList == null || fundModelsList.size() == 0) {
								Log.i("zzz", "没有解析成功");
								try {
									// On a parse failure or an empty list, the spinner stays up for
									// ten seconds before message 4 cancels it and shows the timeout
									// dialog.
									Thread.sleep(10000);
									handler.sendEmptyMessage(4);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if (fundModelsList != null
									&& fundModelsList.size() > 0) {
								// Only the first fund in the parsed list is passed on.
								code = fundModelsList.get(0).getCode();
								name = fundModelsList.get(0).getName();
								yield = fundModelsList.get(0).getY1();
								fund_value = fundModelsList.get(0)
										.getFundValue();
								current_value = fundModelsList.get(0)
										.getCurrentValue();
								valueclass = fundModelsList.get(0)
										.getValueClass();
								myDialog.cancel();
								handler.sendEmptyMessage(1);
							}
						} else if (recommendation == 2) {
							String urlAdd = getString(R.string.url_get_commend_fin);
							String result = Network.httpGetFinData(
									urlAdd,
									false,
									String.valueOf(value),
									cityID,
									bankID.toString().substring(0,
											bankID.toString().length() - 1));
							// The parsed list is kept in a static field of
							// ClaCommendProductActivity, where that screen reads it after the
							// switch.
							ClaCommendProductActivity.finModelsList = Parse
									.parseFinJson(result);
							if (ClaCommendProductActivity.finModelsList == null) {
								Log.i("zzz", "没有解析成功");
								try {
									Thread.sleep(10000);
									handler.sendEmptyMessage(4);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else if (ClaCommendProductActivity.finModelsList != null
									&& ClaCommendProductActivity.finModelsList
											.size() > 0) {
								Log.i("zzz",
										"Third_finModelsList.size() = "
												+ ClaCommendProductActivity.finModelsList
														.size());
								// Each product is also written through FinaDao before moving on.
								FinaDao dao = new FinaDao(
										GuideThirdActivity.this);
								for (int i = 0; i < ClaCommendProductActivity.finModelsList
										.size(); i++) {
									dao.insertFina(ClaCommendProductActivity.finModelsList
											.get(i));
								}
								myDialog.cancel();
								handler.sendEmptyMessage(2);
							} else {
								// An empty but parsed list still moves on with message 2.
								myDialog.cancel();
								handler.sendEmptyMessage(2);
							}
						} else if (recommendation == 3) {
							myDialog.cancel();
							handler.sendEmptyMessage(3);
						}
					};
				};
				thread.start();
				break;
			case 1:
				// Case 1 passes the first fund's fields to ClaCommendActivity.
				bundle = new Bundle();
				bundle.putString("code", code);
				bundle.putString("name", name);
				bundle.putString("yield", yield);
				bundle.putString("fund_value", fund_value);
				bundle.putString("current_value", current_value);
				bundle.putString("valueclass", valueclass);
				myStartActivity();
				break;
			case 2:
				bundle = new Bundle();
				// Case 2 passes only the amount, under "capital".
				bundle.putInt("capital", value);
				myStartActivity();
				break;
			case 3:
				myStartActivity();
				break;
			case 4:
				// The spinner is dismissed first; any exception from showing the dialog is
				// discarded.
				myDialog.cancel();
				try {
					builder.show();
				} catch (Exception e) {

				}
				break;
			}
		}
	};

	private void buildTimeoutDialog() {
		// Called once in onCreate; case 4 builds and shows a dialog from this builder each time it
		// runs.
		builder = new AlertDialog.Builder(GuideThirdActivity.this);
		builder.setMessage("联网超时");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create();
	}

	private void setBankArray(List<BankModel> banks) {
		// Each name is followed by a comma, so joined entries read "A,B," and the caller trims the
		// last character.
		allBanksInfo = new String[banks.size()];
		for (int i = 0; i < banks.size(); i++) {
			allBanksInfo[i] = new StringBuilder().append(
					banks.get(i).getbName()).append(",").toString();
		}
	}

	/**
	 * @param string
	 *            银行选择标记串，第i位为"1"表示选中第i个银行
	 * @param flag
	 *            为1时才解析
	 * @return 选中的银行名称，每个后接逗号
	 */
	private StringBuffer parseInfo(String string, int flag) {
		// Each call rebuilds bankID and my_banks from scratch. The marker string is matched by
		// position against the DAO bank order. For example, "0101" with flag 1 gives info
		// "B2,B4,", bankID "id2|id4|" and my_banks "B2#id2|B4#id4|".
		BankDao dao = new BankDao(getApplicationContext());
		List<BankModel> banks = dao.queryAllBank();
		StringBuffer info = new StringBuffer();
		bankID = new StringBuffer();
		my_banks = new StringBuffer();
		for (int i = 0; i < string.length(); i++) {
			if (string.substring(i, i + 1).equals("1") && flag == 1) {
				setBankArray(banks);
				info.append(allBanksInfo[i]);
				bankID.append(banks.get(i).getbId()).append("|");
				my_banks.append(banks.get(i).getbName()).append("#")
						.append(banks.get(i).getbId()).append("|");
			}
		}
		return info;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, such as from backing out of a picker, keeps the current selection.
		if (data != null) {
			if (requestCode == 2) {
				bundle = data.getExtras();
				String myBank = bundle.getString("myBank");
				// parseInfo runs twice on the same input; both calls give the same text, which is
				// shown without its trailing comma.
				text_mybank.setText(parseInfo(myBank, 1).substring(0,
						parseInfo(myBank, 1).length() - 1));
			} else if (requestCode == 1) {
				bundle = data.getExtras();

				cityName = bundle.getString("myCityName");
				int myCityID = bundle.getInt("myCityID");
				int myProID = bundle.getInt("myProID");
				// For example, province 2 and city 13 give cityID "2|13" and myCity "Name|2|13".
				cityID = new StringBuilder().append(myProID).append("|")
						.append(myCityID).toString();
				myCity = new StringBuilder().append(cityName).append("|")
						.append(myProID).append("|").append(myCityID)
						.toString();
				text_mycity.setText(cityName);
			}
		}
	}

	private void myStartActivity() {
		// Inverse of the table in onCreate; a value outside the table keeps the previous moneyIndex.
		if (value == 30000) {
			moneyIndex = 0;
		} else if (value == 50000) {
			moneyIndex = 1;
		} else if (value == 100000) {
			moneyIndex = 2;
		} else if (value == 200000) {
			moneyIndex = 3;
		} else if (value == 300000) {
			moneyIndex = 4;
		}

		// 写入SharedPreferences数据
		if (guide_status == 0 || guide_status == 1) {
			preferences = getSharedPreferences("ivy_data", MODE_PRIVATE);
			preferences.edit()
					.putString(
							"my_banks",
							my_banks.toString().substring(0,
									my_banks.length() - 1)).commit();
			preferences.edit().putString("my_city", myCity).commit();
			preferences.edit().putInt("money_values", moneyIndex).commit();
			preferences.edit().putInt("guide_status", 1).commit();
			preferences.edit().putInt("recommendation", recommendation)
					.commit();
		}

		Intent intent3 = null;
		if (recommendation == 1) {
			intent3 = new Intent(GuideThirdActivity.this,
					ClaCommendActivity.class);
			intent3.putExtras(bundle);
		} else if (recommendation == 2) {
			intent3 = new Intent(GuideThirdActivity.this,
					ClaCommendProductActivity.class);
			intent3.putExtras(bundle);
		} else if (recommendation == 3) {
			// Status 2 marks the guide done, so a later onCreate takes neither setup branch.
			preferences.edit().putInt("guide_status", 2).commit();
			intent3 = new Intent(GuideThirdActivity.this, MainTabActivity.class);
			intent3.setFlags(1);
		}

		startActivity(intent3);
		// Finishing removes this step from the back stack once the next screen opens.
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// During the first-run guide, back reopens the previous guide step. In every case, back
		// finishes this screen; other keys take their default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (guide_status == 0) {

			// In fund mode, back goes to the second step when the "second" extra was true,
			// otherwise to the first step. Product mode always goes to the second step, and mode 3
			// just finishes.
			if (recommendation == 1) {
				if (second) {
					Intent intent = new Intent(this, GuideSecondActivity.class);
					startActivity(intent);

				} else if (!second) {
					Intent intent = new Intent(this, GuideFristActivity.class);
					startActivity(intent);
				}
			} else if (recommendation == 2) {
				Intent intent = new Intent(this, GuideSecondActivity.class);
				startActivity(intent);
			}

		}
		finish();
		return super.onKeyDown(keyCode, event);
	}

}
