/*
 * WebView client for WapAliPayActivity that hides the activity's loading indicator each time a
 * page finishes loading.
 */
package com.taobao.wireless.tbcharge.pay;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WapPayWebViewClient extends WebViewClient {

	final WapAliPayActivity activity;

	WapPayWebViewClient(final WapAliPayActivity host) {

		activity = host;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {

		activity.hideLoading();
	}
}
