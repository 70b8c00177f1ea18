package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.widget.CompoundButton;

final class PhoneSelectionChangeListener implements CompoundButton.OnCheckedChangeListener {

  final PhoneSelectChargeActivity activity;

  PhoneSelectionChangeListener(PhoneSelectChargeActivity phoneSelectChargeActivity) {
    this.activity = phoneSelectChargeActivity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    // Every toggle, on or off, updates the summary. The new state isChecked is not used.
    this.activity.updateSummary();
  }
}
