/*
 * Holds fields only, with no methods: for Tencent, the OAuthV2 and the redirect URI, client id and
 * secret it needs before the MyQQActivity sign-in; for Sina, a token, a Weibo instance and an SSO
 * handler.
 */
package com.norvomex.view;

import android.app.Activity;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * Base of the two screens that share a product (ProductListActivity, ProductDetailsActivity):
 * holds the Sina and Tencent Weibo state and the Tencent app credentials they sign in with.
 */
public abstract class ShareActivity extends Activity {
	// 腾讯微博
	protected OAuthV2 oAuth;
	/**
	 * Under OAuth 2.0 this redirect URI has to match the one registered for the app, because the
	 * authorization server redirects to it with the token.
	 */
	protected String redirectUri = "http://duo.example";
	protected String clientId = "YOUR_TENCENT_CLIENT_ID";
	protected String clientSecret = "YOUR_TENCENT_CLIENT_SECRET";
	// 新浪微博；mSsoHandler 为 null 时 onActivityResult 不交给它
	protected Oauth2AccessToken accessToken;
	protected Weibo mWeibo;
	protected SsoHandler mSsoHandler = null;
}
