/*
 * Recent charge of an amount to a number through an operator, with a colon-joined text form that
 * ChargeHistory stores in preferences.
 */
package com.taobao.wireless.tbcharge.chargebiz.recharge;

import java.io.Serializable;

public final class RecentCharge implements Serializable {

	public String operator;
	public String money;
	public String number;
	
	public RecentCharge() {
		super();
	}
	
	public RecentCharge(String money, String number, String operator) {
		super();
		this.operator = operator;
		this.money = money;
		this.number = number;
	}
	
	/**
	 * "138:op:50" yields number 138, operator op and money 50. Anything after the second colon,
	 * including further colons, becomes money. Returns null when the number or the operator is
	 * empty or a colon is missing, as in ":op:50" or "138:50".
	 */
	public static RecentCharge parse(String value) {
		// number:operator:money
		RecentCharge rc = new RecentCharge();
		
		int index = value.indexOf(':');
		if (index > 0) {
			rc.number = value.substring(0, index);
			value = value.substring(index+1, value.length());
		} else {
			return null;
		}
		
		index = value.indexOf(':');
		if (index > 0) {
			rc.operator = value.substring(0, index);
			if (value.length() > index) {
				rc.money = value.substring(index + 1, value.length());
			} else {
				rc.money = "";
			}
		} else {
			return null;
		}
		return rc;
	}
	
	/**
	 * 面值和号码与this一致
	 */
	public boolean matches(RecentCharge rc) {
		// Ignores operator; both money and number must be non-null on the argument.
		return rc.money.equals(this.money)
		&& rc.number.equals(this.number);
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(number);
		sb.append(':');
		sb.append(operator);
		sb.append(':');
		sb.append(money);
		return sb.toString();
	}
}
