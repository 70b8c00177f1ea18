/*
 * Orders ChargeDetail items by getDescription using String.compareTo, so order is case-sensitive
 * by character code. The raw Comparator casts both arguments to ChargeDetail.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import java.util.Comparator;

import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeDetail;

final class NameComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        ChargeDetail leftItem = (ChargeDetail) lhs;
        ChargeDetail rightItem = (ChargeDetail) rhs;
        return leftItem.getDescription().compareTo(rightItem.getDescription());
    }
}
