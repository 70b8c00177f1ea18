/*
 * Dismisses a guide overlay on touch. Any touch on the guide view hides it and starts a 200 ms
 * fade, then stores true under hasUserGuideSelectShow in the given preferences.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class GuideTouchListener implements View.OnTouchListener {
    final GameConfirmOrderActivity activity;
    final View guideView;
    final SharedPreferences preferences;

    GuideTouchListener(GameConfirmOrderActivity activity, View guideView, SharedPreferences preferences) {
        this.activity = activity;
        this.guideView = guideView;
        this.preferences = preferences;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The view is hidden on whatever touch arrives first, including a plain press, so no
        // gesture has to finish before the guide goes away.
        guideView.setVisibility(View.GONE);
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        guideView.startAnimation(animation);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("hasUserGuideSelectShow", true);
        // commit() writes the flag synchronously before the handler returns, and returning true
        // consumes the touch so no click is generated from it.
        editor.commit();
        return true;
    }
}
