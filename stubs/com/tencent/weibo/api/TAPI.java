/*
 * Stand-in for the Tencent Weibo SDK's TAPI (com.tencent.weibo.api). There is no Weibo server
 * here: add writes the text to the log and answers success (errcode 0).
 */
package com.tencent.weibo.api;

import android.util.Log;

import com.tencent.weibo.oauthv2.OAuthV2;

public class TAPI {
	public TAPI(String oauthVersion) {
	}

	public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
		Log.i("TencentWeibo", "add: " + content);
		return "{\"ret\":0,\"errcode\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + System.currentTimeMillis() + "\"}}";
	}

	public void shutdownConnection() {
	}
}
