/*
 * Callback pair for item views: a readiness check, and a handler for a clicked item.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.view.View;

public interface ItemCallback {
  boolean isReady();
  void onItemClick(View item);
}
