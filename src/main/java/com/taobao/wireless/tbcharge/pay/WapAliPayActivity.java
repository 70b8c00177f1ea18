/*
 * Shows the Alipay web payment page named by the pay_url extra in a full-size WebView with
 * JavaScript enabled, with loading shown before the page starts. Every call to finish, including
 * the one from onLeave, sends message 103 to PayManager.callbackHandler so the caller learns the
 * page has closed.
 */
package com.taobao.wireless.tbcharge.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.common.BaseActivity;

public class WapAliPayActivity extends BaseActivity
{
  @Override
  public final String getPageName()
  {
    return "WapAliPay";
  }

  @Override
  public void finish()
  {
    super.finish();
    // Relies on pay having set the static handler before this activity was started.
    PayManager.callbackHandler.sendEmptyMessage(103);
  }

  @Override
  protected final void onLeave()
  {
    super.onLeave();
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    WebView webView = new WebView(this);
    WebSettings webSetting = webView.getSettings();
    webSetting.setJavaScriptEnabled(true);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    webSetting.setBuiltInZoomControls(false);
    webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
    addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    setupTitleBar("");
      findViewById(R.id.title_text).setBackgroundResource(R.drawable.tb_charge_title_image);
    webView.setWebViewClient(new WapPayWebViewClient(this));
    showLoading();
    Intent intent = getIntent();
    webView.loadUrl(intent.getStringExtra("pay_url"));
  }
}
