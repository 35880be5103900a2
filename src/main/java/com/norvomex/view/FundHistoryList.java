/*
 * Shows the purchase and redemption records of one fund, picked by the "code" intent extra, and
 * fetches their earnings from a server. onStart creates the two DAOs, loads the records into
 * mData, sets the adapter and sends message 0 to the handler. Message 0 starts a worker thread
 * that sends the record dates and amounts in one request, retrying until an answer arrives. It
 * writes the fund values and each sell record's earning back through the DAOs, summing totalEarn,
 * then sends message 2. Message 2 reloads the records from the database and shows the rounded
 * total in the list footer.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.FundDao;
import com.norvomex.dao.FundRecordDao;
import com.norvomex.model.AssetsFinModel;
import com.norvomex.model.DepositModel;
import com.norvomex.model.FundModel;
import com.norvomex.model.FundTransModel;
import com.norvomex.model.ProfitComputeMode;
import com.norvomex.tools.ComparatorData;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.Network;
import com.norvomex.tools.Parse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的基金列表操作页
 */
public class FundHistoryList extends Activity implements View.OnClickListener {

	// ListView组件
	private ListView his_list;
	// 列表展示数据
	private List<Map<String, Object>> mData;
	private Button back_btn;
	private String urlAdd;
	private TextView profitCount;
	private View footLayout;
	/**
	 * Reset to 0 and summed on the worker thread, then rounded and shown by message 2 on the main
	 * thread.
	 */
	private float totalEarn;
	List<DepositModel> depoList;
	private FundDao funDao;

	List<AssetsFinModel> finList;
	// 已经得到FundTransModel的集合
	ArrayList<FundTransModel> fundList;
	private ArrayList<ProfitComputeMode> pro_model_list;
	/**
	 * Key for both DAO lookups and the start of the request after the base address.
	 */
	private String code;
	private FundRecordDao fundRecordDao;
	private FundModel fmd;


	// 0：后台请求收益数据；2：刷新列表和总收益
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Network and database work runs here, off the main thread; the result goes back
				// through message 2.
				Thread thread = new Thread() {
					public void run() {

						urlAdd = getResources().getString(
								R.string.urls_fund_comput_new);
						totalEarn = 0;
						// Builds "|" then date without dashes, "|", amount for each record, with
						// no pipe after the last; two records (D1, 1000) and (D2, -500) give
						// "|D1|1000|D2|-500". An empty fundList leaves just "|".
						String trades = "|";
						for (int i = 0; i < fundList.size(); i++) {
							FundTransModel trade = fundList.get(i);
							if (i == fundList.size() - 1) {
								trades += trade.getIft_date().replace("-", "")
										+ "|" + trade.getIft_value();
							} else {
								trades += trade.getIft_date().replace("-", "")
										+ "|" + trade.getIft_value() + "|";
							}

						}
						urlAdd = urlAdd + code + trades;
						System.out.println("基金投资列表页请求地址：" + urlAdd);
						String sn = DateShare
								.getImei(getApplicationContext());
						// The device id from DateShare goes along with the request.
						String result = Network.getNewProfit(urlAdd, false, sn);
						if (result == null) {
							// The loop exits on a non-null result or once the page is closing,
							// retrying every five seconds on this worker thread for as long as
							// the server returns null.
							do {
								thread_sleep();							
								result = Network.getNewProfit(urlAdd, false, sn);
							} while (result == null && !isFinishing());
						}
						// Parsing runs on whatever result the loop ended with, including null if
						// the page closed first.
						pro_model_list = Parse.parseFundProfit_new(result);
						System.out.println("基金投资列表页返回值：" + result);
						if (pro_model_list != null && pro_model_list.size() > 0) {

							// Stores the returned fund values before the per-record earnings
							// below.
							funDao.updateFundValue(pro_model_list);
							for (ProfitComputeMode pcm : pro_model_list) {

								if (pcm.getSellValueList() != null
										&& pcm.getSellValueList().length > 0) {
									// The sell records of this fund are paired with the returned
									// sell values by position, so record i gets value i.
									ArrayList<FundTransModel> ftmList = fundRecordDao
											.querySellFundList(pcm.getCode());
									for (int i = 0; i < ftmList.size(); i++) {
										System.out.println("这里执行了几次？");
										fundRecordDao.updateAssetsFundEarnById(
												ftmList.get(i).getIft_id(), pcm
														.getSellValueList()[i]);
										// Sums the earnings of every sell record across all
										// returned funds; totalEarn was reset to 0 before the request.
										totalEarn = totalEarn
												+ Float.valueOf(pcm
														.getSellValueList()[i]);
									}
								}
							}

						}
						// Sent whatever the request returned, so the list and total are always
						// redrawn.
						handler.sendEmptyMessage(2);
					}
				};
				thread.start();
				break;
			// 更新profit视图
			case 2:
				// Re-querying picks up the earnings just written by the worker thread.
				fundList = fundRecordDao.querySameFundList(code);
				mData = getData();
				MyAdapter adapter = new MyAdapter(FundHistoryList.this);
				his_list.setAdapter(adapter);
				// 格式化收益
				totalEarn = DateShare.formatFloat(totalEarn);
				// A zero total is shown as a plain "0 元" instead of the float text "0.0".
				if (totalEarn == 0) {
					profitCount.setText("历史上总共赚到了：0 元");
				} else {
					profitCount.setText("历史上总共赚到了：" + totalEarn + "元");
				}
				his_list.refreshDrawableState();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_fund_list);

		his_list = (ListView) findViewById(R.id.listView1);
		urlAdd = getResources().getString(R.string.urls_fund_comput_new);

		// The footer holds the total and is added before any adapter is set.
		footLayout = LayoutInflater.from(this).inflate(R.layout.layout_foot,
				null);
		profitCount = (TextView) footLayout.findViewById(R.id.textView1);
		profitCount.setText("历史上总共赚到了：" + 0);
		his_list.addFooterView(footLayout);

		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		System.out.println("收到的id是：" + code);
		back_btn = (Button) findViewById(R.id.button_back);
		back_btn.setOnClickListener(this);
	}

	@Override
	protected void onStart() {

		super.onStart();
		// onStart runs each time the page comes to the front, so the DAOs are made once but the
		// list reload and the request repeat.
		if (fundRecordDao == null) {
			fundRecordDao = new FundRecordDao(this);
		}
		if (funDao == null) {
			funDao = new FundDao(this);
		}
		//得到自己基金model
		fmd=funDao.queryFundByCode(code);
		//得到基金交易list
		fundList = fundRecordDao.querySameFundList(code);

		mData = getData();
		MyAdapter adapter = new MyAdapter(FundHistoryList.this);
		his_list.setAdapter(adapter);
		// The server request only starts after the first list is shown from local data.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 由基金交易记录构建列表数据
	 * 
	 * @return
	 */
	private List<Map<String, Object>> getData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// One row map per record; "code" holds the record id, not the fund code.
		for (FundTransModel ftm : fundList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", String.valueOf(1));
			map.put("code", ftm.getIft_id());
			map.put("data", ftm.getIft_date());
			map.put("title", getFunRecordName(ftm.getIft_fund_id()));
			map.put("value", ftm.getIft_value());

			// The sign of the amount picks the row type: "-500" becomes a redemption (赎回), "1000"
			// or "0" a purchase (申购).
			if (Float.valueOf(ftm.getIft_value()) < 0) {
				map.put("style", "赎回");
			} else {
				map.put("style", "申购");
			}
			map.put("title_inf", "");
			map.put("earn", ftm.getIft_earn());
			list.add(map);
		}
		// 排序后倒序
		ComparatorData comparator = new ComparatorData();
		Collections.sort(list, comparator);
		Collections.reverse(list);
		return list;
	}

	/**
	 * 展示信息
	 */
	public void showInfo() {
		new AlertDialog.Builder(this).setTitle("我的listview")
				.setMessage("介绍...")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}

	/**
	 * 基金交易记录列表适配器
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Row views are inflated once and reused; the holder kept in the tag saves the
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.history_list_fund_item, null);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				holder.list_color = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.data_tv = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.title_tv = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.value_tv = (TextView) convertView
						.findViewById(R.id.textView3);
				holder.style_tv = (TextView) convertView
						.findViewById(R.id.textView4);
				holder.titel_detail_tv = (TextView) convertView
						.findViewById(R.id.textView5);
				holder.earn_tv = (TextView) convertView
						.findViewById(R.id.textView6);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			// The text counts the "元" and any minus sign: "1000元" has 5 characters, while "10000元"
			// has 6 and gets the 12sp size below.
			String valueTemp = mData.get(position).get("value") + "元";
			final String style = (String) mData.get(position).get("style");
			final String recordId = (String) mData.get(position).get("code");

			holder.data_tv.setText((String) mData.get(position).get("data"));
			holder.title_tv.setText((String) mData.get(position).get("title"));
			if (valueTemp.length() >= 6) {
				holder.value_tv.setTextSize(12);
			}

			holder.style_tv
					.setText((String) mData.get(position).get("style"));

			holder.titel_detail_tv.setVisibility(View.GONE);
			// Redemption rows show the earning and use the gray look; purchase rows hide it.
			if (style.equals("赎回")) {
				holder.earn_tv.setVisibility(View.VISIBLE);
				holder.earn_tv
						.setText("赚了"
								+ mData.get(position).get("earn") + "元");
				// Redemptions are stored as negative amounts; the sign is dropped, so "-500元"
				// shows as "500元".
				valueTemp = valueTemp.replace("-", "");
				holder.list_color.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.list_fund_his));
				holder.title_tv.setTextColor(getResources().getColor(
						R.color.recommend_text2));
				holder.earn_tv
						.setTextColor(getResources().getColor(R.color.red2));
				holder.value_tv.setTextColor(getResources().getColor(
						R.color.recommend_text2));
				holder.data_tv.setTextColor(getResources().getColor(
						R.color.recommend_text2));
				holder.style_tv.setTextColor(getResources().getColor(
						R.color.white));
				holder.style_tv.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.gray_qian));
			} else {
				holder.earn_tv.setVisibility(View.GONE);
				// A recycled redemption row gets the purchase look of the layout back.
				holder.list_color.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_fund));
				holder.title_tv.setTextColor(getResources().getColor(R.color.font_big));
				holder.value_tv.setTextColor(getResources().getColor(R.color.font_big));
				holder.data_tv.setTextColor(getResources().getColor(R.color.font_small));
				holder.style_tv.setBackgroundDrawable(getResources().getDrawable(R.color.red2));
			}

			holder.value_tv.setText(valueTemp);
			// Tapping a row opens RecordInfoActivity with that record's id and its purchase or
			// redemption type.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(FundHistoryList.this,
							RecordInfoActivity.class);

					intent.setFlags(1);
					intent.putExtra("type", String.valueOf(1));
					intent.putExtra("code", recordId);
					// 传申购或者赎回类型参数
					intent.putExtra("style", style);
					System.out.println("from fundList " + recordId);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the child views of one reused row.
	 */
	public final class ViewHolder {
		public RelativeLayout layout;
		public ImageView list_color;
		public TextView data_tv;
		public TextView title_tv;
		public TextView value_tv;
		public TextView style_tv;
		public TextView titel_detail_tv;
		public TextView earn_tv;
	}

	
	/**
	 * Runs one DAO lookup per row to show the fund name.
	 */
	private String getFunRecordName(String code) {
		FundModel fm = funDao.queryFundByCode(code);
		return fm.getName();
	}

	@Override
	public void onClick(View v) {

		// finish() also makes isFinishing() true, which ends the worker thread's retry loop.
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Waits five seconds between retries; an interruption is printed and the loop goes on.
	 */
	private void thread_sleep() {
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
