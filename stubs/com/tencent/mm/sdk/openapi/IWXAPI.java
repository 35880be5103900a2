/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
