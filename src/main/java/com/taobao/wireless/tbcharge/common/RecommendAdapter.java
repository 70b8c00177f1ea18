/*
 * Adapter that renders AppRecommendActivity's recommendations list. It reads the activity's list
 * directly rather than a copy, so it reflects whatever showRecommendations put there once it is
 * notified. Each row shows a title, a description and an icon loaded through the activity's
 * ImageLoader, carries its RecommendItem as its tag, and sends clicks to the activity.
 */
package com.taobao.wireless.tbcharge.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.R;

final class RecommendAdapter extends BaseAdapter {
    
    final AppRecommendActivity activity;
    
    RecommendAdapter(AppRecommendActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final int getCount() {
        return activity.recommendations.size();
    }
    
    @Override
    public final Object getItem(int i) {
        return activity.recommendations.get(i);
    }
    
    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across reloads.
        return i;
    }
    
    @Override
    public final View getView(int i, View cached, ViewGroup parent) {
        final AppRecommendActivity activity = this.activity;
        // A recycled row is reused as is, and every shown field is overwritten below, so nothing
        // is left over from its previous item.
        View newView = cached == null ? View.inflate(activity, R.layout.app_recommend_item, null) : cached;
        
        TextView titleLabel = (TextView) newView.findViewById(R.id.app_recommend_title);
        titleLabel.setText(((RecommendItem) activity.recommendations.get(i)).title);
        
        TextView descLabel = (TextView) newView.findViewById(R.id.app_recommend_desc);
        descLabel.setText(((RecommendItem) activity.recommendations.get(i)).description);
        
        ImageView iconImageView = (ImageView) newView.findViewById(R.id.app_recommend_icon);
        activity.imageLoader.display(((RecommendItem) activity.recommendations.get(i)).imageUrl, iconImageView);
        
        // AppRecommendActivity.onClick reads this tag back to find the item's URL.
        newView.setTag(activity.recommendations.get(i));
        newView.setOnClickListener(activity);
        
        return newView;
    }
}
