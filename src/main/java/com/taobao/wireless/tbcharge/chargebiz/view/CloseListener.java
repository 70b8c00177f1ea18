/*
 * Callback that the showcase flipper calls after it hides itself through its close view.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

public interface CloseListener {
  public void onClose();
}
