/*
 * Stand-in for the Tencent Weibo SDK's OAuthV2 (com.tencent.weibo.oauthv2): the app's credentials
 * and the signed-in user's token; Serializable, as it travels in an Intent. Status 0 means signed
 * in.
 */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private String redirectUri = "";
	private String clientId = "";
	private String clientSecret = "";
	private String accessToken = "";
	private String expiresIn = "";
	private String openid = "";
	private String openkey = "";
	private int status = 1;

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getOpenkey() {
		return openkey;
	}

	public void setOpenkey(String openkey) {
		this.openkey = openkey;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
