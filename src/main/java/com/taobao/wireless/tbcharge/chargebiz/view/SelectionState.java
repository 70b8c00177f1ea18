/*
 * Holds the chosen SKU, region and server positions; -1 in any of them means nothing is chosen
 * yet.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

final class SelectionState {

  public int skuIndex;
  public int regionIndex;
  public int serverIndex;


  SelectionState() {
    this.skuIndex = -1;
    this.regionIndex = -1;
    this.serverIndex = -1;
  }
}
