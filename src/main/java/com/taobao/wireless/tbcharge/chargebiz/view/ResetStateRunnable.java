/*
 * Runnable that sets a price item's state to 1, the state whose animation end moves the item on to
 * state 2.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

final class ResetStateRunnable implements Runnable {

  final GameChargePriceItemView priceItem;


  ResetStateRunnable(final GameChargePriceItemView priceItem) {
    this.priceItem = priceItem;
  }


  public final void run() {
    priceItem.state = 1;
  }
}
