/*
 * Touch handler for a price item's check box. It checks the box and reports the item only when the
 * item's state is nonzero, the box is still unchecked and the item's listener exists and says the
 * item is selectable.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

final class CheckBoxTouchListener implements View.OnTouchListener {

  final CheckBox checkBox;
  final GameChargePriceItemView priceItem;


  CheckBoxTouchListener(GameChargePriceItemView priceItem, CheckBox checkBox) {
    this.priceItem = priceItem;
    this.checkBox = checkBox;
  }


  public final boolean onTouch(View touchedView, MotionEvent event) {
    if (priceItem.state != 0 && !checkBox.isChecked()) {
      if (priceItem.listener != null && priceItem.listener.isSelectable()) {
        checkBox.setChecked(true);
        priceItem.listener.onSelect(priceItem);
      }
    }

    // Returning true keeps the CheckBox from handling the touch itself, so a tap never unchecks a
    // checked box.
    return true;
  }
}
