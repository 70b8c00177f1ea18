/*
 * Callbacks from an index view: an item is selected under the touch, the view is dismissed, or it
 * is cleared.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

public interface OnIndexListener {
  /**
   * The index item under the touch, such as "#" or a letter.
   */
  void onSelected(String index);


  void onDismiss();


  void onClear();
}
