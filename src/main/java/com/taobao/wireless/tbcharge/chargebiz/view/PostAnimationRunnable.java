package com.taobao.wireless.tbcharge.chargebiz.view;

/**
 * Calls scrollIntoView for the listener's item, posted once the animation from state 2 ends.
 */
final class PostAnimationRunnable implements Runnable {

  final PriceItemAnimationListener listener;


  PostAnimationRunnable(PriceItemAnimationListener listener) {
    this.listener = listener;
  }


  public final void run() {
    GameChargePriceItemView.scrollIntoView(listener.priceItem);
  }
}
