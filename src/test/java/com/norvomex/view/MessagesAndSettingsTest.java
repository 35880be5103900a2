/*
 * Checks the message centre and several settings screens, each test starting from
 * Screens.freshInstall. The alarm test seeds a deposit, a bank product and a fund, sends the alarm
 * broadcast, runs AutoCountService by hand and checks the three messages it writes. It then checks
 * the notification and how the centre handles click, long press and empty. The push tests go
 * through a broadcast or Service_main and read back what the server kept through kept(), keyed by
 * PushManager.userId. Work on worker threads is awaited with Screens.waitUntil rather than fixed
 * sleeps.
 */
package com.norvomex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.norvomex.service.AutoCountService;
import com.norvomex.service.GetProductClass;
import com.norvomex.service.Service_main;
import com.norvomex.tools.Network;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

import server.ServerData;

/**
 * Messages (the alarm's reckoning and pushed products), push settings, feedback, help and the
 * amount setting.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndSettingsTest {

	/**
	 * Application context from freshInstall, shared by the tests and the helpers.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = Screens.freshInstall();
	}

	/**
	 * Weekly income is reckoned on Sundays only, so the app's clock is set to the last Sunday noon
	 * (the app's classes are instrumented to read Robolectric's clock).
	 */
	@Test
	@Config(instrumentedPackages = "com.norvomex")
	public void theAlarmWritesMaturityAndWeeklyMessagesThatTheCentreHandles() throws Exception {
		// on a device that writes decimals with a comma
		Locale.setDefault(Locale.GERMANY);
		// previousOrSame gives today when today is already Sunday.
		LocalDate sunday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
		SystemClock.setCurrentTimeMillis(sunday.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		// Stores the server's products locally so that buyProduct can find product 1001.
		new GetProductClass(context).getNetData();
		// The deposit is due in two days and the product in one, giving one due message each; with
		// the fund this makes three investments for the weekly message.
		Screens.addDeposit("1年", sunday.plusDays(2).toString(), "20000", "3.0");
		Screens.buyProduct("1001", 50000, sunday.minusDays(60).toString(), sunday.plusDays(1).toString());
		Screens.buyFund("003003", 10000, sunday.minusDays(30).toString());

		// the alarm's broadcast; the receiver starts the service
		context.sendBroadcast(new Intent("action_alert_start"));
		Screens.dialog();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AutoCountService.class.getName(), start.getComponent().getClassName());
		// Robolectric records a started service without running it, so the service is built and
		// its start command run from the recorded intent.
		Robolectric.buildService(AutoCountService.class, start).create().startCommand(0, 1);
		Screens.waitUntil("three messages", () -> "3".equals(Screens.query("select count(*) from ivy_message")));

		// Worked: 20000 × 0.03 / 365 × 7 ≈ 11.51 for the deposit, plus 50000 × 0.041 / 365 × 7 ≈
		// 39.32 for the product, plus the fund's profit over the past week from the server data.
		double week = 20000 * 0.03 / 365 * 7 + 50000 * 0.041 / 365 * 7 + ServerData.load("stubs/server/server-data.txt")
				.periodProfit("10000", "003003", sunday.minusDays(7).toString(), sunday.toString());
		String weekly = Screens.query("select im_name from ivy_message where im_type = 5");
		assertTrue(weekly, weekly.startsWith("您共有3笔投资,本周共赚了") && weekly.endsWith("元"));
		// Reads the number between "赚了" and the final "元"; parseDouble would throw on a comma, so
		// passing under the German locale shows the message uses a dot. The 0.02 tolerance absorbs
		// rounding in the text.
		assertEquals(week, Double.parseDouble(weekly.substring(weekly.indexOf("赚了") + 2, weekly.length() - 1)), 0.02);
		assertEquals("您投资的理财产品:工银理财·稳利182天,将于" + sunday.plusDays(1) + "到期，请注意查看",
				Screens.query("select im_name from ivy_message where im_type = 4"));
		String depositDue = "您的定期存款:中国工商银行存款,将于" + sunday.plusDays(2) + "到期，请注意查看";
		assertEquals(depositDue, Screens.query("select im_name from ivy_message where im_type = 3"));
		// each notification takes id 1; the last one stands
		Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("定期存款消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The saved intent is what tapping the notification would start, so the centre opens as it
		// would from the notification.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();

		MessageCentreActivity centre = Robolectric.buildActivity(MessageCentreActivity.class, open).setup().get();
		ListView list = (ListView) centre.findViewById(R.id.list_messages);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("0", Screens.query("select count(*) from ivy_message where im_size = 0"));
		int deposit = position(list, depositDue);
		// The item click is given a freshly built row view, because the list has not laid out its
		// rows.
		list.performItemClick(list.getAdapter().getView(deposit, null, list), deposit, 0);
		Intent details = shadowOf(centre).getNextStartedActivity();
		assertEquals(DepositInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("0", details.getStringExtra("type"));
		// Opening a message sets its im_reading to 1.
		assertEquals("1", Screens.query("select im_reading from ivy_message where im_type = 3"));

		// the long press is consumed, so the row's click does not follow it
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, deposit, 0));
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		// Confirming the delete dialog removes the long-pressed message from the list.
		assertEquals(2, list.getAdapter().getCount());
		centre.findViewById(R.id.button_empty).performClick();
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.text_nomessage).getVisibility());
		// After emptying, no row in ivy_message has mark 0.
		assertEquals("0", Screens.query("select count(*) from ivy_message where mark = 0"));
	}

	@Test
	public void aPushedProductLandsInTheMessageCentre() throws Exception {
		// A product in the shape the push receiver stores into ivy_fina; it is sent both inside
		// the message and as the custom-content extra.
		JSONObject product = new JSONObject().put("push_classes", "0").put("id", "2001").put("name", "招银·日日金90天")
				.put("bank", "6").put("path", "0").put("area_class", "0").put("area", "0,").put("value", "4.20")
				.put("during", "90").put("startpoint", "50000").put("addpoint", "1000").put("capitalclass", "0")
				.put("profitclass", "1").put("startdate", "2030-01-01").put("enddate", "2030-01-07")
				.put("investmentclass", "债券").put("currency", "人民币").put("earlyredemption", "0")
				.put("url", "http://127.0.0.1:18080/fina/page?id=2001").put("score", "8.0").put("aboutregularprofit", "2.60")
				.put("comment", "").put("intereststartdate", "2030-01-08").put("interestenddate", "2030-04-08")
				.put("capitalsafeclass", "2");
		JSONObject message = new JSONObject().put("title", "今日精选").put("description", "招银·日日金90天，年化4.20%")
				.put("custom_content", product);
		context.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
				.putExtra("message_string", message.toString()).putExtra("extra_extra_custom_content", product.toString()));
		// The receiver stores the message off the main thread, so the test polls for it.
		Screens.waitUntil("message stored", () -> Screens.query("select im_name from ivy_message") != null);

		assertEquals("招银·日日金90天", Screens.query("select pro_name from ivy_fina where pro_id = 2001"));
		Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("今日精选", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		MessageCentreActivity centre = Robolectric.buildActivity(MessageCentreActivity.class,
				shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		ListView list = (ListView) centre.findViewById(R.id.list_messages);
		// The pushed product is the first and only row.
		assertEquals(0, position(list, "招银·日日金90天"));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent details = shadowOf(centre).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The centre opens the product's details with flags 2 and the product id as "code".
		assertEquals(2, details.getFlags());
		assertEquals("2001", details.getStringExtra("code"));
	}

	@Test
	public void pushSettingsSendTheSubscriptionToTheServer() throws Exception {
		// Seeded before the service is created so that the first subscription already carries this
		// city and these banks.
		context.getSharedPreferences("ivy_data", Context.MODE_PRIVATE).edit().putString("my_city", "北京|1|13")
				.putString("my_banks", "中国工商银行#1|招商银行#6").commit();
		// binding to push keeps the user id and sends the first subscription
		Robolectric.buildService(Service_main.class).create();
		// The server has the uid once binding has finished.
		Screens.waitUntil("bound", () -> kept().has("uid"));

		PushSetActivity settings = Robolectric.buildActivity(PushSetActivity.class).setup().get();
		assertEquals("我的银行(2家)", ((TextView) settings.findViewById(R.id.textView_used_banks)).getText().toString());
		settings.findViewById(R.id.relativeLayout_yes_bank_push).performClick();
		// The bank field is the numbers after # in my_banks, joined by "|": "#1" and "#6" give
		// "1|6".
		Screens.waitUntil("banks sent", () -> kept().optString("bank").equals("1|6"));
		settings.findViewById(R.id.relativelayout_time_set).performClick();
		// Turning on the night setting sends start 22 and end 7 in the same subscription.
		Screens.waitUntil("night hours sent", () -> kept().optString("start").equals("22"));
		JSONObject sent = kept();
		assertEquals("7", sent.getString("end"));
		assertEquals("1|13", sent.getString("city"));
		assertEquals("50000", sent.getString("value"));
		assertEquals("1", sent.getString("ispush"));
	}

	@Test
	public void feedbackIsRefusedWhenTooShortAndAcceptedByTheServer() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText content = (EditText) feedback.findViewById(R.id.edit_feedback_content);
		// Three characters, under the ten required, so only the toast shows and no dialog opens.
		content.setText("太短了");
		feedback.findViewById(R.id.button_sure).performClick();
		assertEquals("请至少输入10个字", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.dialog() == null);

		content.setText("货币基金的收益能不能按周显示？谢谢！");
		((EditText) feedback.findViewById(R.id.edit_feedback_email)).setText("user@example.com");
		feedback.findViewById(R.id.button_sure).performClick();
		// The server's answer arrives on another thread, so the test waits for its dialog.
		Screens.waitUntil("answer", () -> Screens.dialog() != null);
		assertEquals("提交成功，非常感谢！", shadowOf(Screens.dialog()).getMessage().toString());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		// Confirming the success dialog closes the feedback screen.
		assertTrue(feedback.isFinishing());

		// closed before the answer comes: nothing is shown on the closed screen
		feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.edit_feedback_content)).setText("货币基金的收益能不能按周显示？谢谢！");
		feedback.findViewById(R.id.button_sure).performClick();
		feedback.findViewById(R.id.button_cancel).performClick();
		// Waits up to 300 × 50 ms, about fifteen seconds, for the server's answer to be posted to
		// the main looper; the loop ends as soon as the looper has a task queued.
		for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The only shown dialog is the success dialog from the first submission, so the closed
		// screen showed nothing new.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void theHelpPagesShowTheirAnswers() {
		NewbieGuideActivity guide = Robolectric.buildActivity(NewbieGuideActivity.class).setup().get();
		guide.findViewById(R.id.relativeLayout_fun_help).performClick();
		// Each help screen is built from the intent its tap started, so the extras that choose the
		// questions are carried over.
		FundHelpActivity funds = Robolectric.buildActivity(FundHelpActivity.class,
				shadowOf(guide).getNextStartedActivity()).setup().get();
		assertEquals("什么是货币基金?", ((TextView) funds.findViewById(R.id.text_problem1)).getText().toString());
		funds.findViewById(R.id.layout1).performClick();
		WhatFundActivity answer = Robolectric.buildActivity(WhatFundActivity.class,
				shadowOf(funds).getNextStartedActivity()).setup().get();
		assertEquals("什么是货币基金?", ((TextView) answer.findViewById(R.id.text_problem_title)).getText().toString());
		assertEquals(context.getString(R.string.problem1),
				((TextView) answer.findViewById(R.id.text_problem_info)).getText().toString());

		guide.findViewById(R.id.relativeLayout_pro_help).performClick();
		FundHelpActivity products = Robolectric.buildActivity(FundHelpActivity.class,
				shadowOf(guide).getNextStartedActivity()).setup().get();
		// The product help shows more questions than the fund help, including layout9.
		assertEquals(View.VISIBLE, products.findViewById(R.id.layout9).getVisibility());
		products.findViewById(R.id.layout4).performClick();
		answer = Robolectric.buildActivity(WhatFundActivity.class, shadowOf(products).getNextStartedActivity()).setup().get();
		String text = ((TextView) answer.findViewById(R.id.text_problem_info)).getText().toString();
		// This answer is two strings shown together: problem12 first, then problem12a.
		assertTrue(text, text.startsWith(context.getString(R.string.problem12))
				&& text.endsWith(context.getString(R.string.problem12a)));
	}

	@Test
	public void theAmountSettingIsSaved() {
		AmountSetting setting = Robolectric.buildActivity(AmountSetting.class).setup().get();
		// With no saved choice, the first option is ticked.
		assertTrue(((CheckBox) setting.findViewById(R.id.check1)).isChecked());
		// Tapping the third option saves money_values 3 and closes the screen at once.
		setting.findViewById(R.id.relativeLayout3).performClick();
		assertTrue(setting.isFinishing());
		assertEquals(3, context.getSharedPreferences("ivy_data", Context.MODE_PRIVATE).getInt("money_values", 0));
		setting = Robolectric.buildActivity(AmountSetting.class).setup().get();
		assertFalse(((CheckBox) setting.findViewById(R.id.check1)).isChecked());
		assertTrue(((CheckBox) setting.findViewById(R.id.check3)).isChecked());
	}

	/** What the server keeps for the push user. */
	private static JSONObject kept() throws Exception {
		// A null answer becomes an empty object, so has and optString return their defaults while
		// a test polls.
		String answer = Network.httpGetData("http://127.0.0.1:18080/push/kept?uid=" + PushManager.userId, false);
		return new JSONObject(answer == null ? "{}" : answer);
	}

	/**
	 * Finds the first row whose text_name matches, or -1 when none does.
	 */
	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.text_name)).getText().toString().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
