/*
 * Holds one list row's number, display name and sortKey.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

final class ContactInfo {
	public String number;
	public String name;
	public String sortKey;
}
