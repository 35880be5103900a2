/*
 * Reads this app's own versionName from the package manager; a failed lookup gives an empty string
 * instead of an exception.
 */
package com.norvomex.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本地版本号
 */
public class GetLocalVersion {

	/**
	 * 清单中的 versionName，取不到时为空串
	 */
	public static String getVersionName(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
