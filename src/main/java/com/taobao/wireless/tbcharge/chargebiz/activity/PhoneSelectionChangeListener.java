package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.widget.CompoundButton;

final class PhoneSelectionChangeListener implements CompoundButton.OnCheckedChangeListener {

  final PhoneSelectChargeActivity activity;

  PhoneSelectionChangeListener(PhoneSelectChargeActivity phoneSelectChargeActivity) {
    this.activity = phoneSelectChargeActivity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
    // Every toggle, on or off, calls checkLoginAndSubmit. The new state z is not used.
    this.activity.checkLoginAndSubmit();
  }
}
