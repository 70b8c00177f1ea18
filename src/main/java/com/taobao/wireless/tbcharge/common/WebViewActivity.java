/*
 * Shows a web page in a WebView with JavaScript enabled, under the base title bar; the URL and
 * title come from the "url" and "title" intent extras. The loading dialog is shown before loading
 * starts, and page events go to WebViewPageClient. The back key steps back through the WebView's
 * history before it leaves the screen.
 */
package com.taobao.wireless.tbcharge.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taobao.wireless.tbcharge.R;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    
    @Override
    public final String getPageName() {
        return "WebViewActivity";
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = this.getIntent();
        
        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // There is no setContentView; the WebView is added as content directly, before
        // setupTitleBar runs.
        addContentView(webView, lp);
        
        String title = intent.getStringExtra("title");
        // A missing title becomes "", so the title text is never set to null.
        setupTitleBar(title == null ? "" : title);
        
        View titleText = this.findViewById(R.id.title_text);
        // The title text gets an image background behind whatever title was given.
        titleText.setBackgroundResource(R.drawable.tb_charge_title_image);
        
        webView.setWebViewClient(new WebViewPageClient(this));
        
        showLoading();
        
        String url = intent.getStringExtra("url");
        webView.loadUrl(url);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        
        switch (keyCode) {
        // capture BACK button click.
            case KeyEvent.KEYCODE_BACK: {
                // Back pages through the history first; only when there is none does
                // BaseActivity's handling run, which calls onBack and finishes.
                if (webView.canGoBack()) {
                    webView.goBack();
                    handled = true;
                } else {
                    handled = super.onKeyDown(keyCode, event);
                }
            }
                break;
            
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }
    
}
