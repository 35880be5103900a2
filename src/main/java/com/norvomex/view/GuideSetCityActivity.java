/*
 * Lets the user pick one city, either from a popular-city list or from an expandable list of
 * provinces and their cities, and returns it to the caller as the activity result. Both lists come
 * from CityDao, and getChildItem groups cities under provinces so that group indexes match
 * provinceModels. When opened with the isSetingEntry extra, the city saved under my_city is
 * pre-selected; when the intent flags equal 1, a pick is also saved there as name|pId|cId. Each
 * pick queues a push-data submission through mHandler and finishes. itemNumList records expanded
 * groups so setListViewGroupHeight can size the expandable list to its full content.
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.norvomex.adapter.CityListOtherAdapter;
import com.norvomex.adapter.IssuesAreaListAdapter;
import com.norvomex.dao.CityDao;
import com.norvomex.model.CityModel;
import com.norvomex.model.ProvinceModel;
import com.norvomex.tools.Parse;
import com.norvomex.tools.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideSetCityActivity extends Activity {
	private IssuesAreaListAdapter adapter;
	private CityListOtherAdapter popularCityAdapter;
	private ExpandableListView exlist_area;
	private ListView list_popular_city;
	private Button button_cancel;

	private List<ProvinceModel> provinceModels;
	private List<CityModel> cityModels;
	private List<CityModel> popularCityModels;
	private List<List<CityModel>> childList;
	private Intent intent;
	private Bundle bundle;
	/**
	 * Set from the isSetingEntry extra; it stays false when the intent carries no extras.
	 */
	private boolean isSetingEntry = false;

	/**
	 * Read from the launching intent's flags rather than from an extra.
	 */
	private int flags = -1;// 是否需要保存城市：1
	private String myCity;
	private SharedPreferences preferences;

	/**
	 * Positions of the currently expanded groups, stored as strings in the order they were
	 * expanded.
	 */
	private List<String> itemNumList;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_set_city);
		flags = getIntent().getFlags();
		bundle = this.getIntent().getExtras();
		// getExtras() returns null when the intent has no extras, and the resulting exception is
		// swallowed, so isSetingEntry keeps its default.
		try {
			isSetingEntry = bundle.getBoolean("isSetingEntry");
		} catch (Exception e) {
		}

		// Created before init() registers the expand and collapse listeners that add to and remove
		// from it.
		itemNumList = new ArrayList<String>();

		init();

		CityDao dao = new CityDao(getApplicationContext());
		provinceModels = dao.queryAllProvince();
		cityModels = dao.queryAllCity();
		popularCityModels = dao.queryPopularCity();// 热门城市

		popularCityAdapter = new CityListOtherAdapter(getApplicationContext(),
				popularCityModels, 1);
		// childList must follow provinceModels' order, since the adapter and onChildClick index
		// into it by group position.
		childList = getChildItem(provinceModels, cityModels);
		adapter = new IssuesAreaListAdapter(getApplicationContext(),
				provinceModels, childList, 1);

		// 设置参数界面设置已保存的城市选中
		if (isSetingEntry) {
			preferences = getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
			myCity = preferences.getString("my_city", null);
			if (myCity != null) {
				// Index 0 of the parsed array is handed to the popular list as a row index, and
				// index 2 to the province adapter, which onChildClick feeds with a city id.
				int[] location = Parse.parseMyCityPOP(myCity);
				// 如果选中的是热门城市
				if (location[2] == 13 || location[2] == 265
						|| location[2] == 234 || location[2] == 36
						|| location[2] == 83 || location[2] == 235
						|| location[2] == 196 || location[2] == 95
						|| location[2] == 35 || location[2] == 285
						|| location[2] == 303) {
					// The popular row is highlighted only when location[2] is one of eleven fixed
					// values; the province adapter is set either way.
					popularCityAdapter.setCurrentIndex(location[0]);
				}
				adapter.setCurrentIndex(location[2]);
			}
		}

		exlist_area.setGroupIndicator(null);// 去掉分组图标
		exlist_area.setAdapter(adapter);
		list_popular_city.setAdapter(popularCityAdapter);
		list_popular_city.setFocusable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resized here and again on every expand or collapse; with itemNumList empty, only group
		// rows and the dividers between them count.
		setListViewGroupHeight(exlist_area);
	}

	/**
	 * Sets the list's layout height to the sum of every group row, the child rows of groups in
	 * itemNumList, and the dividers. Example: 3 groups of 40px, 1px dividers, one expanded group
	 * with 2 children of 30px give 120 + (60 + 1) + 2 = 183.
	 */
	public void setListViewGroupHeight(ExpandableListView listView) {
		ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
		if (listAdapter != null) {
			int groupHeight = 0;// 父条目的总高度
			int childHeight = 0;// 子条目的总高度
			View groupView;
			int len = listAdapter.getGroupCount();
			for (int i = 0; i < len; i++) {
				groupView = listAdapter.getGroupView(i, false, null, exlist_area);
				// measure(0, 0) passes an unspecified spec, so each freshly built row reports its
				// natural height.
				groupView.measure(0, 0);
				groupHeight += groupView.getMeasuredHeight();

				// Scans itemNumList for i, so only an expanded group adds its children and the
				// dividers between them.
				for (int j = 0; j < itemNumList.size(); j++) {
					if (Integer.parseInt(itemNumList.get(j)) == i) {
						for (int k = 0;k < listAdapter.getChildrenCount(i); k++) {
							View childView = listAdapter.getChildView(i, k,
									false, null, exlist_area);
							childView.measure(0, 0);
							childHeight += childView.getMeasuredHeight();
						}
						// A group with n children adds n - 1 child dividers; the group dividers
						// are added once after the loop.
						childHeight += listView.getDividerHeight()
								* (listAdapter.getChildrenCount(i) - 1);
					}
				}
			}

			int listHeigth = groupHeight + childHeight
					+ listView.getDividerHeight()
					* (listAdapter.getGroupCount() - 1);
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = listHeigth;
			listView.setLayoutParams(params);
		}
	}

	private void init() {
		button_cancel = (Button) findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		exlist_area = (ExpandableListView) findViewById(R.id.exlist_area);

		list_popular_city = (ListView) findViewById(R.id.list_popular_city);
		list_popular_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Highlights the tapped row, then builds the result and finishes.
				popularCityAdapter.setCurrentIndex(position);
				popularCityAdapter.notifyDataSetChanged();

				intent = new Intent();
				Bundle bundle = new Bundle();

				// Result code 1 with extras myCityID, myCityName and myProID, the same keys the
				// province-list handler returns.
				bundle.putInt("myCityID", popularCityModels.get(position).getcId());
				bundle.putString("myCityName", popularCityModels.get(position).getcName());
				bundle.putInt("myProID", popularCityModels.get(position).getpId());
				intent.putExtras(bundle);
				setResult(1, intent);

				if (flags == 1) {// 保存城市
					// Saved as name|pId|cId, the string that onCreate passes to
					// Parse.parseMyCityPOP when isSetingEntry is set.
					myCity = popularCityModels.get(position).getcName()
							+ "|"
							+ popularCityModels.get(position).getpId()
							+ "|"
							+ popularCityModels.get(position).getcId();
					System.out.println("myCity = " + myCity);
					SaveCity(myCity);
				}

				mHandler.sendEmptyMessage(1);
				finish();
			}
		});

		exlist_area.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				Log.i("@@@", "开 = " + groupPosition);
				// Positions are compared as strings, so a group already recorded is not added
				// twice.
				if (!itemNumList.contains(groupPosition + "")) {// 没有添加
					itemNumList.add(groupPosition + "");
					Log.i("@@@", "没有添加");
				} else {
					Log.i("@@@", "有");
				}
				setListViewGroupHeight(exlist_area);
			}
		});

		exlist_area.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {

				Log.i("@@@", "关 = " + groupPosition);
				if (!itemNumList.contains(groupPosition + "")) {
					Log.i("@@@", "没有");
				} else {
					// Passing a String calls List.remove(Object), removing the matching entry
					// rather than the entry at an index.
					itemNumList.remove(groupPosition + "");
					Log.i("@@@", "有删除");
				}
				setListViewGroupHeight(exlist_area);
			}
		});

		exlist_area.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// The province adapter's current index is a city id, not a row position, matching
				// how onCreate restores it from location[2].
				adapter.setCurrentIndex(childList.get(groupPosition).get(childPosition).getcId());
				adapter.notifyDataSetChanged();
				intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("myCityID", childList.get(groupPosition).get(childPosition)
						.getcId());
				bundle.putInt("myProID", childList.get(groupPosition).get(childPosition).getpId());
				bundle.putString("myCityName", childList.get(groupPosition).get(childPosition).getcName());
				intent.putExtras(bundle);

				setResult(1, intent);
				if (flags == 1) {
					myCity = childList.get(groupPosition).get(childPosition).getcName()
							+ "|"
							+ childList.get(groupPosition).get(childPosition).getpId()
							+ "|"
							+ childList.get(groupPosition).get(childPosition).getcId();
					System.out.println("myCity = " + myCity);
					SaveCity(myCity);
				}

				mHandler.sendEmptyMessage(1);
				finish();
				// Returns false after finish(), leaving the click unconsumed.
				return false;
			}
		});
	}

	/**
	 * 根据省会Models和城市Models，按省份构建城市子列表
	 */
	private List<List<CityModel>> getChildItem(
			List<ProvinceModel> provinceModels, List<CityModel> cityModels) {

		// Builds one list per province, in province order, so group indexes line up with
		// provinceModels. A province with no matching cities gets an empty list.
		List<List<CityModel>> cLists = new ArrayList<List<CityModel>>();

		for (int i = 0; i < provinceModels.size(); i++) {
			List<CityModel> list = new ArrayList<CityModel>();
			for (int j = 0; j < cityModels.size(); j++) {
				// A city belongs to a province when the city's getpId equals the province's
				// getIpId.
				if (cityModels.get(j).getpId() == provinceModels.get(i)
						.getIpId()) {
					list.add(cityModels.get(j));
				}
			}
			cLists.add(list);
		}
		return cLists;
	}

	private void SaveCity(String myCity) {

		// Same ivy_data file and my_city key that onCreate reads when isSetingEntry is set;
		// commit() writes synchronously.
		SharedPreferences sharedPreferences = getSharedPreferences("ivy_data",
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("my_city", myCity).commit();
	}

	/**
	 * Message 1 runs PushUtils.SubmitPushData on a new thread with the application context; the
	 * handler is bound to the looper of the thread constructing the activity.
	 */
	Handler mHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 订阅消息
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
}
