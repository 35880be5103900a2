/*
 * Stand-in for the Tencent Weibo SDK's QHttpClient (com.tencent.weibo.utils). The stand-ins open
 * no connections, so there is none to shut.
 */
package com.tencent.weibo.utils;

public class QHttpClient {
	public void shutdownConnection() {
	}
}
