/*
 * An edit field that hides the soft keyboard on each touch while the input method is active, then
 * requests focus and passes the event to EditText's own handling. Both focusable flags are set at
 * construction so that requestFocus can succeed in touch mode.
 */
package com.taobao.wireless.tbcharge.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class LoginEditTextView extends EditText {
    public LoginEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
        requestFocus();
        return super.onTouchEvent(ev);
    }
}
