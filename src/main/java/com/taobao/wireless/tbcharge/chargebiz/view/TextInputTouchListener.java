/*
 * On finger down, switches the touched EditText to ordinary text input, as the text counterpart of
 * NumberInputTouchListener. Returning false leaves focus and keyboard handling to the EditText.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class TextInputTouchListener implements View.OnTouchListener {

  final SelectGameOptionView optionView;


  TextInputTouchListener(SelectGameOptionView optionScrollView) {
    this.optionView = optionScrollView;
  }


  public final boolean onTouch(View target, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      ((EditText)target).setInputType(InputType.TYPE_CLASS_TEXT);
    }
    return false;
  }
}
