/*
 * Checks that push binding, started when the main service is created, ends with the push library's
 * userId saved as push_id in the "ivy_data" preferences.
 */
package com.norvomex.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.baidu.android.pushservice.PushManager;
import com.norvomex.dao.BundledDatabaseTest;
import com.norvomex.service.Service_main;

@RunWith(RobolectricTestRunner.class)
public class AutoBootReceiverTest {

	@Test
	public void pushBindKeepsTheUserIdAsPushId() {
		BundledDatabaseTest.useTestDataFolder();
		Context app = RuntimeEnvironment.getApplication();
		// Service_main binds to push as it is created; the bind broadcast goes to the manifest's receiver
		Robolectric.buildService(Service_main.class).create();
		// Idling the main looper delivers the queued bind broadcast; without it the preference
		// would still be unset when the assertion runs.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(PushManager.userId, app.getSharedPreferences("ivy_data", Context.MODE_PRIVATE)
				.getString("push_id", null));
	}
}
