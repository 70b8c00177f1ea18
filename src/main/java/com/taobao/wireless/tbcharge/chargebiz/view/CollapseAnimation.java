/*
 * Shrinks a price item's parent layout and moves its option view up by the same amount on every
 * animation frame. Each frame sets the height and top margin to their start values minus
 * interpolatedTime times heightDelta. When the item is flagged and has a scroll view, that view is
 * scrolled up by the same amount.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

final class CollapseAnimation extends TranslateAnimation {

  final int heightDelta;
  final int startHeight;
  final int startMargin;
  final int startScroll;
  final GameChargePriceItemView priceItem;
  final RelativeLayout parentLayout;


  CollapseAnimation(final GameChargePriceItemView priceItem, final int heightDelta, final RelativeLayout parentLayout, final int startHeight, final int startMargin, final int startScroll) {
    // The translation is zero in every direction, so the animation moves nothing by itself and
    // exists only to drive applyTransformation each frame.
    super(0.0F, 0.0F, 0.0F, 0.0F);

    this.priceItem = priceItem;
    this.heightDelta = heightDelta;
    this.parentLayout = parentLayout;
    this.startHeight = startHeight;
    this.startMargin = startMargin;
    this.startScroll = startScroll;
  }


  protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
    super.applyTransformation(interpolatedTime, transformation);

    // Example: heightDelta 200 at interpolatedTime 0.25 gives 50, so the height becomes
    // startHeight - 50 and the margin becomes startMargin - 50.
    float heightChange = interpolatedTime * heightDelta;

    int oldHeight = parentLayout.getLayoutParams().height;
    parentLayout.getLayoutParams().height = (int)(startHeight - heightChange);
    // The LayoutParams fields are edited in place, which does not trigger a layout by itself, so a
    // new layout has to be requested.
    parentLayout.requestLayout();

    ((RelativeLayout.LayoutParams)priceItem.optionView.getLayoutParams()).topMargin = (int)(startMargin - heightChange);
    priceItem.optionView.requestLayout();

    if (priceItem.flagged && priceItem.scrollView != null) {
      priceItem.scrollView.scrollTo(priceItem.scrollView.getScrollX(), (int)(startScroll - heightChange));
      System.out.println("applyTransformation scrollBy ");
    }

    System.out.println("interpolatedTime is " + interpolatedTime);
    System.out.println("parentlyt.getLayoutParams().height is " + parentLayout.getLayoutParams().height);
  }
}
