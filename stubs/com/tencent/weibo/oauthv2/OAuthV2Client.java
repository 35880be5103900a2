/*
 * Stand-in for the Tencent Weibo SDK's OAuthV2Client (com.tencent.weibo.oauthv2). There is no
 * sign-in page here: the implicit-grant URL is already the redirect URI carrying a new token
 * (access_token, expires_in, openid, openkey after '#'), so signing in succeeds at once;
 * parseAccessTokenAndOpenId reads those fields into an OAuthV2.
 */
package com.tencent.weibo.oauthv2;

import com.tencent.weibo.utils.QHttpClient;

public class OAuthV2Client {
	private static QHttpClient qHttpClient = new QHttpClient();

	public static QHttpClient getQHttpClient() {
		return qHttpClient;
	}

	public static String generateImplicitGrantUrl(OAuthV2 oAuth) {
		long now = System.currentTimeMillis();
		return oAuth.getRedirectUri() + "#access_token=tencent-" + now
				+ "&expires_in=604800&openid=openid-" + now + "&openkey=openkey-" + now;
	}

	/** responseData: "access_token=…&expires_in=…&openid=…&openkey=…". Status 0 on a token, 2 otherwise. */
	public static boolean parseAccessTokenAndOpenId(String responseData, OAuthV2 oAuth) {
		for (String pair : responseData.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length < 2) {
				continue;
			}
			if (kv[0].equals("access_token")) {
				oAuth.setAccessToken(kv[1]);
			} else if (kv[0].equals("expires_in")) {
				oAuth.setExpiresIn(kv[1]);
			} else if (kv[0].equals("openid")) {
				oAuth.setOpenid(kv[1]);
			} else if (kv[0].equals("openkey")) {
				oAuth.setOpenkey(kv[1]);
			}
		}
		boolean signedIn = !oAuth.getAccessToken().equals("");
		oAuth.setStatus(signedIn ? 0 : 2);
		return signedIn;
	}
}
