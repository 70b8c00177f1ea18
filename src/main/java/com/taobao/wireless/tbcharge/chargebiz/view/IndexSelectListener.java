/*
 * Callback that the showcase flipper calls with the Integer tag of a tapped slide image.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

public interface IndexSelectListener {
  public void onIndexSelected(int index);
}
