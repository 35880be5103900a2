/*
 * Takes the caller's OAuthV2, loads its implicit-grant authorization page in a WebView with
 * JavaScript turned on, and checks every page start for a redirect carrying the token. When one
 * arrives, the library parses the token into that same OAuthV2, loading stops, and the filled
 * object goes back as result 2.
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;

/**
 * 腾讯微博登录：在 WebView 中打开授权页，跳转到带 access_token 的地址时解析令牌，以结果码 2 和 "oauth" 返回给分享界面。
 * 返回按钮不带结果关闭。
 */
public class MyQQActivity extends Activity {

	private Button qq_back;
	private WebView qq_mywebview;
	private OAuthV2 oAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_qq);

		// 调用者已设置 redirectUri、clientId 和 clientSecret
		oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");

		qq_back = (Button) findViewById(R.id.qq_back);
		qq_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		qq_mywebview = (WebView) findViewById(R.id.qq_mywebview);
		qq_mywebview.getSettings().setJavaScriptEnabled(true);
		qq_mywebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 授权成功后跳转到 redirectUri#access_token=...
				if (url.indexOf("access_token=") != -1) {
					// The parser gets the URL from the marker onward, for example
					// "access_token=abc&expires_in=…", not the whole address.
					String responseData = url.substring(url.indexOf("access_token="));
					OAuthV2Client.parseAccessTokenAndOpenId(responseData, oAuth);
					// Loading stops here because the token is already taken from the URL and the
					// redirect target does not need to load.
					view.stopLoading();
					Intent intent = new Intent();
					intent.putExtra("oauth", oAuth);
					setResult(2, intent);
					finish();
					return;
				}
				// Any other page loads as usual.
				super.onPageStarted(view, url, favicon);
			}
		});
		// The authorization page is loaded only after the client is set, so the very first page
		// start is watched too.
		qq_mywebview.loadUrl(OAuthV2Client.generateImplicitGrantUrl(oAuth));
	}
}
