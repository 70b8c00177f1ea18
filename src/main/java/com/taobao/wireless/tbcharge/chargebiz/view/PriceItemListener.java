/*
 * Callback for a price item: isSelectable gates a touch on its check box, and onSelect runs after
 * the box has been checked.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

public interface PriceItemListener {
  void onSelect(GameChargePriceItemView itemView);

  boolean isSelectable();
}
