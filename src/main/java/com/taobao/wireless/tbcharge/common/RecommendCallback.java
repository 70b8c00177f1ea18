/*
 * Handles the result of the recommendation request for AppRecommendActivity. Both paths clear the
 * activity's recommendCallback and hide the loading dialog. Failure offers a retry confirm whose
 * RetryRunnable fetches again; success caches the response JSON and redraws only when it differs
 * from what is already stored.
 */
package com.taobao.wireless.tbcharge.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.wireless.android.request.BizRequester;
import com.taobao.wireless.tbcharge.R;

import org.json.JSONObject;

final class RecommendCallback extends BizRequester {
    
    final AppRecommendActivity activity;
    
    RecommendCallback(AppRecommendActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onFailure() {
        this.activity.recommendCallback = null;
        
        this.activity.hideLoading();
        this.activity.showConfirm(this.activity.getResources().getText(R.string.network_error_retry_msg), new RetryRunnable(this));
    }
    
    @Override
    public final void onSuccess(JSONObject response) {
        this.activity.recommendCallback = null;
        
        this.activity.hideLoading();
        
        SharedPreferences cache = this.activity.getSharedPreferences("default_preference", Context.MODE_PRIVATE);
        String cacheString = cache.getString("app_recommend_json", "");
        
        // An identical response skips the write and the redraw, because onCreate has already shown
        // that cache.
        if (!cacheString.equals(response.toString())) {
            // The file name and key must match the ones AppRecommendActivity reads.
            cache.edit().putString("app_recommend_json", response.toString()).commit();
            this.activity.showRecommendations();
        }
    }
    
}
