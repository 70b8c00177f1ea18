package com.taobao.wireless.tbcharge.chargebiz.view;

import android.view.animation.Animation;

/**
 * From state 1 the animation ends by setting state 2. From state 2 it scrolls the item into view on
 * a later handler turn. Both then refresh the view.
 */
final class PriceItemAnimationListener implements Animation.AnimationListener {

  final int initialState;
  final GameChargePriceItemView priceItem;


  PriceItemAnimationListener(final GameChargePriceItemView priceItem, final int initialState) {
    this.priceItem = priceItem;
    this.initialState = initialState;
  }


  public final void onAnimationEnd(Animation animation) {
    if (initialState == 1) {
      priceItem.state = 2;
    } else if (initialState == 2) {
      // Posting defers scrollIntoView until this callback has returned.
      GameChargePriceItemView.handler.post(new PostAnimationRunnable(this));
    }

    priceItem.requestLayout();
  }


  public final void onAnimationRepeat(Animation animation) {
  }


  public final void onAnimationStart(Animation animation) {
  }
}
