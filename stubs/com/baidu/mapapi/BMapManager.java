/*
 * Stand-in for the Baidu map SDK's BMapManager (com.baidu.mapapi). There is no map engine here:
 * init always succeeds and the listener is never called.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}
}
