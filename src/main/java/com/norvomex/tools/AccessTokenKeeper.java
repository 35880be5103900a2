/*
 * Keeps the two Weibo sign-ins in one private preferences file, "ivy_token", under separate key
 * sets for Sina and Tencent, and rebuilds token objects from it. Saves and reads must use the same
 * key names. Each read builds a new object from the stored values or their defaults. clear removes
 * only the Sina keys and leaves the Tencent ones in place.
 */
package com.norvomex.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 保存和读取新浪微博、腾讯微博的token。The read methods never return null: with nothing saved the
 * Sina token is empty (so not valid) and the Tencent access token is "".
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "ivy_token";

	/* 保存新浪token */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so a read straight after this call already sees the new
		// token and expiry.
		pref.edit().putString("sina_token", token.getToken())
				.putLong("sina_expires_time", token.getExpiresTime()).commit();
	}

	/* 清除新浪token */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		pref.edit().remove("sina_token").remove("sina_expires_time").commit();
	}

	/* 读取新浪token */
	public static Oauth2AccessToken readAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		token.setToken(pref.getString("sina_token", ""));
		// The expiry defaults to 0, the epoch, which is why a token that was never saved reads as
		// already expired.
		token.setExpiresTime(pref.getLong("sina_expires_time", 0));
		return token;
	}

	/* 保存腾讯token, TAPI.add needs the openid and openkey again */
	public static void tencent_keepAccessToken(Context context, OAuthV2 oAuth) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// expires_in is stored as the string OAuthV2 returns, with no save time beside it, so the
		// stored value alone does not tell when the token ends.
		pref.edit().putString("tencent_token", oAuth.getAccessToken())
				.putString("tencent_expires_in", oAuth.getExpiresIn())
				.putString("tencent_openid", oAuth.getOpenid())
				.putString("tencent_openkey", oAuth.getOpenkey()).commit();
	}

	/* 读取腾讯token */
	public static OAuthV2 tencent_readAccessToken(Context context) {
		OAuthV2 oAuth = new OAuthV2();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		oAuth.setAccessToken(pref.getString("tencent_token", ""));
		oAuth.setExpiresIn(pref.getString("tencent_expires_in", ""));
		oAuth.setOpenid(pref.getString("tencent_openid", ""));
		oAuth.setOpenkey(pref.getString("tencent_openkey", ""));
		return oAuth;
	}
}
