/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location). There is no location
 * service here: start() hands the registered listeners, at once and on the caller's thread, a
 * BDLocation holding the city set in LocationClient.city.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** The city this device is in, written as the service writes it (with 市). */
	public static String city = "南京市";

	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(new BDLocation(city));
		}
	}

	public int requestOfflineLocation() {
		return 0;
	}

	public void stop() {
	}
}
