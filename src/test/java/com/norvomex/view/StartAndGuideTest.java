/*
 * Robolectric tests of starting the app through SplashActivity and of the screens after it: the
 * guide steps, the recommendation, the guide's last screens, the tabs, the update dialog and the
 * exit shortcut. Most tests first run installAndSync, which copies the database and pulls the
 * server's products through GetProductClass. State passes between screens through the "ivy_data"
 * preferences: city, banks, guide status and free money. Robolectric only records started
 * activities, so nextStarted polls for the next intent and the test builds the screen itself. idle
 * sleeps in real time for the app's threads and timers, then drains the main looper.
 */
package com.norvomex.view;

import static com.norvomex.view.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.norvomex.dao.BundledDatabaseTest;
import com.norvomex.dao.DBadapter;
import com.norvomex.dao.FinaDao;
import com.norvomex.model.FinancialModel;
import com.norvomex.service.GetProductClass;
import com.norvomex.service.UpdateNewVersionService;
import com.norvomex.tools.DateShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import server.ReplacementServer;

/**
 * The app's start and its first screens, as the launcher and the user drive them (issue 7).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndGuideTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		ReplacementServer.start();
		app = RuntimeEnvironment.getApplication();
		// This is the preferences file the app reads and writes; the assertions on my_city,
		// my_banks, freeMoney and create_logo read it back.
		prefs = app.getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
	}

	@Test
	public void freshStartReachesTheGuideWithDatabaseAndCity() throws Exception {
		// a fresh install: no database yet
		BundledDatabaseTest.useTestDataFolder();
		launch();
		assertEquals(GuideStartActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Launching alone must have created the database file at the app's path.
		assertTrue(new File(DBadapter.DB_PATH + DBadapter.DB_NAME).isFile());
		// the stand-in locates the device in 南京市
		assertEquals("南京|5|95", prefs.getString("my_city", null));
	}

	@Test
	public void guideRecommendsForTheAmountAndPeriodAndTheSideMenuFiltersByMyBanks() throws Exception {
		installAndSync();
		// Two banks are set in the name#number form joined by "|"; the side menu later counts them
		// and filters by them.
		prefs.edit().putString("my_city", "南京|5|95").putString("my_banks", "中国工商银行#1|招商银行#6").commit();
		Activity start = Robolectric.buildActivity(GuideStartActivity.class).setup().get();
		start.findViewById(R.id.button_start).performClick();
		Activity amount = Robolectric.buildActivity(GuideFristActivity.class, nextStarted()).setup().get();
		// This amount button gives 100000, as the recommendation's header shows below.
		amount.findViewById(R.id.button_money_4).performClick();
		// 确定 slides the keypad away, which brings up 下一步
		amount.findViewById(R.id.Button_determine).performClick();
		// 500 ms of real time lets the keypad slide away before 下一步 is checked.
		idle(500);
		View next = amount.findViewById(R.id.button_next);
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		Activity period = Robolectric.buildActivity(GuideSecondActivity.class, nextStarted()).setup().get();
		period.findViewById(R.id.button_half_a_year).performClick();
		// a volume key leaves the step as it is
		period.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// The activity is still open, so the key did not act as back.
		assertFalse(period.isFinishing());
		period.findViewById(R.id.button_next).performClick();
		Activity rec = Robolectric.buildActivity(RecommendationActivity.class, nextStarted()).setup().get();

		assertEquals("您的100000元可以：", text(rec, R.id.textView_myMoney));
		// 10万 for half a year: bank products first (income over their terms), then money funds
		// (3 months' income), then half-year and current deposits (half a year's interest)
		assertEquals(Arrays.asList("中国光大银行", "中国工商银行", "中国银行"), rows(rec, R.id.linearLayout_1_1, R.id.text_name));
		assertEquals(Arrays.asList("1381", "2044", "345"), rows(rec, R.id.linearLayout_1_1, R.id.text_money));
		assertEquals(Arrays.asList("易方达天天理财货币A"), rows(rec, R.id.linearLayout_2_2, R.id.text_name));
		assertEquals(Arrays.asList("645"), rows(rec, R.id.linearLayout_2_2, R.id.text_money));
		assertEquals(Arrays.asList("中信银行", "招商银行"), rows(rec, R.id.linearLayout_3_3, R.id.text_name));
		assertEquals(Arrays.asList("875", "175"), rows(rec, R.id.linearLayout_3_3, R.id.text_money));

		// side menu: 我的银行, then close it
		rec.findViewById(R.id.button_menu).performClick();
		// The count comes from the two entries in my_banks.
		assertEquals("(2家)", text(rec, R.id.textView_banksNum));
		// linear2 switches on filtering by my banks, and the second menu tap closes the menu.
		rec.findViewById(R.id.linear2).performClick();
		rec.findViewById(R.id.button_menu).performClick();
		assertEquals(Arrays.asList("中国工商银行", "招商银行"), rows(rec, R.id.linearLayout_1_1, R.id.text_name));
		assertEquals(Arrays.asList("中国工商银行", "招商银行"), rows(rec, R.id.linearLayout_3_3, R.id.text_name));
		// With the filter on, 中信银行 drops out of the deposits and 中国工商银行 comes in at 775.
		assertEquals(Arrays.asList("775", "175"), rows(rec, R.id.linearLayout_3_3, R.id.text_money));
	}

	@Test
	public void aStartInTheGuidesThirdStepMovesOnWithItsBanks() throws Exception {
		installAndSync();
		// as the third step leaves a later start: status 1, the products flow, 5万
		prefs.edit().putInt("guide_status", 1).putInt("recommendation", 2).putInt("money_values", 1)
				.putString("my_city", "南京|5|95").putString("my_banks", "中国工商银行#1|招商银行#6").commit();
		launch();
		// a phone in touch mode: no view holds the focus, so keys reach the screen
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Activity third = Robolectric.buildActivity(GuideThirdActivity.class, nextStarted()).setup().get();
		// a volume key leaves the step as it is
		third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(third.isFinishing());
		third.findViewById(R.id.button_next).performClick();
		assertEquals(ClaCommendProductActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Moving on must leave the saved banks exactly as they were.
		assertEquals("中国工商银行#1|招商银行#6", prefs.getString("my_banks", null));
	}

	@Test
	public void recommendationWithoutATermOpensItsBankRowsAndStopsPollingWhenClosed() throws Exception {
		installAndSync();
		// The threads are taken before the activity starts, so only timers this test creates are
		// waited on.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// no time_type: no product term, so the products' spinner polls the database
		Intent intent = new Intent(app, RecommendationActivity.class).putExtra("value", 30000L).putExtra("come_to", 1);
		Activity rec = Robolectric.buildActivity(RecommendationActivity.class, intent).setup().get();
		rec.findViewById(R.id.button_open_close).performClick();
		// The open/close button expands the products section to 3 children.
		assertEquals(3, ((ViewGroup) rec.findViewById(R.id.linearLayout_2_2)).getChildCount());

		rec.findViewById(R.id.button_back).performClick();
		assertTrue(rec.isFinishing());
		// java.util.Timer names its threads "Timer-N" by default. The wait ends once every such
		// thread started after the snapshot has gone.
		Screens.waitUntil("the poll ends", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
	}

	@Test
	public void leavingTheRecommendationAddsTheAmountToFreeMoney() throws Exception {
		installAndSync();
		prefs.edit().putString("freeMoney", "2000").commit();
		// as GuideSecondActivity starts it
		Intent intent = new Intent(app, RecommendationActivity.class).putExtra("value", 30000L)
				.putExtra("time_type", 0).putExtra("from_recommend", true);
		Activity rec = Robolectric.buildActivity(RecommendationActivity.class, intent).setup().get();
		rec.findViewById(R.id.button_back).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("把这笔钱增加到“我的闲钱”中?", shadowOf(dialog).getMessage().toString());
		// 好
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		// 2000 plus the 30000 recommended gives 32000, stored with two decimals.
		assertEquals("32000.00", prefs.getString("freeMoney", null));
		assertTrue(rec.isFinishing());
	}

	@Test
	public void theGuidesLastScreensShowTheFundsAmountAndWhenProductsGoOnSale() throws Exception {
		installAndSync();
		// as GuideThirdActivity passes the recommended fund on
		Intent fund = new Intent(app, ClaCommendActivity.class).putExtra("code", "003003").putExtra("name", "华夏现金增利货币A")
				.putExtra("yield", "2.75").putExtra("fund_value", "275.5").putExtra("current_value", "35.00");
		// The fund_value "275.5" is shown with two decimals and the 元 unit.
		assertEquals("275.50元", text(Robolectric.buildActivity(ClaCommendActivity.class, fund).setup().get(), R.id.text_fund_value));
		// products on sale from tomorrow, today and in three days
		FinaDao dao = new FinaDao(app);
		// The static list is filled before the activity is built so that it reads these three
		// products in this order.
		ClaCommendProductActivity.finModelsList = new ArrayList<FinancialModel>(
				Arrays.asList(dao.queryFina("1009"), dao.queryFina("1007"), dao.queryFina("1004")));
		Activity products = Robolectric.buildActivity(ClaCommendProductActivity.class,
				new Intent(app, ClaCommendProductActivity.class).putExtra("capital", 100000)).setup().get();
		idle(0);
		assertEquals(Arrays.asList("1天后", "今日发售", "3天后"), Arrays.asList(text(products, R.id.text_red_arrow1),
				text(products, R.id.text_red_arrow2), text(products, R.id.text_red_arrow3)));
	}

	@Test
	public void laterStartOpensTheTabsWithHomeRecommendations() throws Exception {
		installAndSync();
		Activity home = home(launchTabs());
		String[] tabs = { MainTabActivity.TAB_TAG_ASSETS, MainTabActivity.TAB_TAG_PRODUCTS, MainTabActivity.TAB_TAG_MORE };
		Class<?>[] screens = { MyAssetsActivity.class, AllProductActivity.class, SettingActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			// Each tab's content intent is checked without starting it, since the TabHost only
			// keeps the intents.
			assertEquals(screens[i].getName(), shadowOf(shadowOf(MainTabActivity.mTabHost).getSpecByTag(tabs[i]))
					.getContentAsIntent().getComponent().getClassName());
		}
		// the best 3-month fund and the top products for the free money and my city
		assertEquals("易方达天天理财货币A", text(home, R.id.fund_name));
		// The expected date comes from DateShare.getDate(), so the test passes on any day.
		assertEquals("(截至" + DateShare.getDate() + ")", text(home, R.id.textView3));
		assertEquals(Arrays.asList("光大阳光理财·120天", "工银理财·稳利182天", "中银日积月累·35天"),
				rows(home, R.id.linear_recommend, R.id.fin_name));
	}

	@Test
	public void olderVersionGetsTheUpdateDialog() throws Exception {
		installAndSync();
		MainTabActivity tabs = launchTabs();
		home(tabs);
		AlertDialog dialog = updateDialog();
		// the server's newest version is 1.1, the app's versionName 1.0
		assertEquals("最新版本：1.1", shadowOf(dialog).getMessage().toString());
		// The new version also raises the tabs' message badge to 1.
		assertEquals("1", text(tabs, R.id.textView_message_number));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		// after Service_main, which the splash started
		List<Intent> services = new ArrayList<Intent>();
		// Every recorded service start is drained; the last one must be the update service.
		for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
			services.add(s);
		}
		Intent service = services.get(services.size() - 1);
		assertEquals(UpdateNewVersionService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/apk/app.apk", service.getStringExtra("path"));
		// the system restarts the service without an intent
		Robolectric.buildService(UpdateNewVersionService.class).create().get().onStartCommand(null, 0, 2);
	}

	@Test
	public void firstBackOnHomeOffersTheShortcut() throws Exception {
		installAndSync();
		Activity home = home(launchTabs());
		// Answering the update dialog first lets the back key reach the home screen.
		updateDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		// A down and up pair is sent, like a real key press.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(home.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出应用", shadowOf(dialog).getTitle().toString());
		// The shortcut checkbox starts out checked.
		assertTrue(((CheckBox) shadowOf(dialog).getView().findViewById(R.id.checkBox1)).isChecked());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		// The most recent broadcast must be the launcher's request to install a shortcut that
		// opens the splash.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(SplashActivity.class.getName(), ((Intent) shortcut
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		assertTrue(prefs.getBoolean("create_logo", false));
		assertTrue(home.isFinishing());
	}

	/** The bundled database as a first start leaves it, with the server's products synced. */
	private void installAndSync() throws Exception {
		new BundledDatabaseTest().copyBundledDatabase();
		// Marking db_version 2 makes the copy look like one left by a first start. The sync's
		// result must be non-null.
		prefs.edit().putInt("db_version", 2).commit();
		assertNotNull(new GetProductClass(app).getNetData());
	}

	private void launch() {
		// ACTION_MAIN with CATEGORY_LAUNCHER is what the launcher sends. The built splash is not
		// kept, only what it starts.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, SplashActivity.class);
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
	}

	/** A later start (guide_status 2): the tabs the splash opens. */
	private MainTabActivity launchTabs() throws Exception {
		// Setting a city along with guide_status 2 leaves the home tab something to recommend for.
		prefs.edit().putInt("guide_status", 2).putString("my_city", "南京|5|95").commit();
		launch();
		Intent next = nextStarted();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
	}

	/** The home tab, started from its tab's intent, once it shows the recommended fund and products. */
	private Activity home(MainTabActivity tabs) throws Exception {
		// Robolectric's TabHost keeps the tabs' intents without starting them
		TabHost host = MainTabActivity.mTabHost;
		// The splash's tabs must open on the home tab, with its radio button checked.
		assertEquals(MainTabActivity.TAB_TAG_HOME, host.getCurrentTabTag());
		assertTrue(((RadioButton) tabs.findViewById(R.id.radio_button0)).isChecked());
		Intent intent = shadowOf(shadowOf(host).getSpecByTag(MainTabActivity.TAB_TAG_HOME)).getContentAsIntent();
		Activity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		ViewGroup recommend = (ViewGroup) home.findViewById(R.id.linear_recommend);
		// This waits up to 100 × 100 ms for at least 4 children in the recommend list. It does not
		// assert, so a short list shows up in the test's own checks.
		for (int i = 0; i < 100 && recommend.getChildCount() < 4; i++) {
			idle(100);
		}
		return home;
	}

	private AlertDialog updateDialog() throws Exception {
		// This polls for up to about 10 s for a dialog titled 版本有更新; any other latest dialog is
		// passed over.
		for (int i = 0; i < 100; i++) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && "版本有更新".equals(String.valueOf(shadowOf(dialog).getTitle()))) {
				return dialog;
			}
			idle(100);
		}
		throw new AssertionError("no update dialog");
	}

	private Intent nextStarted() throws Exception {
		for (int i = 0; i < 100; i++) {
			// Each call consumes the intent it returns, so consecutive calls step through the
			// starts in order.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			idle(100);
		}
		throw new AssertionError("no activity started");
	}

	/** Lets the app's threads and timers run, then its main-thread messages. */
	private static void idle(long ms) throws InterruptedException {
		// The sleep gives background threads real time to work; the idle then runs what they
		// posted. idle(0) only drains the looper.
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of view id in each row of a list. */
	private static List<String> rows(Activity activity, int list, int id) {
		ViewGroup group = (ViewGroup) activity.findViewById(list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			// Children without the given id, such as headers, are skipped, so only real rows are
			// listed.
			TextView text = (TextView) group.getChildAt(i).findViewById(id);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}
}
