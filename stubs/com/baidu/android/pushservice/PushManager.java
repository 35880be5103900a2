/*
 * Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice). There is no push
 * service here: startWork binds at once and tells the app as the service does, with the broadcast
 * com.baidu.android.pushservice.action.RECEIVE (method, error_msg 0, content holding user_id).
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {
	/** The user id the bind answers with. */
	public static String userId = "700000000000000001";

	public static void startWork(Context context, int loginType, String apiKey) {
		String content = "{\"response_params\":{\"appid\":\"0\",\"channel_id\":\"0\",\"user_id\":\""
				+ userId + "\"},\"request_id\":\"0\"}";
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", "method_bind");
		intent.putExtra("error_msg", 0);
		intent.putExtra("content", content.getBytes());
		context.sendBroadcast(intent);
	}
}
