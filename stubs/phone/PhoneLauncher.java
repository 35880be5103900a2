/*
 * Stand-in for the phone: the launcher and the system around the app, run in Robolectric.
 * It fires the manifest's MAIN/LAUNCHER activity, brings up each activity (and service) that the
 * app starts (and the current tab's activity of a TabActivity), lets the app's threads, handlers, timers and due alarms run, and saves a PNG and the
 * visible texts of each screen (with a dialog it shows) under target/screens/. It stops at the first screen that waits for
 * the user. The app's data stays between runs as on a phone: the database under DBadapter.DB_PATH
 * and the preferences, kept beside it in /data/data/com.norvomex.view/shared_prefs/.
 * Run: mvn test -Dtest=PhoneLauncher (see README).
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneLauncher {

	static final File PREFS = new File("/data/data/com.norvomex.view/shared_prefs");
	static final File SCREENS = new File("target/screens");
	static final int MAX_SCREENS = 12;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server.ReplacementServer.start();
		File appPrefs = new File(app.getDataDir(), "shared_prefs");
		copyDir(PREFS, appPrefs);
		SCREENS.mkdirs();
		for (File f : SCREENS.listFiles()) {
			f.delete();
		}
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
			launch.setClassName(app, found.get(0).activityInfo.name);
			ActivityController<? extends Activity> front = null;
			int screen = 0;
			while (launch != null && screen < MAX_SCREENS) {
				if (front != null) {
					front.pause().stop();
					if (front.get().isFinishing()) {
						front.destroy();
					}
				}
				front = start(launch);
				if (front.get() instanceof TabActivity) {
					showCurrentTab((TabActivity) front.get());
				}
				launch = runUntilIdle(app);
				save(front.get(), ++screen);
			}
			System.out.println("PhoneLauncher: stopped at " + front.get().getClass().getSimpleName()
					+ ", waiting for the user; screens in " + SCREENS.getAbsolutePath());
		} finally {
			copyDir(appPrefs, PREFS);
		}
	}

	static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup();
	}

	/** Starts the current tab's activity and shows its content in the tab host's content frame. */
	static void showCurrentTab(TabActivity host) throws Exception {
		TabHost.TabSpec spec = shadowOf(host.getTabHost()).getCurrentTabSpec();
		Activity tab = start(shadowOf(spec).getContentAsIntent()).get();
		ViewGroup content = (ViewGroup) tab.findViewById(android.R.id.content);
		View view = content.getChildAt(0);
		content.removeView(view);
		((ViewGroup) host.findViewById(android.R.id.tabcontent)).addView(view);
	}

	/** Lets the app run until it starts an activity or nothing more happens; returns that intent. */
	static Intent runUntilIdle(Application app) throws Exception {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager alarms = shadowOf(am);
		for (int quiet = 0; quiet < 6;) {
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			Thread.sleep(500);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				startService(service);
				quiet = 0;
				continue;
			}
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			if (alarm != null && alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
				alarms.fireAlarm(alarm);
				quiet = 0;
				continue;
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
			quiet++;
		}
		return null;
	}

	static void startService(Intent intent) throws Exception {
		Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Service.class);
		Robolectric.buildService(cls, intent).create().startCommand(0, 1);
	}

	static void save(Activity activity, int n) throws IOException {
		String name = String.format("%02d-%s", n, activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		int w = root.getResources().getDisplayMetrics().widthPixels;
		int h = root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
		if (dialogView != null) {
			dialogView.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
			dialogView.layout(0, 0, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight());
			canvas.drawARGB(128, 0, 0, 0);
			canvas.translate(w / 20, (h - dialogView.getMeasuredHeight()) / 2);
			dialogView.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try (PrintWriter out = new PrintWriter(new File(SCREENS, name + ".txt"), "UTF-8")) {
			texts(root, out);
			if (dialogView != null) {
				texts(dialogView, out);
			}
		}
		System.out.println("PhoneLauncher: screen " + name);
	}

	static void texts(View view, PrintWriter out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	static void copyDir(File from, File to) throws IOException {
		if (!from.isDirectory()) {
			return;
		}
		to.mkdirs();
		for (File f : from.listFiles()) {
			Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
