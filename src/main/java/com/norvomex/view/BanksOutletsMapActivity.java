/*
 * Loads one bank's branches for the saved city on a worker thread, then, back on the UI thread
 * through the handler, puts one marker per branch on the map. Tapping a marker stores that branch
 * in naviSite and opens the detail screen for a result. Result 9 shows the route buttons, which
 * pass naviSite's coordinates and address to an external map app. Message 0 is the offline toast;
 * message 1 means the fetch has finished and sites holds whatever Parse returned.
 */
package com.norvomex.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.norvomex.model.BankSiteModel;
import com.norvomex.tools.Network;
import com.norvomex.tools.NetworkDetector;
import com.norvomex.tools.Parse;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 网点地图：在地图上显示某银行在我的城市（my_city）的网点，点网点打开网点详情；详情页选“导航”（结果码 9）后显示到该网点的路线按钮。
 * 没有银行名（基金）时不显示网点。The map manager is set up by BaiduMapApplication.onCreate, before the
 * layout with the map view is shown.
 */
public class BanksOutletsMapActivity extends BaiduMapApplication implements View.OnClickListener {

	private Button button_back;
	private TextView textView_title;
	private MapView bmapsView;
	private LinearLayout layout_navi; // 路线按钮
	private Button button_driving, button_transit, button_walking;

	private String bankName;
	private String myCity;
	private ArrayList<BankSiteModel> sites;
	private BankSiteModel naviSite; // 要导航去的网点

	/**
	 * The handler is created on the main thread without a Looper argument, so it is bound to the
	 * main looper and showSites runs on the UI thread even though the worker sends the message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				showSites();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banks_outlets);
		init();

		bankName = getIntent().getStringExtra("bankName");
		// my_city: "城市名|省id|城市id"
		myCity = getSharedPreferences("ivy_data", MODE_PRIVATE).getString("my_city", "");
		if (bankName != null) {
			textView_title.setText(bankName);
			loadSites();
		}
	}

	private void init() {
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		textView_title = (TextView) findViewById(R.id.textView_title);
		bmapsView = (MapView) findViewById(R.id.bmapsView);
		layout_navi = (LinearLayout) findViewById(R.id.layout_navi);
		button_driving = (Button) findViewById(R.id.button_driving);
		button_driving.setOnClickListener(this);
		button_transit = (Button) findViewById(R.id.button_transit);
		button_transit.setOnClickListener(this);
		button_walking = (Button) findViewById(R.id.button_walking);
		button_walking.setOnClickListener(this);
	}

	/**
	 * 从服务器取该银行在我的城市的网点
	 */
	private void loadSites() {
		// The check runs before the URL is built, so an offline device gets the toast and no
		// thread is started.
		if (!NetworkDetector.isConnected(getApplicationContext())) {
			handler.sendEmptyMessage(0);
			return;
		}
		final String url;
		// Both values are encoded because they hold Chinese text, and myCity also holds '|'
		// separators. If encoding fails, the method returns quietly and nothing loads.
		try {
			url = getString(R.string.urls_app_getsite) + "?bank=" + URLEncoder.encode(bankName, "UTF-8")
					+ "&city=" + URLEncoder.encode(myCity, "UTF-8");
		} catch (Exception e) {
			return;
		}
		Thread thread = new Thread() {
			public void run() {
				String result = Network.httpGetData(url, false);
				// sites is assigned before the message is sent, so showSites reads the finished
				// list. A failed request passes null from httpGetData straight on to Parse.
				sites = Parse.parseBankStieJson(result);
				handler.sendEmptyMessage(1);
			}
		};
		thread.start();
	}

	/**
	 * 每个网点一个标记，点标记打开网点详情
	 */
	private void showSites() {
		// A null list, such as from a failed fetch, shows the "not found" toast and leaves the map
		// as it is.
		if (sites == null) {
			Toast.makeText(getApplicationContext(), "没有找到网点", Toast.LENGTH_SHORT).show();
			return;
		}
		ItemizedOverlay overlay = new ItemizedOverlay(getResources().getDrawable(R.drawable.icon_marka)) {
			@Override
			protected boolean onTap(int index) {
				// index follows the order of addItem below, which walks sites from 0, so it maps
				// back to the same branch.
				BankSiteModel site = sites.get(index);
				// The branch is remembered here because the detail screen returns only a result
				// code, and the route buttons read this field.
				naviSite = site;
				Intent intent = new Intent(BanksOutletsMapActivity.this, BanksOutletsDetailsActivity.class);
				intent.putExtra("name", site.getName());
				intent.putExtra("addr", site.getAddr());
				intent.putExtra("phone", site.getPhone());
				// 经纬度以微度（度 x 1E6）传递
				intent.putExtra("lat", (int) (Double.parseDouble(site.getLat()) * 1E6));
				intent.putExtra("lng", (int) (Double.parseDouble(site.getLng()) * 1E6));
				startActivityForResult(intent, 1);
				return true;
			}
		};
		for (int i = 0; i < sites.size(); i++) {
			BankSiteModel site = sites.get(i);
			// Each coordinate string is turned into microdegrees, so "12.5" becomes 12500000; the
			// int cast drops anything below one microdegree.
			GeoPoint point = new GeoPoint((int) (Double.parseDouble(site.getLat()) * 1E6),
					(int) (Double.parseDouble(site.getLng()) * 1E6));
			overlay.addItem(new OverlayItem(point, site.getName(), site.getAddr()));
		}
		// The overlays are cleared first, so the map never holds more than this one branch
		// overlay.
		bmapsView.getOverlays().clear();
		bmapsView.getOverlays().add(overlay);
		bmapsView.refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9：详情页选了“导航”
		if (requestCode == 1 && resultCode == 9) {
			layout_navi.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_driving:
		case R.id.button_transit:
		case R.id.button_walking:
			// 用手机上的地图应用显示到网点的路线
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + naviSite.getLat() + ","
					+ naviSite.getLng() + "?q=" + Uri.encode(naviSite.getAddr())));
			// The route buttons appear only after result 9, which needs a tapped marker first, so
			// naviSite is set by then. The geo: URI carries no travel mode, so all three buttons
			// send the same request.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// An ActivityNotFoundException means no installed app handles geo: URIs.
				Toast.makeText(getApplicationContext(), "没有可用的地图应用", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
