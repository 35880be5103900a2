/*
 * Dispatches the broadcasts this receiver gets by action. A boot starts the main service. A
 * periodic alert may start the counting service, depending on the hour and the night setting. A
 * push registration result stores the returned id and submits it on a background thread. A pushed
 * message is parsed, shown as a notification, and the unread counts on the tab and settings
 * screens are refreshed.
 */
package com.norvomex.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.norvomex.dao.MessageDao;
import com.norvomex.model.MessageModel;
import com.norvomex.service.AutoCountService;
import com.norvomex.service.Service_main;
import com.norvomex.tools.DateTimeTools;
import com.norvomex.tools.Parse;
import com.norvomex.tools.PushUtils;
import com.norvomex.view.MainTabActivity;
import com.norvomex.view.MessageCentreActivity;
import com.norvomex.view.R;
import com.norvomex.view.SettingActivity;

public class AutoBootReceiver extends BroadcastReceiver {
	private SharedPreferences preferences;
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field so the anonymous thread started below can reach the context after
		// onReceive returns.
		this.context = context;

		if (intent.getAction() != null) {

			if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
				// 开机启动

				// 启动主服务
				Intent intent2 = new Intent(context, Service_main.class);
				context.startService(intent2);

			} else if (intent.getAction().equals("action_alert_start")) {
				// Read from the same "ivy_data" file that the push-id branch writes to.
				preferences = context.getSharedPreferences("ivy_data", Context.MODE_PRIVATE);

				boolean night_push = preferences.getBoolean("night_push", false);
				long lastAutoCountTime = preferences.getLong("lastAutoCountTime", 0);
				long lastFinPushTime = preferences.getLong("lastFinPushTime", 0);

				int notice_time_start = 22;
				int notice_time_end = 7;
				long now = System.currentTimeMillis();
				DateTimeTools tools = new DateTimeTools("yyyy-MM-dd");
				int nowHour = tools.getHourForLong(System.currentTimeMillis());

				// 时间控制，避免频繁推送扰民
				if (!night_push && nowHour >= notice_time_end && nowHour < notice_time_start) {
					pushMessage(context, lastAutoCountTime, lastFinPushTime, now);
				} else if (night_push && (nowHour < notice_time_end || nowHour >= notice_time_start)) {
					pushMessage(context, lastAutoCountTime, lastFinPushTime, now);
				}

			} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {

				String method = intent.getStringExtra("method");
				int result = intent.getIntExtra("error_msg", 0);
				String content = new String(intent.getByteArrayExtra("content"));
				// Only an error_msg of 0, or a missing one, is treated as success and stored.
				if (result == 0) {
					Log.d("@@@", "onMessage: method : " + method);
					Log.d("@@@", "onMessage: result : " + result);
					Log.d("@@@", "onMessage: content : " + content);
					
					String uid = Parse.parsePushContent(content);
					SharedPreferences preferences = context.getSharedPreferences("ivy_data",
							Context.MODE_PRIVATE);
					// commit() writes synchronously, so the id is saved before the submit thread
					// reads it.
					preferences.edit().putString("push_id", uid).commit();
					
					new Thread() {
						public void run() {
							// Runs on a separate thread, away from the thread that called
							// onReceive.
							PushUtils.SubmitPushData(AutoBootReceiver.this.context);
						};
					}.start();
				}
			} else if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
				String message = intent.getExtras().getString("message_string");
				String content = intent.getExtras().getString("extra_extra_custom_content");
				Log.i("@@@", "message = " + message);
				Log.i("@@@", "content = " + content);

				MessageModel messageModel = Parse.parseServerPushInfo(context, message);
				String title = messageModel.getTitle();
				String description = messageModel.getMessageInfo();

				showNotification(context, title, description);

				// 更新界面上的未读消息数
				int unReading = new MessageDao(context).selectUnreading();
				// The tab badge adds MainTabActivity.updateVersion to the unread count, while the
				// settings badge shows the unread count alone. For example, 3 unread plus 1 gives
				// 4 on the tab and 3 in settings.
				int num = unReading + MainTabActivity.updateVersion;
				// The badges are static views on other screens; any exception while updating them
				// is swallowed so the broadcast still completes.
				try {
					if (unReading == 0) {
						MainTabActivity.text_message_num.setVisibility(View.GONE);
						
					} else {
						MainTabActivity.text_message_num.setVisibility(View.VISIBLE);
						MainTabActivity.text_message_num.setText(String.valueOf(num));						
						SettingActivity.textView_message_num.setText(String.valueOf(unReading));
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private void showNotification(Context context, String title, String description) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 定义通知栏展现的内容信息
		int icon = R.drawable.icon;
		CharSequence tickerText = context.getString(R.string.app_name);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);

		// 声音、振动，点击后自动取消
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent = new Intent(context.getApplicationContext(), MessageCentreActivity.class);
		// Tapping the notification opens the message centre; request code 0 and flags 0 reuse a
		// matching PendingIntent if one already exists.
		PendingIntent contentItent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent,
				0);
		notification.setLatestEventInfo(context, title, description, contentItent);

		// 用nm的notify方法通知用户生成标题栏消息通知
		nm.notify(1, notification);
	}

	/**
	 * 距上次自动计数超过一天时启动计数服务
	 * 
	 * @param context
	 * @param lastAutoCountTime
	 * @param lastFinPushTime
	 * @param now
	 */
	private void pushMessage(Context context, long lastAutoCountTime, long lastFinPushTime, long now) {
		// A stored time of 0, the default when no count has run, always exceeds one day, so the
		// first eligible alert starts the service.
		if (now - lastAutoCountTime > DateUtils.DAY_IN_MILLIS) {
			context.startService(new Intent(context, AutoCountService.class));
		}
	}
}
