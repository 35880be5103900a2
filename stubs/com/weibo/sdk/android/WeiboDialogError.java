/*
 * Stand-in for the Sina Weibo SDK's WeiboDialogError (com.weibo.sdk.android).
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
