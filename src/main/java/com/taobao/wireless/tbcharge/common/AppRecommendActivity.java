/*
 * Lists recommended apps, showing whatever JSON is cached in shared preferences at once and then
 * refreshing it from the server. onCreate sets a ListView as the content, renders the cache
 * through showRecommendations, then calls fetchRecommendations, which shows the loading dialog and
 * runs a RecommendCallback. On success that callback stores the new JSON and calls
 * showRecommendations again. The recommendations list is shared state that RecommendAdapter reads
 * directly and only showRecommendations fills; each row's tag holds its RecommendItem, which
 * onClick reads back.
 */
package com.taobao.wireless.tbcharge.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.HttpHelper;
import com.taobao.wireless.android.util.ImageLoader;
import com.taobao.wireless.tbcharge.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐应用界面。
 * 
 */
public class AppRecommendActivity extends BaseActivity implements OnClickListener {
    
    /**
     * RecommendCallback writes this same preference key, so the two must stay in sync.
     */
    private final String cacheKey = "app_recommend_json";
    /**
     * Holds the request in flight; RecommendCallback sets it back to null when it finishes, so
     * onLeave only cancels a live request.
     */
    RecommendCallback recommendCallback;
    
    private ListView listView = null;
    private RecommendAdapter adapter = new RecommendAdapter(this);
    
    ArrayList recommendations = new ArrayList();
    ImageLoader imageLoader = new ImageLoader(CacheManager.instance, HttpHelper.instance);
    
    final void fetchRecommendations() {
        showLoading();
        
        BizRequest request = new BizRequest();
        request.setApiName("/api/recharge/get_recommend");
        
        recommendCallback = new RecommendCallback(this);
        recommendCallback.execute(request);
    }
    
    final void showRecommendations() {
        // The file name must match the one RecommendCallback writes to.
        SharedPreferences cache = getSharedPreferences("default_preference", MODE_PRIVATE);
        String cachedJson = cache.getString(cacheKey, "");
        
        // The list is cleared before parsing, so a parse failure leaves it empty rather than
        // stale.
        this.recommendations.clear();
        JSONObject json;
        int size;
        
        try {
            // An empty cache ("" by default) fails to parse and lands in the catch, after which
            // the adapter is still bound. When the JSON has no "appRecommendList" array, the
            // method returns before touching the adapter.
            json = new JSONObject(cachedJson);
            JSONArray arr = json.optJSONArray("appRecommendList");
            if (arr == null) {
                return;
            }
            size = arr.length();
            for (int i = 0; i < size; i++) {
                JSONObject item = arr.getJSONObject(i);
                RecommendItem recommendItem = new RecommendItem(this);
                // optString yields "" for a missing key, so every field of an item is non-null.
                recommendItem.description = item.optString("appDesc");
                recommendItem.title = item.optString("appTitle");
                recommendItem.url = item.optString("url");
                recommendItem.imageUrl = item.optString("imgUrl");
                
                this.recommendations.add(recommendItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Binding and notifying makes the ListView reread the list that the adapter shares with
        // this activity.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public final String getPageName() {
        return "AppRecommend";
    }
    
    @Override
    protected final void onLeave() {
        // Cancels an unfinished fetch so its callback does not act on an activity that is
        // finishing.
        if (recommendCallback != null && recommendCallback.isRunning()) {
            recommendCallback.cancel();
        }
        
        super.onLeave();
        finish();
    }
    
    // -----------
    // View Events
    // -----------
    
    @Override
    public void onClick(View v) {
        // The tag is the RecommendItem that RecommendAdapter.getView attached to the row.
        RecommendItem item = (RecommendItem) v.getTag();
        TBS.Page.ctrlClicked(getPageName(), CT.Button, "Title:" + item.title + "URL:" + item.url);
        // An entry without a URL has no page to open.
        if (!TextUtils.isEmpty(item.url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
        }
    }
    
    // ------
    // UI
    // ------
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The list must exist before showRecommendations runs, because that method binds the
        // adapter to it.
        listView = (ListView) View.inflate(this, R.layout.list_view, null);
        listView.setBackgroundColor(0xFFFFFFFF);
        
        setContentView(listView);
        showRecommendations();
        setupTitleBar("推荐应用");
        
        // The fetch runs after the cache is shown, so old data is visible while the loading dialog
        // covers the refresh.
        fetchRecommendations();
    }
    
}
