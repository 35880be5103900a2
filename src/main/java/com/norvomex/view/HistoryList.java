/*
 * Builds one history list that merges three record sources loaded through the DAOs: fund
 * transactions, financial-product holdings and fixed deposits. initDB fills the source lists and
 * DAOs. getData turns each record into a map of display strings, adding a second maturity row for
 * holdings and deposits when a DateShare.getQuot check against today's date passes. MyAdapter
 * reads the shared mData field to draw each row, and tapping a row opens RecordInfoActivity with
 * that row's type, code and style. onStart repeats the load and installs a fresh adapter, so the
 * list is rebuilt each time the screen becomes visible.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.BankDao;
import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.dao.FundRecordDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.AssetsFinModel;
import com.norvomex.model.DepositModel;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.model.FundTransModel;
import com.norvomex.tools.ComparatorData;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.DateTimeTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryList extends Activity {

	/**
	 * Source lists are filled by initDB and read only by getData. Each initDB call replaces them
	 * with fresh query results.
	 */
	List<DepositModel> depoList;
	
	List<AssetsFinModel> finList;
	ArrayList<FundTransModel> fundList;
	private FundRecordDao asstFundDao;
	private MyAssetsDao asstFindao;

	private ListView his_list;
	private Button back_btn;
	
	private BankDao bankDao;
	private FinaDao finDao;
	private FundDao funDao;

	/**
	 * Holds the rows built by getData, one map per list row. MyAdapter reads this field on every
	 * getCount and getView, so it must be assigned before an adapter is attached.
	 */
	private List<Map<String, Object>> mData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_list);
		initWiget();
		// initDB must run before getData, which iterates the three source lists and looks up names
		// through the DAOs.
		initDB();
		mData = getData();

		MyAdapter adapter = new MyAdapter(this);
		his_list.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Reloading here means the rows reflect the database as it stands whenever the user comes
		// back to this screen. On first launch this runs right after the load in onCreate.
		initDB();
		mData = getData();

		MyAdapter adapter = new MyAdapter(this);
		his_list.setAdapter(adapter);
		
	}

	private void initDB() {
		
		asstFundDao = new FundRecordDao(getApplicationContext());
		fundList = asstFundDao.queryFundList();
		asstFindao = new MyAssetsDao(getApplicationContext());
		finList = asstFindao.queryAllFinAssets();
		depoList = asstFindao.queryAllDeposit();
		bankDao = new BankDao(getApplicationContext());
		finDao = new FinaDao(getApplicationContext());
		funDao = new FundDao(getApplicationContext());
	}

	private void initWiget() {
		his_list = (ListView) findViewById(R.id.listView1);
		back_btn = (Button) findViewById(R.id.button_back);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Returns the name FundDao holds for the given fund code; fund rows use it as their title.
	 */
	private String getFunRecordName(String code) {
		FundModel fm = funDao.queryFundByCode(code);
		return fm.getName();
	}

	/**
	 * Resolves a product id to its bank's display name: FinaDao gives the product, whose bank
	 * field is turned into an integer id for BankDao. The product's own name is not used here;
	 * getData stores it separately as title_inf.
	 */
	private String getFinRecordName(String id) {
		FinancialModel fm = finDao.queryFina(id);
		System.out.println("fm.getBankName=" + bankDao.queryBankName(Integer.valueOf(fm.getBank()))+"~"+fm.getBank());
		return bankDao.queryBankName(Integer.valueOf(fm.getBank()));
	}

	/**
	 * Each row map uses the keys type ("1" fund, "2" holding, "3" deposit), code, data (the row's
	 * date), title, value (amount plus the 元 suffix), style (the badge label), title_inf and earn.
	 * A negative amount marks a closing row, so it gets the closing label instead of the opening
	 * one.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (FundTransModel ftm : fundList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", String.valueOf(1));
			map.put("code", ftm.getIft_id());
			map.put("data", ftm.getIft_date());
			map.put("title", getFunRecordName(ftm.getIft_fund_id()));// 基金名称
			map.put("value", String.valueOf(ftm.getIft_value()) + "元");
			// The sign alone picks the label: -500 gives 赎回, while 0 or any positive amount gives
			// 申购.
			if (Float.valueOf(ftm.getIft_value()) < 0f) {
				map.put("style", "赎回");
			} else {
				map.put("style", "申购");
			}
			// Fund rows carry no detail text; getView hides that line for type 1.
			map.put("title_inf","");
			map.put("earn",ftm.getIft_earn());
			list.add(map);
		}

		for (AssetsFinModel fin : finList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", String.valueOf(2));
			map.put("code", String.valueOf(fin.getFin_self_id()));
			map.put("data", fin.getBuy_date());
			map.put("title", getFinRecordName(fin.getFin_id()) + "理财");// 名称
			map.put("value", String.valueOf(fin.getBuy_value()) + "元");
			if (Float.valueOf(fin.getBuy_value()) < 0f) {
				map.put("style", "到期");
			} else {
				map.put("style", "购买");
			}
			map.put("title_inf", fin.getFin_name());
			map.put("earn","");
			//到期
			if (DateShare.getQuot(DateShare.getDate(),
					fin.getInterestenddate()) > 0) {
				// Reached when DateShare.getQuot of today's date and the interest end date is
				// positive. This adds a separate maturity row dated on the interest end date, and
				// it is added ahead of the purchase row; the final sort reorders everything
				// anyway.
				Map<String, Object> map1 = new HashMap<String, Object>();

				// Profit uses the buy value, the interest figure and the day count getQuot gives
				// between the interest end and start dates. It is rounded with formatFloat, added
				// to the buy value, and that sum is rounded again with formatDouble to give the
				// maturity amount.
				float earn = DateShare.getProfit_addDay(
						Float.valueOf(fin.getBuy_value()),
						Float.valueOf(fin.getInterest()),DateShare.getQuot(
								fin.getInterestenddate(),
								fin.getIntereststartdate()));
				
				earn = DateShare.formatFloat(earn);
				double value_doub = (Double.valueOf(fin.getBuy_value())+earn);
				value_doub = DateShare.formatDouble(value_doub);
				
				System.out.println("value_doub = "+value_doub);
				map1.put("type", String.valueOf(2));
				map1.put("code", String.valueOf(fin.getFin_self_id()));
				map1.put("data", fin.getInterestenddate());
				map1.put("title", getFinRecordName(fin.getFin_id()) + "理财");// 名称
				map1.put("value", String.valueOf(value_doub) + "元");
				map1.put("style", "到期");
				map1.put("title_inf", fin.getFin_name());
				// Stored as a Float rather than a String; getView only calls toString on it, so
				// either type displays.
				map1.put("earn",earn);
				list.add(map1);
			}
			list.add(map);
		}

		for (DepositModel deposit : depoList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", String.valueOf(3));
			map.put("code", deposit.getDeposit_id());
			// The deposit row's date is derived from the end date and the duration via
			// DateShare.getDaysBefore, then formatted as yyyy-MM-dd.
			DateTimeTools dtt = new DateTimeTools("yyyy-MM-dd");
			String temp = dtt.getFormatDate(DateShare.getDaysBefore(
					deposit.getEnddate(), deposit.getDuration()));
			map.put("data", temp);
			map.put("title", bankDao.queryBankName(Integer.valueOf(deposit.getBank_id())));
			map.put("value", String.valueOf(deposit.getAmount()) + "元");
			if (Float.valueOf(deposit.getAmount()) < 0f) {
				map.put("style", "到期");
			} else {
				map.put("style", "存入");
			}
			// Detail text is 存期 followed by the duration exactly as stored, for example 存期1年.
			map.put("title_inf", "存期" + deposit.getDuration());
			map.put("earn","");
			// Unlike holdings, the opening deposit row goes in before its maturity row.
			list.add(map);
			//到期
			if (DateShare.getQuot(DateShare.getDate(), deposit.getEnddate()) >= 0) {
				// Uses >= 0, so unlike holdings a deposit also gets a maturity row when getQuot
				// returns exactly zero.
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("type", String.valueOf(3));
				map1.put("code", deposit.getDeposit_id());
				map1.put("data", deposit.getEnddate());
				map1.put("title", bankDao.queryBankName(Integer.valueOf(deposit.getBank_id())));
				map1.put("style", "到期");
				map1.put("title_inf", "存期" + deposit.getDuration());
				
				// Interest is chosen by matching the duration text exactly. 3个月 and 6个月 have their
				// own helpers, and year terms use getProfit_addDay with 365 days per year, so 2年
				// passes 730 and 5年 passes 1825. Any other duration text leaves regular at 0, so
				// earn shows 0.0 and the value equals the deposited amount.
				float regular = 0;
				if (deposit.getDuration().equals("3个月")) {
					regular = DateShare.getProfitThreeMonth(
							Float.valueOf(deposit.getAmount()),
							Float.valueOf(deposit.getInterest()));
				} else if (deposit.getDuration().equals("6个月")) {
					regular = DateShare.getProfitSixMonth(
							Float.valueOf(deposit.getAmount()),
							Float.valueOf(deposit.getInterest()));
				} else if (deposit.getDuration().equals("1年")) {
					regular = DateShare.getProfit_addDay(
							Float.valueOf(deposit.getAmount()),
							Float.valueOf(deposit.getInterest()), 365);
				} else if (deposit.getDuration().equals("2年")) {
					regular = DateShare.getProfit_addDay(
							Float.valueOf(deposit.getAmount()),
							Float.valueOf(deposit.getInterest()), 730);
				} else if (deposit.getDuration().equals("3年")) {
					regular = DateShare.getProfit_addDay(
							Float.valueOf(deposit.getAmount()),
							Float.valueOf(deposit.getInterest()), 1095);
				} else if (deposit.getDuration().equals("5年")) {
					regular = DateShare.getProfit_addDay(
							Float.valueOf(deposit.getAmount()),
							Float.valueOf(deposit.getInterest()), 1825);
				}
				map1.put("earn",String.valueOf(regular));

				// The maturity value is amount plus interest as a float; for example, 10000 with
				// regular 275.0 gives 10275.0元.
				map1.put("value",
						String.valueOf(Float.valueOf(deposit.getAmount())
								+ regular) + "元");
				list.add(map1);
			}
			
		}

		// Rows are sorted with ComparatorData and then reversed, so the list ends in the opposite
		// of that comparator's order. Collections.sort is stable, so rows it treats as equal keep
		// their insertion order until the reversal flips them.
		ComparatorData comparator = new ComparatorData();
		Collections.sort(list, comparator);
		Collections.reverse(list);
		return list;
	}

	/**
	 * 弹出对话框
	 */
	public void showInfo() {
		// The single button has an empty handler, so it only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("我的listview")
				.setMessage("介绍...")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}

						}).show();
	}

	/**
	 * Caches the child views of one inflated row so getView can skip findViewById on recycled
	 * rows; it is kept as the row view's tag.
	 */
	public final class ViewHolder {
		
	    public TextView data_tv;
		public TextView title_tv;
		public TextView value_tv;
		public TextView style_tv;
		public TextView titel_detail_tv;
		public TextView earn_tv;
		public ImageView list_color;
		public RelativeLayout layout;
		
	}

	/**
	 * 适配器
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * The row count comes straight from the shared mData list.
		 */
		@Override
		public int getCount() {
			return mData.size();
		}

		/**
		 * No item or id is exposed; getView reads mData by position instead.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// A null convertView means no row is available for reuse, so a new one is inflated and
			// its views cached. Otherwise the cached holder comes back from the tag.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.history_list_item,
						null);
				holder.list_color = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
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
			final String type = (String) mData.get(position).get("type");//1 基金 2 理财 3 定期
			final String code = (String) mData.get(position).get("code");
			final String style = (String) mData.get(position).get("style");
			// Opening rows (申购, 购买, 存入) hide the earnings line. Every other style, including 赎回
			// and 到期, shows it.
			if(style.equals("申购")||style.equals("购买")||style.equals("存入"))
			{
				holder.earn_tv.setVisibility(View.GONE);	
			}
			else{
				holder.earn_tv.setVisibility(View.VISIBLE);
			}
			// Only fund rows hide the detail line.
			if(Integer.valueOf(type) == 1){
				holder.titel_detail_tv.setVisibility(View.GONE);	
			}
			else{
				holder.titel_detail_tv.setVisibility(View.VISIBLE);	
			}
			// Earnings fall back to "0" when the earn entry is null or empty. A negative holding
			// row labelled 到期 therefore shows 赚了0元.
			String earn = "0";
			if(mData.get(position).get("earn")!=null&&
					mData.get(position).get("earn").toString().length()>=1
					){
				earn = mData.get(position).get("earn").toString();
			}
			
			holder.data_tv.setText((String) mData.get(position).get("data"));
			if(Integer.valueOf(type) == 3){
				holder.title_tv.setText((String) mData.get(position).get("title")+"定期");
			}
			else{
				holder.title_tv.setText((String) mData.get(position).get("title"));
			}
			// Minus signs are stripped for display, so -500.0元 shows as 500.0元; the style label
			// already gives the direction.
			holder.value_tv.setText(mData.get(position).get("value").toString().replace("-", ""));
			holder.style_tv.setText((String) mData.get(position).get("style"));
			holder.titel_detail_tv.setText((String) mData.get(position)
					.get("title_inf"));
			holder.earn_tv.setText("赚了"+earn+"元");
			 
			// A new listener is attached on every bind and captures this row's type, code and
			// style, so a recycled view opens the record it currently shows.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) { 
					 
					Intent intent = new Intent();
					intent.setClass(HistoryList.this,RecordInfoActivity.class);
					intent.setFlags(2);
					intent.putExtra("type", type);
					intent.putExtra("code", code);
					System.out.println("from historyList "+code);
					
					intent.putExtra("style", style);
					HistoryList.this.startActivity(intent);
				}
			});

			// Opening rows get the active icon and the layout's colours; every other style gets the
			// history icon, grey text and a grey style label.
			holder.title_tv.setTextColor(getResources().getColor(R.color.font_big));
			holder.value_tv.setTextColor(getResources().getColor(R.color.font_big));
			holder.data_tv.setTextColor(getResources().getColor(R.color.font_small));
			holder.titel_detail_tv.setTextColor(getResources().getColor(R.color.font_small));
			holder.style_tv.setBackgroundDrawable(getResources().getDrawable(R.color.red2));
			// Base colours are reset before the switch because views are recycled: a row that was
			// greyed would otherwise keep grey title, value, date and detail text. A type outside
			// 1 to 3 keeps those base colours and whatever icon the recycled view last had.
			switch (Integer.valueOf(type)) {//1 基金 2 理财 3 定期
			case 1:
				if(style.equals("申购")){
					holder.list_color.setBackgroundDrawable((getResources()
							.getDrawable(R.drawable.list_fund)));
				}else{
					holder.list_color.setBackgroundDrawable((getResources()
							.getDrawable(R.drawable.list_fund_his)));
					holder.title_tv.setTextColor(getResources().getColor(R.color.recommend_text2));
					holder.earn_tv.setTextColor(getResources().getColor(R.color.red2));
					holder.value_tv.setTextColor(getResources().getColor(R.color.recommend_text2));
					holder.data_tv.setTextColor(getResources().getColor(R.color.recommend_text2));
					holder.style_tv.setTextColor(getResources().getColor(R.color.white));
					holder.style_tv.setBackgroundDrawable((getResources()
							.getDrawable(R.drawable.gray_qian)));
				}
				 
				 break;
			case 2:
				if(style.equals("购买")){
					holder.list_color.setBackgroundDrawable((getResources()
							.getDrawable(R.drawable.list_fina)));
				}else{
					holder.list_color.setBackgroundDrawable((getResources()
							.getDrawable(R.drawable.list_fina_his)));
					holder.title_tv.setTextColor(getResources().getColor(R.color.recommend_text2));
					holder.earn_tv.setTextColor(getResources().getColor(R.color.red2));
					holder.value_tv.setTextColor(getResources().getColor(R.color.recommend_text2));
					holder.data_tv.setTextColor(getResources().getColor(R.color.recommend_text2));
					holder.titel_detail_tv.setTextColor(getResources().getColor(R.color.recommend_text2));
					holder.style_tv.setTextColor(getResources().getColor(R.color.white));
					holder.style_tv.setBackgroundDrawable((getResources()
							.getDrawable(R.drawable.gray_qian)));
				}
				 break;
			case 3:
				if(style.equals("存入")){
					holder.list_color.setBackgroundDrawable((getResources()
							.getDrawable(R.drawable.list_depo)));
				}else{
					holder.list_color.setBackgroundDrawable((getResources()
							.getDrawable(R.drawable.list_depo_his)));
					holder.title_tv.setTextColor(getResources().getColor(R.color.recommend_text2));
					holder.earn_tv.setTextColor(getResources().getColor(R.color.red2));
					holder.value_tv.setTextColor(getResources().getColor(R.color.recommend_text2));
					holder.data_tv.setTextColor(getResources().getColor(R.color.recommend_text2));
					holder.titel_detail_tv.setTextColor(getResources().getColor(R.color.recommend_text2));
					holder.style_tv.setTextColor(getResources().getColor(R.color.white));
					holder.style_tv.setBackgroundDrawable((getResources()
							.getDrawable(R.drawable.gray_qian)));
				}
				 break;
			default:
				break;
			}
			
			return convertView;
		}

	}

}
