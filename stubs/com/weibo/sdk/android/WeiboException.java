/*
 * Stand-in for the Sina Weibo SDK's WeiboException (com.weibo.sdk.android).
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
