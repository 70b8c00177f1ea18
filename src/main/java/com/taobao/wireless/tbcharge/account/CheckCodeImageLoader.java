/*
 * A Runnable that CheckCodeLoader posts to the activity's checkCodeHandler, so the ImageView
 * lookup and the display call run on that handler's thread instead of the loader thread. It builds
 * an ImageLoader over the shared cache and HTTP helper and displays the image at url, passing two
 * drawable resources with the view.
 */
package com.taobao.wireless.tbcharge.account;

import android.util.Log;
import android.widget.ImageView;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.net.HttpHelper;
import com.taobao.wireless.android.util.ImageLoader;
import com.taobao.wireless.tbcharge.R;

final class CheckCodeImageLoader implements Runnable {
    final CheckCodeLoader loader;
    final String url;

    CheckCodeImageLoader(CheckCodeLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    public final void run() {
        final ImageLoader imageLoader = new ImageLoader(CacheManager.instance, HttpHelper.instance);
        final ImageView imageView = (ImageView) loader.activity.findViewById(R.id.check_code_view);
        Log.d("login", "result checkcode = url = " + url);
        imageLoader.display(url, imageView, R.drawable.pic_outline, R.drawable.check_code_failed);
    }
}
