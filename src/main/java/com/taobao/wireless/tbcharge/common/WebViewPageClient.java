/*
 * Hides the WebView activity's loading indicator each time a page in the view finishes loading.
 */
package com.taobao.wireless.tbcharge.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewPageClient extends WebViewClient {
	final WebViewActivity activity;
	
	WebViewPageClient(WebViewActivity webViewActivity) {
		this.activity = webViewActivity;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.hideLoading();
	}
}
