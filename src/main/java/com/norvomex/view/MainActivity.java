/*
 * Shows a dialog on the first back or home key press that can add a home-screen shortcut to the
 * app, and exits directly on later presses. A private preference flag records whether the dialog
 * has been offered. onKeyDown checks that flag and showExitAlert builds the dialog from a layout
 * with a checkbox. If the box is ticked, createShortCut broadcasts the launcher install request.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

public class MainActivity extends Activity {
	private SharedPreferences preferences;

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // The preferences are read again on every key press, so the flag written below is seen on the
	 // next press.
	 preferences = getSharedPreferences("ivy_data", MODE_PRIVATE);
	 boolean created = preferences.getBoolean("create_logo", false);
	 if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode ==
	 KeyEvent.KEYCODE_HOME)) {
	 // 首次退出时询问是否创建快捷方式
	 if (created == false) {
	 showExitAlert();
	 // The flag is written as soon as the dialog is shown, not when it is answered, so pressing
	 // cancel still means the next back press exits without asking.
	 preferences.edit().putBoolean("create_logo", true).commit();
	 // The key is consumed, so the screen stays open until the dialog is answered.
	 return true;
	 } else {
	 finish();
	 }
	 }
	 // Otherwise the key is passed on to default handling.
	 return super.onKeyDown(keyCode, event);
	 }

	private void showExitAlert() {
		LayoutInflater factory = getLayoutInflater();
		final View layout = factory.inflate(R.layout.dialog_exit_layout,(ViewGroup)findViewById(R.id.dialog));
		final CheckBox cb = (CheckBox) layout.findViewById(R.id.checkBox1);
		new AlertDialog.Builder(this)
				.setTitle("退出应用")
				.setIcon(R.drawable.icon)
				.setView(layout)
				.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The checkbox is read when the confirm button is pressed, so its
                                // state at that moment decides; cancel leaves the activity open.
                                if (cb.isChecked()) {
                                    createShortCut();
                                }
                                finish();
                            }

                        }).setNegativeButton("取消", null).show();
	}

	/**
	 * 创建桌面快捷方式
	 */
	protected void createShortCut() {
		Intent addShortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 名称
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		addShortcutIntent.putExtra("duplicate", false);
		// 不允许重复创建
		// 图标
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.icon);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 下面的是个启动Activity的
		Intent myIntent = new Intent(Intent.ACTION_MAIN);

		ComponentName comp = new ComponentName(getPackageName(), "."
				+ this.getLocalClassName());

		myIntent.setComponent(comp);
		// 设置Flag
		myIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		// 设置Category
		myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 设置Intent
		myIntent.setClass(this, SplashActivity.class);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
		sendBroadcast(addShortcutIntent);
	}

	/**
	 * 删除快捷方式
	 */
	protected void delShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");

		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// The component is the package name plus the local class name, so package p and class
		// MainActivity give p.MainActivity. As in createShortCut, setClass below replaces it with
		// SplashActivity.
		String appClass = getPackageName() + "." + getLocalClassName();
		ComponentName comp = new ComponentName(getPackageName(), appClass);
		shortcut.putExtra(
				Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp).addCategory(
						Intent.CATEGORY_LAUNCHER).setClass(this, SplashActivity.class));

		sendBroadcast(shortcut);
	}
}
