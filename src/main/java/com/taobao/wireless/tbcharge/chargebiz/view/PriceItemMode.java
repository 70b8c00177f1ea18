/*
 * Two modes for a price item view: Checkable or Normal.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

public enum PriceItemMode {
  Checkable, Normal;
}
