/*
 * Orders ContactInfo objects by case-sensitive String.compareTo on their sortKey.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import java.util.Comparator;

final class ContactComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		ContactInfo c1 = (ContactInfo) o1;
		ContactInfo c2 = (ContactInfo) o2;
		return c1.sortKey.compareTo(c2.sortKey);
	}
}
