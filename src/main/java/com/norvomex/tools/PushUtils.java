/*
 * Collects push-notification settings from the "ivy_data" preferences and sends them to the
 * server. SubmitPushData calls each private getter, trims its result, logs it, and passes
 * everything to Network.httpSubmitPushData. Each getter falls back to a default when its
 * preference is unset, so every field sent has a value. getMetaValue separately reads a key from
 * the app manifest's meta-data.
 */
package com.norvomex.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.norvomex.view.R;

public class PushUtils {
	
	/**
	 * Returns null if either argument is null, if the package is not found, or if there is no
	 * meta-data or no entry for the key.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}
	
	/* 推送信息 */
	public static void SubmitPushData(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("ivy_data",
				Context.MODE_PRIVATE);
		/* 获取各个值 */
		String urlAdd = context.getResources().getString(R.string.urls_push_data).trim();
		String value = PushUtils.getValue(preferences).trim();
		String city = PushUtils.getCityID(preferences).trim();
		String bank = PushUtils.getBanksID(preferences).trim();
		String uid = PushUtils.getUserID(preferences).trim();
		String start = PushUtils.getPushTime(1, preferences).trim();
		String end = PushUtils.getPushTime(2, preferences).trim();
		String ispush = PushUtils.getIsPush(preferences).trim();
		/* 打印各个值 */
		Log.i("@@@", "urlAdd = "+urlAdd);
		Log.i("@@@", "value = "+value);
		Log.i("@@@", "city = "+city);
		Log.i("@@@", "bank = "+bank);
		Log.i("@@@", "uid = "+uid);
		Log.i("@@@", "start = "+start);
		Log.i("@@@", "end = "+end);
		Log.i("@@@", "ispush = "+ispush);
		/* 向服务器提交数据 */
		Network.httpSubmitPushData(urlAdd,value,
				city,bank,uid,start,end,ispush);
	}

	/* 提交参数信息 */
	/**
	 * 返回推送的金额阈值，未设置时为50000
	 */
	private static String getValue(SharedPreferences preferences) {
		// An unset value or "0" sends the 50000 default. Any other stored value is converted by
		// DateShare.getValue.
		String tempValue = preferences.getString("freeMoney", "0");
		String value;
		if (tempValue.equals("0")) {
			value = "50000";
		} else {
			value = DateShare.getValue(tempValue);
		}
		return value;
	}

	/**
	 * 返回银行的ID
	 */
	private static String getBanksID(SharedPreferences preferences) {
		// When bank push is off, or no banks are stored, the result is "0". Otherwise the names
		// are stripped and only the ids are kept, so "A#1|B#2" becomes "1|2".
		boolean bankPush = preferences.getBoolean("bank_push", false); // 默认不按银行推送
		String filterBank = "0";
		if (bankPush) {
			filterBank = preferences.getString("my_banks", "0"); // 银行名#银行id|银行名#银行id
			if (!filterBank.equals("0")) { // 去掉银行的中文名，银行之间用|隔开！
				StringBuffer banksID = new StringBuffer();
				String[] bank = filterBank.split("\\|");
				for (int i = 0; i < bank.length; i++) {
					String[] name = bank[i].split("#");
					if (i != bank.length - 1) { // 最后一个不要加"|"
						banksID.append(name[1]).append("|");
					} else {
						banksID.append(name[1]);
					}
				}
				filterBank = banksID.toString();
			}
		}
		return filterBank;
	}

	/**
	 * 返回城市id
	 */
	public static String getCityID(SharedPreferences preferences) {
		String myCity = preferences.getString("my_city", "");
		String s = "0";
		if (!myCity.equals("")) {
			String[] city = myCity.split("\\|");
			// The stored city must have at least three "|"-separated fields. Fields 1 and 2 are
			// sent, and an unset city sends "0".
			s = city[1] + "|" + city[2];  // 城市名|城市id
		}
		return s;
	}

	public static String getUserID(SharedPreferences preferences) {
		return preferences.getString("push_id", "0");
	}

	/**
	 * A type of 1 asks for the start hour, and any other type gives the end hour. Normal push runs
	 * from 8 to 23, and night push runs from 22 to 7.
	 */
	public static String getPushTime(int type, SharedPreferences preferences) {
		boolean night = preferences.getBoolean("night_push", false); // 是否夜间推送
		if(!night){ // 若非夜间推送
			return (type==1 ? "8":"23");
		}else{
			return (type==1 ? "22":"7");
		}
	}

	public static String getIsPush(SharedPreferences preferences) {
		// Push counts as on unless the preference was explicitly set to false.
		boolean ispush = preferences.getBoolean("every_day_good_push", true); // 是否开启推送
		return ispush ? "1" : "0";
	}

}
