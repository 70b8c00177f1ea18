/*
 * Click listener on the empty-order-list button. It logs the tap, slides the message layout up by
 * its own height, and leaves navigation to EmptyConfirmAnimListener once the slide ends.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.R;

final class EmptyConfirmClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View v) {
        TBS.Page.ctrlClicked(parent.activity.getPageName(), CT.Button, "EmptyConfirm");

        final View view = parent.activity.findViewById(R.id.dog_teeth_message_parent_layout);
        final int height = view.getHeight();

        // Moves from y offset 0 to minus the measured height. For example, a 240 px layout ends
        // 240 px higher. setFillAfter keeps it there instead of snapping back.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -height);
        anim.setDuration(200);
        anim.setFillAfter(true);
        view.startAnimation(anim);

        // The end callback of this listener is what leaves the screen.
        anim.setAnimationListener(new EmptyConfirmAnimListener(this));
    }

    EmptyConfirmClickListener(final OrderListResponseHandler p) {
        parent = p;
    }

    final OrderListResponseHandler parent;
}
