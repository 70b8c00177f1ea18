package com.taobao.wireless.tbcharge.chargebiz.view;

import android.view.animation.Animation;

/**
 * Step 1 ends by setting state 2. Step 2 scrolls the item into view on a later handler turn. Both steps
 * then refresh the view.
 */
final class PriceItemAnimationListener implements Animation.AnimationListener {

  final int step;
  final GameChargePriceItemView priceItem;


  PriceItemAnimationListener(final GameChargePriceItemView priceItem, final int showOrExpand) {
    this.priceItem = priceItem;
    this.step = showOrExpand;
  }


  public final void onAnimationEnd(Animation animation) {
    if (step == 1) {
      priceItem.state = 2;
    } else if (step == 2) {
      // Posting defers finishCollapse until this callback has returned.
      GameChargePriceItemView.handler.post(new PostAnimationRunnable(this));
    }

    priceItem.requestLayout();
  }


  public final void onAnimationRepeat(Animation animation) {
  }


  public final void onAnimationStart(Animation animation) {
  }
}
