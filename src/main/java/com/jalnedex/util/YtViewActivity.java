/*
 * Activity that fills its window with one WebView and loads the intent's "URL" extra. The plain
 * WebViewClient keeps followed links inside this WebView instead of passing them to a browser.
 */
package com.jalnedex.util;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// Shows the page of the ad's URL; Back returns to the game.
public class YtViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
