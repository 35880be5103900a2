/*
 * Stand-in for the Sina Weibo SDK's Weibo (com.weibo.sdk.android). Signing in needs nothing of it
 * here.
 */
package com.weibo.sdk.android;

public class Weibo {
	private static Weibo mWeibo = new Weibo();

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return mWeibo;
	}
}
