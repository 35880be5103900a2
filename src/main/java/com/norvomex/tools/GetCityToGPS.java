/*
 * Finds the device's current city once and stores it for later use. The constructor builds the
 * location client and sets its options, and setting the options already starts locating. The
 * listener takes the first fix that has a city, maps that name to a stored city string through
 * CityDao, saves the result under "my_city" in the "ivy_data" preferences, and stops the client.
 */
package com.norvomex.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norvomex.dao.CityDao;

public class GetCityToGPS {
	private Context mContext;
	private LocationClient mLocClient;

	public GetCityToGPS(Context context) {
		this.mContext = context;
		init();
	}

	private void init() {
		mLocClient = new LocationClient(mContext);
		setLocationOption();
		mLocClient.registerLocationListener(new MyLocationListenner());
	}

	// 启动地图定位
	public void locationStart() {
		mLocClient.start();
		mLocClient.requestOfflineLocation();
	}

	// 取消地图定位，不再进行
	public void locationStop() {
		mLocClient.stop();
	}

	/* 参数设置函数 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPoiExtraInfo(true);
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(10);
		mLocClient.setLocOption(option);
		// Locating starts as soon as the options are set, which happens during construction, so
		// callers do not need to call locationStart themselves.
		locationStart();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
					String city = location.getCity(); // 获取城市
					if(city != null) {
						Log.i("@@@", "Ivy city name = "+ city);
						// The last character of the returned city name is dropped before the
						// lookup. For example, "南京市" becomes "南京".
						city = city.substring(0, city.length()-1);
						CityDao cityDao = new CityDao(mContext);
						String saveCity = cityDao.queryCityByName(city);
						SaveCity(saveCity);
						locationStop();
					}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	/* 保存城市名 */
	private void SaveCity(String myCity) {
		SharedPreferences preferences = mContext.getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
		preferences.edit().putString("my_city", myCity).commit();
		
	}

}
