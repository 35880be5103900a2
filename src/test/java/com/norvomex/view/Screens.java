package com.norvomex.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.norvomex.dao.BundledDatabaseTest;
import com.norvomex.dao.DBadapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import server.ReplacementServer;

/**
 * What the screen tests share: a fresh install against the replacement server, waiting for the
 * app's threads, the dialog on show and a look into the database.
 */
public class Screens {

	/** The bundled database as SplashActivity copies it, and the server running. */
	public static Context freshInstall() throws Exception {
		ReplacementServer.start();
		new BundledDatabaseTest().copyBundledDatabase();
		return RuntimeEnvironment.getApplication();
	}

	/** Lets the main looper run until the condition holds (at most 15 s). */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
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
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a button of the dialog on show; its listener runs through the main looper. */
	public static void press(int which) {
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first column of the first row, or null. */
	public static String query(String sql, String... args) {
		DBadapter db = new DBadapter(RuntimeEnvironment.getApplication(), DBadapter.DB_NAME);
		db.openReadable();
		Cursor c = db.rawQuery(sql, args);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return value;
	}
}
