/*
 * Static helpers shared by the screen tests: a fresh install, polling the main looper, the dialog
 * on show, holdings written through MyAssetsDao in the map shapes the app uses, and single-value
 * queries. Robolectric records started activities without running them. So open builds the next
 * screen from the intent the caller recorded, and returnFrom feeds the closing screen's result
 * code and data back into the caller. Every helper uses the application context of the running
 * Robolectric test.
 */
package com.norvomex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.dao.BundledDatabaseTest;
import com.norvomex.dao.DBadapter;
import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.concurrent.Callable;

import server.ReplacementServer;

/**
 * What the screen tests share: a fresh install against the replacement server, waiting for the
 * app's threads, the dialog on show and a look into the database.
 */
public class Screens {

	/** The bundled database as SplashActivity copies it, and the server running. */
	public static Context freshInstall() throws Exception {
		// The server must be running and the database in place before the context is handed to a
		// test that builds screens.
		ReplacementServer.start();
		new BundledDatabaseTest().copyBundledDatabase();
		return RuntimeEnvironment.getApplication();
	}

	/** Lets the main looper run until the condition holds (at most 15 s). */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// 300 rounds of 50 ms give the 15 s limit. The looper is idled before each check, so
		// results the app has posted count at once.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue("timed out waiting: " + what, condition.call());
	}

	public static AlertDialog dialog() {
		// Idling first lets a dialog that was shown from a posted message become the latest one;
		// the cast assumes that dialog is an AlertDialog.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a button of the dialog on show; its listener runs through the main looper. */
	public static void press(int which) {
		// which is one of the DialogInterface.BUTTON_ constants.
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- holdings, recorded as the app records them ----

	/** As ProductBuyActivity records a fund purchase. */
	public static void buyFund(String code, double amount, String date) {
		// The code must exist in the fund table, because its name and if_my_value are read from
		// it.
		FundModel fund = new FundDao(app()).queryFundByCode(code);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", code);
		map.put("name", fund.getName());
		map.put("buy_value", amount);
		map.put("buy_date", date);
		map.put("end_date", "");
		map.put("profitcount_value", "0");
		map.put("profitcount_date", date);
		map.put("mark", "0");
		// The amount is added on top of the fund's current if_my_value; for example, 100 and an
		// amount of 500 give 600.0.
		map.put("if_value", Float.valueOf(fund.getIf_my_value()) + amount);
		// The second argument picks the kind of holding: 1 here for a fund, 2 for a bank product
		// and 5 for a deposit in the helpers below.
		assertTrue(new MyAssetsDao(app()).insertAssets(map, 1) > 0);
	}

	/** As ProductBuyActivity records a bank product, with the interest dates given. */
	public static void buyProduct(String id, double amount, String start, String end) {
		FinancialModel product = new FinaDao(app()).queryFina(id);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("name", product.getName());
		map.put("buy_value", amount);
		map.put("buy_date", start);
		// The product's value is stored as the holding's interest.
		map.put("interest", product.getValue());
		map.put("intereststartdate", start);
		map.put("interestenddate", end);
		map.put("mark", "0");
		map.put("aboutregularprofit", product.getAboutregularprofit());
		assertTrue(new MyAssetsDao(app()).insertAssets(map, 2) > 0);
	}

	/** As TrialIncomeActivity adds a deposit at bank 1. */
	public static void addDeposit(String term, String end, String amount, String rate) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", "1");
		map.put("duration", term);
		map.put("enddate", end);
		map.put("amount", amount);
		map.put("interest", rate);
		assertTrue(new MyAssetsDao(app()).insertAssets(map, 5) > 0);
	}

	/** The first column of the first row, or null (a REAL as Cursor.getString gives it: six digits). */
	public static String query(String sql, String... args) {
		// A new adapter is opened and closed on every call, and the cursor is closed before
		// returning, so no handle stays open between queries.
		DBadapter db = new DBadapter(RuntimeEnvironment.getApplication(), DBadapter.DB_NAME);
		db.openReadable();
		Cursor c = db.rawQuery(sql, args);
		// An empty result gives null rather than an exception.
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return value;
	}

	/** Taps a view and opens the screen it starts, with the intent the app gave it. */
	public static Activity open(Activity from, int viewId, Class<? extends Activity> screen) {
		// Idling after the click runs any handler the click posted before the started intent is
		// read.
		from.findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Reading the intent consumes it, so a later call sees only the next one started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup takes the screen through create, start and resume, using the app's own intent and
		// its extras.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps a view that closes a screen (0: it closes already) and hands its result back. */
	public static void returnFrom(Activity screen, int viewId, Activity caller) {
		if (viewId != 0) {
			screen.findViewById(viewId).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// This proves the tap, or the screen itself, really closed it.
		assertTrue(screen.isFinishing());
		// The caller's recorded for-result intent is needed to route the result. This requires
		// that the caller started the screen with startActivityForResult.
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	public static void clickRow(ListView list, int position) {
		// The row is inflated but never attached; the item click still reaches the list's listener
		// with the position and its id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The text of view ids[last], looked up inside each view before it. */
	public static String text(Activity activity, int... ids) {
		// With one id this is a plain lookup. With more, each id is searched inside the view found
		// before it; the last view must be a TextView.
		View v = activity.findViewById(ids[0]);
		for (int i = 1; i < ids.length; i++) {
			v = v.findViewById(ids[i]);
		}
		return ((TextView) v).getText().toString();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
