/*
 * Stand-in for the WeChat SDK's WXTextObject (com.tencent.mm.sdk.openapi): the text of a message.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public String text;
}
