/*
 * Stand-in for the Sina Weibo SDK's Oauth2AccessToken (com.weibo.sdk.android): a token and the
 * time it expires; valid while it has a token and has not expired.
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mAccessToken = "";
	private long mExpiresTime = 0;

	public Oauth2AccessToken() {
	}

	/** expiresIn: seconds from now. */
	public Oauth2AccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpiresTime;
	}

	public String getToken() {
		return mAccessToken;
	}

	public void setToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
