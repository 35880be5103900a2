/*
 * Stand-in for the Baidu map SDK's BMapManager (com.baidu.mapapi). There is no map engine here:
 * init always succeeds, the listener is never called and destroy has nothing to release.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public void destroy() {
	}
}
