/*
 * Checks the "more" tab with a freshly copied database and three messages of which two are unread.
 * The badge must show 2, and the static textView_message_num field must point at that same view.
 * Tapping each row must record the matching screen's start.
 */
package com.norvomex.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.norvomex.dao.BundledDatabaseTest;
import com.norvomex.dao.MessageDao;
import com.norvomex.model.MessageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "more" tab: its badge shows the unread message count, and each row starts its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void freshDatabase() throws Exception {
		// Copying the database again before each test keeps messages inserted by earlier tests out
		// of the count.
		new BundledDatabaseTest().copyBundledDatabase();
	}

	@Test
	public void badgeCountsUnreadAndRowsStartTheirScreens() {
		MessageDao messageDao = new MessageDao(RuntimeEnvironment.getApplication());
		messageDao.insertMessage(message(0));
		messageDao.insertMessage(message(0));
		// Only the two messages with reading 0 count, which gives the badge its 2.
		messageDao.insertMessage(message(1));

		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView badge = (TextView) activity.findViewById(R.id.textView_message_mun);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		assertEquals(badge, SettingActivity.textView_message_num);

		int[] rows = { R.id.relativeLayout_message, R.id.relativeLayout1, R.id.relativeLayout_push,
				R.id.relativelayout_help, R.id.relativelayout_feedback };
		Class<?>[] screens = { MessageCentreActivity.class, AmountSetting.class, PushSetActivity.class,
				NewbieGuideActivity.class, FeedbackActivity.class };
		// rows and screens are parallel arrays. Each getNextStartedActivity consumes its intent,
		// so every check sees only the start from the click just made.
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Messages differ only in their reading flag; the other fields stay the same so that only that
	 * flag affects the count.
	 */
	private MessageModel message(int reading) {
		MessageModel mm = new MessageModel();
		mm.setType(5);
		mm.setReading(reading);
		mm.setTime(System.currentTimeMillis());
		mm.setName("有新版本");
		return mm;
	}
}
