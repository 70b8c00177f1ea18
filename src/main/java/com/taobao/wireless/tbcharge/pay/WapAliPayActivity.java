package com.taobao.wireless.tbcharge.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.common.BaseActivity;

/**
 * Web payment page. It loads the "pay_url" extra in a WebView and reports message 103 to
 * PayManager's callback handler whenever it finishes.
 */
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
    // Sent on every finish, including the one from onLeave. callbackHandler is static and assigned
    // in PayManager.pay.
    PayManager.callbackHandler.sendEmptyMessage(103);
  }

  @Override
  protected final void onLeave()
  {
    super.onLeave();
    // Leaving the page closes it, which also sends the 103 message.
    finish();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    WebView localWebView = new WebView(this);
    WebSettings webSetting = localWebView.getSettings();
    webSetting.setJavaScriptEnabled(true);
    localWebView.setScrollBarStyle(0);
    webSetting.setBuiltInZoomControls(false);
    webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
    addContentView(localWebView, new ViewGroup.LayoutParams(-1, -1));
    setupTitleBar("");
      findViewById(R.id.title_text).setBackgroundResource(R.drawable.tb_charge_title_image);
    localWebView.setWebViewClient(new WapPayWebViewClient(this));
    showLoading();
    Intent localIntent = getIntent();
    localWebView.loadUrl(localIntent.getStringExtra("pay_url"));
  }
}
