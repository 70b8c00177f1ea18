/*
 * On finger down, switches the touched EditText to plain numeric input. Returning false leaves
 * focus and keyboard handling to the EditText. The target must be an EditText, because it is cast
 * without a check.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class NumberInputTouchListener implements View.OnTouchListener {

  final SelectGameOptionView optionView;


  NumberInputTouchListener(SelectGameOptionView optionScrollView) {
    this.optionView = optionScrollView;
  }


  public final boolean onTouch(View target, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      ((EditText)target).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
    }
    return false;
  }
}
