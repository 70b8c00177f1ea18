/*
 * Routes title bar clicks for a BaseActivity. The left button logs "TitleLeft" and calls goBack,
 * which reaches the overridable onBack; any other view logs "TitleRight" and goes to
 * onTitleButtonClick.
 */
package com.taobao.wireless.tbcharge.common;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.R;

final class TitleClickListener implements View.OnClickListener {
    
    final BaseActivity activity;
    
    TitleClickListener(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // The left button is matched by looking it up again, so every other view counts as the
        // right button.
        if (v == this.activity.findViewById(R.id.title_event_left)) {
            TBS.Page.ctrlClicked(this.activity.getPageName(), CT.Button, "TitleLeft");
            
            this.activity.goBack();
            
        } else {
            TBS.Page.ctrlClicked(this.activity.getPageName(), CT.Button, "TitleRight");
            
            this.activity.onTitleButtonClick(v);
        }
    }
    
}
