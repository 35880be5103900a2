/*
 * Stores a city in "ivy_data", starts the outlets map for one bank, and waits until outlet views
 * appear as MapView children. It then taps the first outlet, checks the details intent's extras,
 * and feeds a result back to make the navigation buttons show. Finally it destroys the activity
 * and checks that BaiduMapApplication no longer holds an instance.
 */
package com.norvomex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ReplacementServer;

/**
 * The outlets map asks the replacement server for a bank's outlets in the user's city, shows them,
 * opens an outlet's details, and shows the route buttons when the details page asks to navigate.
 */
@RunWith(RobolectricTestRunner.class)
public class BanksOutletsMapActivityTest {

	@Test
	public void showsTheBanksOutletsInMyCityAndOpensOne() throws Exception {
		// The server has to be up before setup starts the outlet request.
		ReplacementServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("ivy_data", Context.MODE_PRIVATE)
				.edit().putString("my_city", "北京|1|13").commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BanksOutletsMapActivity.class);
		intent.putExtra("bankName", "中国工商银行");
		ActivityController<BanksOutletsMapActivity> controller = Robolectric.buildActivity(BanksOutletsMapActivity.class, intent)
				.setup();
		BanksOutletsMapActivity activity = controller.get();

		// The outlets arrive from a worker thread.
		MapView map = (MapView) activity.findViewById(R.id.bmapsView);
		// Polls at most 100 times, 50 ms apart (about five seconds), idling the main looper each
		// round so results posted from the worker reach the map.
		for (int i = 0; i < 100 && map.getChildCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One child per outlet returned for this bank and city; the first is a TextView showing
		// the outlet's name.
		assertEquals(2, map.getChildCount());
		assertEquals("中国工商银行北京西单支行", ((TextView) map.getChildAt(0)).getText().toString());

		map.getChildAt(0).performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(BanksOutletsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("北京市西城区西单北大街110号", details.getStringExtra("addr"));
		assertEquals(39913500, details.getIntExtra("lat", 0));

		// Result code 9 for the details request is the case that makes layout_navi visible.
		shadowOf(activity).receiveResult(details, 9, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_navi).getVisibility());
		// closed, the map lets the activity go
		controller.destroy();
		assertNull(BaiduMapApplication.getInstance());
	}
}
