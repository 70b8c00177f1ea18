/*
 * Loads images by URL into ImageViews, trying an optional memory cache, then the shared
 * StreamCache, then the network. display records the latest ImageTask per view in pendingViews and
 * starts a LoadImageThread, which decodes from the stream cache or asks DownloadManager to fetch;
 * ImageLoaderCallback stores downloads and decodes them. A result is applied only while the view's
 * pending task still holds the same URL, so a view reused for another URL ignores stale results.
 * All view updates are posted to the static handler.
 */
package com.taobao.wireless.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.taobao.wireless.android.cache.StreamCache;
import com.taobao.wireless.android.net.DownloadListener;
import com.taobao.wireless.android.net.HttpClientApi;
import com.taobao.wireless.tbcharge.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各总图片下载的类 <br />
 * 使用方法:<br />
 * new ImageLoader(streamCache, httpClient).display(url, image);
 */

@SuppressWarnings( { "unused", "unchecked" })
public final class ImageLoader {
    // Created at class load and bound to that thread's Looper, so the class must first be used on
    // the main thread for view updates to run there.
    static final Handler handler = new Handler();

    // Static and overwritten by every constructor, so all instances share the cache passed to the
    // most recent one.
    static StreamCache cacheStore = null;

    HttpClientApi imageClient = null;

    // Maps each ImageView to its latest ImageTask; a new display call for the same view replaces
    // the entry, which is how stale loads are detected.
    ConcurrentHashMap pendingViews = new ConcurrentHashMap();

    // WeakReference (弱引用), 当val 被回收时，get()返回null
    private ConcurrentHashMap memoryCache = null;

    // One listener for every download this loader starts; it matches results to views by URL.
    final DownloadListener downloadCallback = new ImageLoaderCallback(this);

    public ImageLoader(StreamCache cacheStore, HttpClientApi imageClient) {
        this(cacheStore, imageClient, false);
    }

    public ImageLoader(StreamCache cacheStore, HttpClientApi imageClient,
            boolean cacheInMemory) {
        this.cacheStore = cacheStore;
        this.imageClient = imageClient;
        // Without the flag memoryCache stays null and every display goes to the stream cache or
        // network.
        if (cacheInMemory) {
            this.memoryCache = new ConcurrentHashMap();
        }
    }

    /**
     * 解码Bitmap
     * 
     * @param url
     *            图片的url
     * @return Bitmap if cacheStore还没初始化返回NULL<br />
     *         if bitmap不在缓存中在,返回NULL<br />
     *         else bitmap
     */
    final Bitmap decodeBitmap(String url) {
        // Runs on background threads; it returns null when no cache store is set, the URL is not
        // cached, or the data can't be decoded.
        Bitmap bitmap = null;
        if (this.cacheStore != null) {
            InputStream inStream = this.cacheStore.get(url);
            if (inStream != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;

                bitmap = BitmapFactory.decodeStream(inStream, null, options);

                if (inStream != null)
                    try {
                        inStream.close();
                    } catch (IOException e) {
                    }
                if ((bitmap != null) && (this.memoryCache != null)) {
                    // Only bitmaps under 22500 pixels enter the memory cache: 100x200 = 20000 is
                    // kept, 150x150 = 22500 is not. Entries are weak, so they can vanish at any
                    // time and are rechecked on lookup.
                    int size = bitmap.getWidth() * bitmap.getHeight();

                    if (size < 22500)
                        this.memoryCache.put(url,
                                new WeakReference<Bitmap>(bitmap));
                }
            }
        }

        return bitmap;
    }

    /**
     * 提供给用户使用,默认无初始图和加载失败的图片
     * 
     * @param bitmapUrl
     *            需要下载的图片url
     * @param imageView
     *            需要显示图片的ImageView
     */
    public final void display(String bitmapUrl, ImageView imageView) {
        // -1 for both means no placeholder and no failure image.
        display(bitmapUrl, imageView, -1, -1);
    }

    /**
     * 提供给用户使用
     * 
     * @param bitmapUrl
     *            需要下载的图片url
     * @param imageView
     *            需要显示图片的ImageView
     * @param defaultImg
     *            默认首次显示的图片drawable id,-1:使用原始图片
     * @param emptyImg
     *            如果图片不存在或加载失败,显示默认图片,-1:使用原来的图片
     */
    public final void display(String bitmapUrl, ImageView imageView,
            int defaultImg, int emptyImg) {
        if (imageView == null) {//如果ImageView为空,返回
            return;
        }

        // 图片的url为空
        if (bitmapUrl == null || bitmapUrl.trim().length() == 0) {
            // displayType is fixed to RESOURCE_IMG, so emptyImg is set as the image content.
            DisplayType displayType = DisplayType.RESOURCE_IMG;
               // 获取显示方式,显示资源图
            if (emptyImg != -1) {
                if (DisplayType.RESOURCE_IMG.equals(displayType))
                    imageView.setImageResource(emptyImg);
                if (DisplayType.BACKGROUND_IMG.equals(displayType)) {
                    imageView.setBackgroundResource(emptyImg);
                }
            }
            // Dropping the view's pending task makes any load still running for it discard its
            // result, because results are applied only when the pending URL matches.
            synchronized (this.pendingViews) {
                this.pendingViews.remove(imageView);
            }
            return;
        }

        if (this.memoryCache != null) {  //先查找内存缓存
            WeakReference weakBitmap = (WeakReference) this.memoryCache
                    .get(bitmapUrl);

            // A hit needs a live weak reference and a bitmap that has not been recycled; otherwise
            // the call falls through to the async path.
            Bitmap bitmap = null;
            if (weakBitmap != null) {
                bitmap = (Bitmap) weakBitmap.get();
                if ((bitmap != null) && (bitmap.isRecycled()))
                    bitmap = null;
            }

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                // A hit also clears the pending entry, so a slower earlier load for this view
                // can't replace the cached bitmap.
                synchronized (this.pendingViews) {
                    this.pendingViews.remove(imageView);
                }

                return;
            }
        }

        // Same fixed mode as above, so defaultImg is shown as content while the load runs.
        DisplayType displayType = DisplayType.RESOURCE_IMG;
        // 首次显示的图片默认不需要更改原始背景时：使用原始图片
        if (defaultImg != -1) {
            // 获取显示方式
            if (DisplayType.RESOURCE_IMG.equals(displayType))
                imageView.setImageResource(defaultImg);
            if (DisplayType.BACKGROUND_IMG.equals(displayType)) {
                imageView.setBackgroundResource(defaultImg);
            }
        }
        // 放入待加载的任务列表pendingViews
        ImageTask imageTask = new ImageTask(this, bitmapUrl, imageView,
                emptyImg, DisplayType.RESOURCE_IMG);
        // The entry is put before the thread starts, since both LoadImageThread and the callback
        // apply a bitmap only while this entry still holds their URL.
        synchronized (this.pendingViews) {
            this.pendingViews.put(imageView, imageTask);
        }
        // 启动线程加载Bitmaps
        LoadImageThread imageThread = new LoadImageThread(this, this, imageTask);
        imageThread.setPriority(Thread.MIN_PRIORITY);// 最低优先级执行 1~10，5默认
        // Each call starts its own thread, so repeated calls for one URL each run a separate load.
        imageThread.start();
    }

    public final void displayWithEmpty(String bitmapUrl, ImageView imageView) {
        // Same as display with no placeholder and the bundled empty drawable as the failure image.
        display(bitmapUrl, imageView, -1, R.drawable.qq_game_empty_bitmap_alter);
    }
}
