/*
 * Shows one saved investment record and lets the user delete it. The record is either a fund (flag
 * 1) or a financial product (flag 2), and the flag comes from the launching Intent's flags.
 * onCreate reads the code, record id and profit extras, and queryData loads the record and product
 * models into fields. init_wiget then fills whichever panel matches the flag and hides the other.
 * For funds, the bank comparison is computed afterwards through the Handler. The delete dialog
 * reuses the MyAssetsDao created in queryData.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvomex.dao.BankDao;
import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.AssetsFinModel;
import com.norvomex.model.AssetsFunModel;
import com.norvomex.model.BankModel;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.tools.DateShare;

public class HistoryDetailActivity extends Activity {

	Button back_btn, del_btn;
	int flag, record_id;
	String code, profit;
	MyAssetsDao md;
	AssetsFunModel ass_fun;
	AssetsFinModel ass_fin;
	LinearLayout pro_layout, fun_title_layout, fin_title_layout,
			fun_pannel_layout, fin_pannel_layout;
	TextView fin_buy_tv, pro_interest_tv, pro_profit_count_tv,
			bank_profit_count_tv, buy_value_tv, buy_date_tv, fin_inte_start_tv,
			fin_inte_end_tv, funEarn_tv, finEarn_tv;
	TextView fin_inte, fin_during, fin_bank, pro_title_tv;
	FinancialModel finModel;
	FundModel fmd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_info);
		Intent intent = this.getIntent();
		// Only 1 and 2 are handled; any other value loads nothing and fills neither panel.
		flag = intent.getFlags();
		code = intent.getStringExtra("code");
		record_id = intent.getIntExtra("record_id", 0);
		profit = intent.getStringExtra("profit");
		// Must run before init_wiget, which dereferences the models loaded here.
		queryData();
		init_wiget();
	}

	private void init_wiget() {
		String threeYieldText = getResources().getString(R.string.three_yield);
		fun_title_layout = (LinearLayout) findViewById(R.id.linearLayout2);
		fin_title_layout = (LinearLayout) findViewById(R.id.linearLayout6);
		fun_pannel_layout = (LinearLayout) findViewById(R.id.linearLayout3);
		fin_pannel_layout = (LinearLayout) findViewById(R.id.linearLayout9);
		pro_layout = (LinearLayout) findViewById(R.id.linearLayout1);
		pro_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HistoryDetailActivity.this,
						ProductDetailsActivity.class);

				// Reopens the product page with the same flag and code. Financial products open
				// only when the loaded product id parses above zero.
				if (flag == 1) {
					intent.setFlags(1);
					intent.putExtra("code", code);
					startActivity(intent);
				} else if (flag == 2) {
					intent.setFlags(2);
					intent.putExtra("code", code);
					if (Integer.valueOf(finModel.getId()) > 0)
						startActivity(intent);
				}
			}
		});
		back_btn = (Button) findViewById(R.id.button1);
		del_btn = (Button) findViewById(R.id.button2);
		pro_title_tv = (TextView) findViewById(R.id.textView2);
		pro_interest_tv = (TextView) findViewById(R.id.textView3);
		pro_profit_count_tv = (TextView) findViewById(R.id.textView16);
		bank_profit_count_tv = (TextView) findViewById(R.id.textView17);
		buy_value_tv = (TextView) findViewById(R.id.textView8);
		buy_date_tv = (TextView) findViewById(R.id.textView9);
		fin_buy_tv = (TextView) findViewById(R.id.fin_textView8);
		fin_inte_start_tv = (TextView) findViewById(R.id.fin_textView9);
		fin_inte_end_tv = (TextView) findViewById(R.id.fin_textView91);
		fin_bank = (TextView) findViewById(R.id.textView4);
		fin_inte = (TextView) findViewById(R.id.textView5);
		fin_during = (TextView) findViewById(R.id.textView10);
		finEarn_tv = (TextView) findViewById(R.id.fin_9);
		funEarn_tv = (TextView) findViewById(R.id.allyield_tv);
		if (flag == 1) {// 基金
			fin_title_layout.setVisibility(View.GONE);
			fin_pannel_layout.setVisibility(View.GONE);
			// The M3 value is parsed as a float, formatted by DateShare, and shown after the
			// three-yield label with a percent sign.
			pro_interest_tv.setText(threeYieldText
					+ DateShare.formatFloat(Float.valueOf(fmd.getM3())) + "%");
			pro_title_tv.setText(ass_fun.getFun_name());
			buy_value_tv.setText(ass_fun.getBuy_value() + "元");
			buy_date_tv.setText(ass_fun.getEnd_date());
			pro_profit_count_tv.setText(profit + "元");// 基金收益
			// Adds the two parsed floats before the string concatenation. For example, buy value
			// "1000" and profit "25.5" give "1025.5元".
			funEarn_tv
					.setText(Float.valueOf(ass_fun.getBuy_value())
							+ Float.valueOf(profit) + "元");// 本金加收益
			// Posts message 0, so the fund's bank comparison is filled in after init_wiget
			// returns.
			handler.sendEmptyMessage(0);
		} else if (flag == 2) {
			fun_title_layout.setVisibility(View.GONE);
			fun_pannel_layout.setVisibility(View.GONE);
			BankDao bd = new BankDao(this);
			// The product's bank field holds a numeric bank id, which is resolved to a display
			// name.
			BankModel bdl = bd.queryBank(Integer.parseInt(finModel.getBank()));
			fin_bank.setText(bdl.getbName());
			fin_inte.setText("年化收益率:" + finModel.getValue() + "%");
			fin_during.setText(finModel.getDuring() + "天");
			fin_buy_tv.setText(DateShare.formatString(ass_fin.getBuy_value())
					+ "元");
			fin_inte_start_tv.setText(ass_fin.getIntereststartdate());
			fin_inte_end_tv.setText(ass_fin.getInterestenddate());
			pro_title_tv.setText(ass_fin.getFin_name());
			// 按年化收益率和计息天数计算收益
			Float fin_earn = (Float.valueOf(ass_fin.getBuy_value())
					* Float.valueOf(finModel.getValue()) / 100 / 365)
					* DateShare.getQuot(ass_fin.getInterestenddate(),
							ass_fin.getIntereststartdate());
			// The daily rate is value/100/365, multiplied by the day count between the interest
			// end and start dates. For example, 10000 at 3.65 over 30 days gives
			// 10000*3.65/100/365 = 1 per day, so 30.
			fin_earn = DateShare.formatFloat(fin_earn);
			pro_profit_count_tv.setText(String.valueOf(fin_earn));
			System.out.println("fin_earn=" + fin_earn);
			finEarn_tv.setText(DateShare.fomatDouble((Double
					.valueOf(ass_fin.getBuy_value()) + Double
					.valueOf(String.valueOf(fin_earn)))) + "元");
			String bank_profit = DateShare.getBankProfit(
					Float.parseFloat(ass_fin.getBuy_value()),
					Float.parseFloat(finModel.getDuring()));
			bank_profit_count_tv.setText(bank_profit);
		}
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HistoryDetailActivity.this.finish();

			}
		});
		del_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();

			}
		});

	}

	Handler handler = new Handler() {

		// Only what 0 is acted on; any other message is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String buyDate = ass_fun.getBuy_date();
				String endDate = ass_fun.getEnd_date();
				String buyValue = ass_fun.getBuy_value();
				// Bank comparison for the fund's principal over the days from buy date to end
				// date.
				String bank_profit = DateShare.getBankProfit(
						Float.parseFloat(ass_fun.getBuy_value()),
						DateShare.getQuot(ass_fun.getEnd_date(),
								ass_fun.getBuy_date()));
				bank_profit_count_tv.setText(bank_profit);
				break;

			default:
				break;
			}
		};
	};

	private void queryData() {
		// Kept as a field because the delete handler in showDialog needs it.
		md = new MyAssetsDao(this);
		if (flag == 1) {
			ass_fun = md.queryFunAssets(code, record_id);
			FundDao fud = new FundDao(this);
			// The fund's product data is looked up by code alone, while the owned record uses both
			// the code and record_id.
			fmd = fud.queryFundByCode(code);
			String buy_Message = ass_fun.getBuy_value() + "#"
					+ ass_fun.getFun_id() + "#" + ass_fun.getBuy_date() + "#"
					+ DateShare.getDate() + "#" + "|";
		} else if (flag == 2) {
			ass_fin = md.queryFinAssets(code, record_id);
			FinaDao fnd = new FinaDao(this);
			finModel = fnd.queryFina(code);
		}
	}

	public void showDialog() {
		Dialog alertDialog1 = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定要删除本项投资记录么？")
				.setIcon(R.drawable.icon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						boolean result = false;
						// Fund records are deleted by the record id from the Intent. Financial
						// records are deleted by the id stored in the loaded asset.
						if (flag == 1) {
							result = md.delRecord(code, record_id);
						} else if (flag == 2) {
							result = md.delFinRecord(code,
									ass_fin.getFin_self_id());
						}
						System.out.println("删除结果是：" + result);
						dialog.dismiss();
						// The activity closes whatever the delete returns; the result is only
						// printed.
						HistoryDetailActivity.this.finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).create();
		alertDialog1.show();

	};
}
