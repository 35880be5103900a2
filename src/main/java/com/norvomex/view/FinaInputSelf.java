/*
 * Records a financial product the user bought but entered by hand: name, annual yield, start date,
 * term, and an optional issuing bank. On confirm the fields are checked in order, and only the
 * first failing check shows its message in a dialog. A passing entry saves a product row with a
 * new negative id through FinaDao. It then saves an asset row that refers to that id through
 * MyAssetsDao. Whether the computed end date is already past decides the asset type and which
 * DateShare bookkeeping follows. The back button and the back key both return to InvestmentChoice.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.BankDao;
import com.norvomex.dao.FinaDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.BankModel;
import com.norvomex.model.FinancialModel;
import com.norvomex.tools.DateShare;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class FinaInputSelf extends Activity implements View.OnClickListener {

	EditText finaName_tv, interest_ev, duration_ev;
	RelativeLayout limit_layout, date_layout, name_layout, bank_layout, interest_layout;
	Button back_btn, done_btn;
	TextView startDate_tv, bank_tv;
	String money_data;
	MyAssetsDao mad;
	FinaDao fid;
	/**
	 * map is reused on every confirm, and each put overwrites the same keys, so a retry replaces
	 * the earlier values.
	 */
	private HashMap<String, Comparable> map;
	private SharedPreferences preferences;
	/**
	 * bankModel stays null until a bank is chosen in selectBank; a null bank is saved as "0".
	 */
	BankModel bankModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fina_selfinput);
		initData();
		initWiget();
	}

	private void initData() {
		// The purchase amount comes from the caller as a string. It is stored as buy_value and
		// parsed to a float for the profit calculation.
		money_data = getIntent().getStringExtra("money");
		mad = new MyAssetsDao(this);
		fid = new FinaDao(this);
		map = new HashMap<String, Comparable>();
	}

	private void initWiget() {
		finaName_tv = (EditText) findViewById(R.id.textView6);
		interest_ev = (EditText) findViewById(R.id.textView8);
		startDate_tv = (TextView) findViewById(R.id.textView9);
		bank_tv = (TextView) findViewById(R.id.textView7);

		duration_ev = (EditText) findViewById(R.id.textView10);
		name_layout = (RelativeLayout) findViewById(R.id.name_relayout);
		bank_layout = (RelativeLayout) findViewById(R.id.bank_layout);
		bank_layout.setOnClickListener(this);
		date_layout = (RelativeLayout) findViewById(R.id.startdate_layout);
		date_layout.setOnClickListener(this);
		back_btn = (Button) findViewById(R.id.button_back);
		back_btn.setOnClickListener(this);
		startDate_tv = (TextView) findViewById(R.id.textView9);
		bank_tv = (TextView) findViewById(R.id.textView7);
		// The start date defaults to today, so the start-date check below passes unless the text
		// is changed to something blank.
		startDate_tv.setText(DateShare.getDate());

		done_btn = (Button) findViewById(R.id.button1);
		done_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			// Same navigation as the back key in onKeyDown: open InvestmentChoice, then close this
			// screen.
			Intent intent = new Intent(FinaInputSelf.this, InvestmentChoice.class);
			startActivity(intent);
			finish();
			break;
		case R.id.button1:
			// 理财名称
			if (finaName_tv.getText().toString().trim().length() < 1) {
				alert("提示", "请输入理财产品的名称!");
			}
			// 年化收益率
			else if (interest_ev.getText().toString().trim().replace(".", "").length() < 1) {
				alert("提示", "请输入年化收益率!");
			} else if (Float.valueOf(interest_ev.getText().toString().trim()) <= 0) {
				alert("提示", "年化收益率不能为0!");
			} else if (Float.valueOf(interest_ev.getText().toString().trim()) > 100) {
				alert("提示", "年化收益率不能高于100!");
			}
			// 收益起算日期
			else if (startDate_tv.getText().toString().trim().length() < 1) {
				alert("提示", "请选择理财产品的收益起始日!");
			}
			// 理财期限
			else if (duration_ev.getText().toString().trim().length() < 1) {
				alert("提示", "请输入理财期限!");
			} else if (Integer.valueOf(duration_ev.getText().toString().trim()) > 9999) {
				alert("提示", "理财期限不能大于9999!");
			} else {
				// The id of the returned row is the base for the new product id.
				FinancialModel finModel = fid.queryMinFina();
				System.out.println("最小的理财产品的id是：" + finModel.getId());
				int proId;
				// A null id, the literal text "null" or an empty id is treated as 0.
				if (finModel.getId() == null || finModel.getId().equals("null") || finModel.getId().equals("")) {
					proId = 0;
				} else {
					proId = Integer.valueOf(finModel.getId());
				}
				// 自建产品使用递减的负数id
				if (proId >= 0) {
					proId = -1;
				} else {
					proId = proId - 1;
				}

				// The end date is the chosen start date moved forward by the term through
				// getDaysAfter. It is used both in the product row and in the asset row.
				String interestEnddate = DateShare.getDaysAfter(startDate_tv.getText().toString().trim(),
						Integer.valueOf(duration_ev.getText().toString().trim()));

				FinancialModel newFinModel = new FinancialModel();
				newFinModel.setId(String.valueOf(proId));
				newFinModel.setName(finaName_tv.getText().toString().trim());
				if (bankModel == null) {
					newFinModel.setBank("0");
				} else {
					newFinModel.setBank(String.valueOf(bankModel.getbId()));
				}
				// Fields this screen does not collect are set to empty strings.
				newFinModel.setPath("");
				newFinModel.setArea("");
				newFinModel.setArea_class("");
				newFinModel.setValue(interest_ev.getText().toString().trim());
				newFinModel.setDuring(duration_ev.getText().toString().trim());
				newFinModel.setStartpoint("");
				newFinModel.setAddpoint("");
				newFinModel.setCapitalclass("");
				newFinModel.setProfitclass("");
				newFinModel.setStartdate("");
				newFinModel.setEnddate("");
				newFinModel.setInvestmentclass("");
				newFinModel.setCurrency("");
				newFinModel.setEarlyredemption("");
				newFinModel.setUrl("");
				newFinModel.setScore("");
				newFinModel.setComment("");
				newFinModel.setAboutregularprofit("");
				newFinModel.setIntereststartdate(startDate_tv.getText().toString().trim());
				newFinModel.setInterestenddate(interestEnddate);
				fid.insertFina(newFinModel);

				// The asset row refers to the product row by proId. buy_date is today, while
				// intereststartdate is the date the user chose.
				map.put("id", proId);
				map.put("name", finaName_tv.getText().toString().trim());
				map.put("buy_value", money_data);
				map.put("buy_date", DateShare.getDate());
				map.put("interest", interest_ev.getText().toString().trim());
				map.put("intereststartdate", startDate_tv.getText().toString().trim());
				map.put("interestenddate", interestEnddate);
				map.put("mark", "0");
				map.put("aboutregularprofit", "2.85");

				// getQuot is called with the end date first and today second; a negative result
				// takes the matured branch.
				if (DateShare.getQuot(interestEnddate, DateShare.getDate()) < 0) {
					// 到期
					// 资产信息表中存一条信息表明到期了类型为1
					map.put("type", "1");
					// 更新资产表
					if (mad.insertAssets(map, 2) > -1) {
						// 字段计算
						float buyValue = Float.valueOf(money_data);
						float interest = Float.valueOf(interest_ev.getText().toString().trim());
						// The term is parsed as an int and then widened to float for
						// getProfit_addDay.
						float duration = Float.valueOf(Integer.valueOf(duration_ev.getText().toString().trim()));
						String earnMoney = String.valueOf(DateShare.getProfit_addDay(buyValue, interest, duration));
						DateShare.saveMoney(this, earnMoney);// 成功，保存更新字段
						// 保存签到时间
						preferences = this.getSharedPreferences("ivy_data", MODE_PRIVATE);
						preferences.edit().putString("historySign", DateShare.getDate()).commit();
						finish();
					}
				} else {
					// 没有到期
					// 资产信息表中存一条信息表明没有到期了类型为0
					map.put("type", "0");
					if (mad.insertAssets(map, 2) > -1) {
						// For an unmatured product, the amount is passed to buyPro instead of the
						// profit being computed.
						DateShare.buyPro(this, money_data);
						finish();
					}
				}
			}
			break;
		case R.id.startdate_layout:
			// 选择时间
			selectTime();
			break;
		case R.id.bank_layout:
			// 选择银行
			selectBank();
			break;
		}
	}

	private void selectTime() {
		Calendar calendar = Calendar.getInstance();
		// The picker always opens on today's date, not on the start date currently shown.
		DatePickerDialog time = new DatePickerDialog(this, new myDatePickerListener(), calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		time.show();
	}

	private class myDatePickerListener implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, hence the +1, and no zero padding is added: month index 2
			// and day 5 end in "-3-5".
			String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			startDate_tv.setText(time);
		}
	}

	/**
	 * 弹出提示框
	 */
	private void alert(String title, String msg) {
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setIcon(R.drawable.icon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 选择银行
	 */
	private void selectBank() {
		// 弹出itemDialog，显示银行
		BankDao bd = new BankDao(this);
		// The names array keeps the order of bml, so the index picked in the dialog maps back to
		// the same BankModel.
		final List<BankModel> bml = bd.queryAllBank();
		final String[] bankNameArry = new String[bml.size()];
		for (int i = 0; i < bankNameArry.length; i++) {
			bankNameArry[i] = bml.get(i).getbName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("选择发行银行");
		// 点击监听
		builder.setItems(bankNameArry, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 修改银行名
				bank_tv.setText(bankNameArry[which]);
				// 保存bankModel
				bankModel = bml.get(which);
			}
		});
		AlertDialog bankDialog = builder.create();
		bankDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key this navigates like the back button. The method returns false for every
		// key and never calls the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(FinaInputSelf.this, InvestmentChoice.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

}
