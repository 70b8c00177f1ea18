/*
 * Serializable holder pairing a public number string with a name.
 */
package com.taobao.wireless.tbcharge.chargebiz.recharge;

import java.io.Serializable;

public final class ChargeAccount implements Serializable {
	public String number;
	public String name;
}
