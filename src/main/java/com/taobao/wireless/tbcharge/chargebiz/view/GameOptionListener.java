package com.taobao.wireless.tbcharge.chargebiz.view;

public interface GameOptionListener {
  /**
   * The chosen game info arrives as a single JSON text.
   */
  void onSelected(String gameInfoJson);


  void onDismiss();


  void onClear();
}
