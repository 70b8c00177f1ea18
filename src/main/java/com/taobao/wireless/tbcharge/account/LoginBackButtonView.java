/*
 * A Button that installs a BackButtonClickListener from either constructor, so placing it in a
 * layout is enough for it to log the tap and close its activity.
 */
package com.taobao.wireless.tbcharge.account;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginBackButtonView extends Button {

    public LoginBackButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginBackButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(new BackButtonClickListener(this, context));
    }
}
