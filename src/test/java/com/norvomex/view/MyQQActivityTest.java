/*
 * Builds MyQQActivity with an OAuthV2 that has only a redirect URI set. It then calls the web view
 * client's onPageStarted with the last URL the view loaded, as the sign-in redirect would. Finally
 * it checks that the screen finishes with result code 2 and returns the oauth with status 0 and a
 * non-empty token.
 */
package com.norvomex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Tencent sign-in: when the web view reaches the redirect with a token, the screen returns result
 * 2 with the signed-in oauth.
 */
@RunWith(RobolectricTestRunner.class)
public class MyQQActivityTest {

	@Test
	public void returnsTheSignedInOauth() {
		OAuthV2 oAuth = new OAuthV2();
		oAuth.setRedirectUri("http://duo.example");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyQQActivity.class);
		intent.putExtra("oauth", oAuth);
		MyQQActivity activity = Robolectric.buildActivity(MyQQActivity.class, intent).setup().get();

		// The sign-in page redirects to the redirect URI carrying the token.
		WebView webView = (WebView) activity.findViewById(R.id.qq_mywebview);
		ShadowWebView shadow = shadowOf(webView);
		// Robolectric's WebView loads no pages, so the client callback is called directly with the
		// URL the activity loaded.
		shadow.getWebViewClient().onPageStarted(webView, shadow.getLastLoadedUrl(), null);

		assertTrue(activity.isFinishing());
		assertEquals(2, shadowOf(activity).getResultCode());
		OAuthV2 result = (OAuthV2) shadowOf(activity).getResultIntent().getSerializableExtra("oauth");
		assertEquals(0, result.getStatus());
		assertTrue(result.getAccessToken().length() > 0);
	}
}
