/*
 * Stand-in for the Sina Weibo SDK's StatusesAPI (com.weibo.sdk.android.api). There is no Weibo
 * server here: update writes the text to the log and answers onComplete.
 */
package com.weibo.sdk.android.api;

import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		Log.i("SinaWeibo", "update: " + content);
		listener.onComplete("{\"id\":" + System.currentTimeMillis() + "}");
	}
}
