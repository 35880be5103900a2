/*
 * Shows the home screen with entry tiles for funds, all wealth products, products on sale and bank
 * interest rates, and fills in their counts. onStart creates the two DAOs and a GetProductClass,
 * then posts message 0 and message 2 to the handler. Message 0 loads the three static lists from
 * local storage on a worker thread and posts message 1. Message 1 runs on the main thread, applies
 * the saved filter preferences through FilterFinancial and writes the counts and filter icons.
 * Message 2 fetches network data on a worker thread and then posts message 0 again, so the counts
 * are rebuilt after the fetch.
 */
package com.norvomex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.service.GetProductClass;
import com.norvomex.tools.FilterFinancial;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 主页，包含基金、银行理财、在售理财和银行利率的入口。
 */
public class AllProductActivity extends MainActivity implements
		View.OnClickListener {
	private RelativeLayout layout_all_fund;
	private RelativeLayout layout_all_product;
	private RelativeLayout layout_sell_product;
	private RelativeLayout interest_layout;

	private TextView text_fund;
	private TextView text_fund1;
	private TextView text_fin;
	private TextView text_fin1;

	private TextView text_allfund_count;
	private TextView text_allfund_count_1;
	private TextView text_allproduct_count;
	private TextView text_allproduct_count_1;
	private TextView text_sellproduct_count;
	private TextView text_sellproduct_count_1;
	private TextView textView_sell_product;
	private TextView text_interest;

	private ImageView image_filter;
	private ImageView image_sell_filter;
	private ImageView imageView_interest;

	private ImageView imageView5;
	private ImageView imageView1;
	private ImageView imageView6;
	
	private SharedPreferences sharedPreferences;

	/**
	 * Static, so these lists outlive this activity instance; the message 0 thread replaces them
	 * and message 1 reads them only after that thread has finished its queries.
	 */
	public static ArrayList<FinancialModel> fin_arry;
	public static ArrayList<FinancialModel> fin_start_arry; // 存放所有开售理财信息的数组。
	public static ArrayList<FundModel> fun_arry;
	private FundDao fundDao;
	private FinaDao finaDao;

	/**
	 * Created at most once, on the first onStart; later onStart calls reuse it because of the null
	 * check.
	 */
	GetProductClass gpc;

	/**
	 * 初始化，设置布局，同时获取到SharedPreferences对象。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allproduct);
		// The "ivy_data" preferences supply the filter settings read in message 1.
		sharedPreferences = getSharedPreferences("ivy_data",
				Context.MODE_PRIVATE);
		init();
	}

	/**
	 * 创建数据访问对象，发送读取本地数据的Message，然后发送获取网络数据的Message。
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The DAOs are rebuilt on every onStart before message 0 is posted, because the worker
		// thread started by message 0 reads them.
		finaDao = new FinaDao(AllProductActivity.this);
		fundDao = new FundDao(AllProductActivity.this);
		// Local data is loaded first so counts can appear before the network refresh finishes;
		// message 2 later causes a second local load.
		handler.sendEmptyMessage(0);
		if (gpc == null) {
			gpc = new GetProductClass(AllProductActivity.this);

		}
		handler.sendEmptyMessage(2); // 发送获取网络数据的message消息
	}

	/**
	 * 主要的handler处理程序。
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The database queries run off the main thread; the result comes back as message 1
				// so the TextViews are only touched on the main thread.
				Thread thread = new Thread() { // 第0个message，启动一个线程查询三组数据，然后发送第1个Message。
					
					@Override
					public void run() {
						fin_arry = finaDao.queryAllFina(getYesterday());
						fun_arry = fundDao.queryAllFund();
						fin_start_arry = finaDao.queryStartFina(getYesterday()); // 获取所有的开售数据。
						handler.sendEmptyMessage(1);

					}
				};
				thread.start();
				break;
			case 1:
				if (fun_arry != null) {
					text_allfund_count.setText(String.valueOf(fun_arry.size())); // 获取基金所有数目。
					text_allfund_count_1.setText("个");
				}
				
				// An empty saved value falls back to the user's own setting, and a missing key to
				// "不限"; for example filter_banks "" with no my_banks stored gives "不限".
				String filter_banks = sharedPreferences.getString("filter_banks", "不限");
				if (filter_banks.equals("")) {
					filter_banks = sharedPreferences.getString("my_banks", "不限");
				}
				String filter_citys = sharedPreferences.getString(
						"filter_citys", "不限");
				if (filter_citys.equals("")) {
					filter_citys = sharedPreferences.getString("my_city", "不限");
				}
				// These defaults are the same values that the check below treats as "no filter
				// set".
				float filter_areturn = sharedPreferences.getFloat("areturn_1", 0);
				String filter_time = sharedPreferences.getString("dueTime_1",
						"1000000");
				String filter_startPoint = sharedPreferences.getString("start_point_1", "10000");
				String filter_incomeType = sharedPreferences.getString("income_type_1", "1000");

				// A null or empty list shows a count of 0 without calling the filter; the
				// visibility set here is overridden by the check below.
				if (fin_arry == null || fin_arry.size() == 0) {
					image_filter.setVisibility(View.GONE);
					text_allproduct_count.setText("0");
					text_allproduct_count_1.setText("个");
				} else {
					List<FinancialModel> filterFina = FilterFinancial.filtering(
							fin_arry, filter_banks, filter_citys,
							filter_areturn, filter_time, filter_startPoint,
							filter_incomeType);
					text_allproduct_count.setText(String.valueOf(filterFina.size())); // 获取理财所有数目。
					text_allproduct_count_1.setText("个");
				}

				if (fin_start_arry == null || fin_start_arry.size() == 0) {
					image_sell_filter.setVisibility(View.GONE);
					text_sellproduct_count.setText("0");
					text_sellproduct_count_1.setText("个");
				} else {
					List<FinancialModel> filterFina = FilterFinancial.filtering(
							fin_start_arry, filter_banks, filter_citys,
							filter_areturn, filter_time, filter_startPoint,
							filter_incomeType);
					text_sellproduct_count.setText(String.valueOf(filterFina.size())); // 获取理财在售产品数目。
					text_sellproduct_count_1.setText("个");
				}

				// Both filter icons are hidden only when every one of the six settings still
				// equals its default; changing any one, e.g. areturn_1 to 3.5, shows both icons.
				if (filter_banks.equals("不限") && filter_citys.equals("不限")
						&& filter_areturn == 0 && filter_time.equals("1000000")
						&& filter_startPoint.equals("10000")
						&& filter_incomeType.equals("1000")) {
					image_filter.setVisibility(View.GONE);
					image_sell_filter.setVisibility(View.GONE);
				} else {
					image_filter.setVisibility(View.VISIBLE);
					image_sell_filter.setVisibility(View.VISIBLE);
				}
				break;
				
			case 2:
				// After the network fetch, posting message 0 reloads the lists from the database
				// and, through message 1, recounts them.
				Thread thread2 = new Thread() { // 开启一个线程，进行后台更新数据。
					@Override
					public void run() {
						if (gpc != null) {
							gpc.getNetData();
							gpc.getFin_arry();
							handler.sendEmptyMessage(0);
							System.out.println("这里更新数据理财信息！");
						}
					}
				};
				thread2.start();
				break;
			default:
				break;
			}
		}
	};

	
	private void init() {
		layout_all_fund = (RelativeLayout) findViewById(R.id.fund_layout);
		layout_all_fund.setOnClickListener(this);

		text_fund = (TextView) findViewById(R.id.text_fund);
		image_filter = (ImageView) findViewById(R.id.image_filter);
		text_fund1 = (TextView) findViewById(R.id.text_fund1);

		text_allfund_count = (TextView) findViewById(R.id.textView1);
		text_allfund_count_1 = (TextView) findViewById(R.id.textView1_1);
		imageView1 = (ImageView) findViewById(R.id.imageView1);

		layout_all_product = (RelativeLayout) findViewById(R.id.fina_layout);
		layout_all_product.setOnClickListener(this);
		text_fin = (TextView) findViewById(R.id.text_fin);
		text_fin1 = (TextView) findViewById(R.id.text_fin1);
		text_allproduct_count = (TextView) findViewById(R.id.text_allproduct_count);
		text_allproduct_count_1 = (TextView) findViewById(R.id.text_allproduct_count_1);
		imageView6 = (ImageView) findViewById(R.id.imageView6);

		layout_sell_product = (RelativeLayout) findViewById(R.id.layout_sell_product);
		layout_sell_product.setOnClickListener(this);
		textView_sell_product = (TextView) findViewById(R.id.textView_sell_product);
		image_sell_filter = (ImageView) findViewById(R.id.image_sell_filter);
		text_sellproduct_count = (TextView) findViewById(R.id.text_sellproduct_count);
		text_sellproduct_count_1 = (TextView) findViewById(R.id.text_sellproduct_count_1);
		imageView5 = (ImageView) findViewById(R.id.imageView5);

		interest_layout = (RelativeLayout) findViewById(R.id.interest_layout);
		interest_layout.setOnClickListener(this);
		text_interest = (TextView) findViewById(R.id.text_interest);
		imageView_interest = (ImageView) findViewById(R.id.imageView_interest);
	}

	/**
	 * Subtracts 86,400,000 ms, which fits in an int, from the current time and formats it as
	 * yyyy-MM-dd in the device's default time zone; it is static so the query thread can call it.
	 */
	public static String getYesterday() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
		return formatter.format(curDate);
	}

	/**
	 * 点击事件响应函数。
	 */
	@Override
	public void onClick(View v) {
		// Each tile maps to a list type: funds 1, all products 2, products on sale 3.
		switch (v.getId()) {
		case R.id.fina_layout:
			startProductList(2);
			break;
		case R.id.layout_sell_product:
			startProductList(3);
			break;
		case R.id.fund_layout:
			startProductList(1);
			break;
		case R.id.interest_layout:
			Intent intent = new Intent(this, BankInterestActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 启动产品列表activity。
	 * @param flag 决定启动哪一个产品列表
	 */
	private void startProductList(int flag) {
		Intent intent = new Intent(AllProductActivity.this,
				ProductListActivity.class);
		// The list type travels in the Intent's flags field rather than as an extra.
		intent.setFlags(flag);
		startActivity(intent);
	}
}
