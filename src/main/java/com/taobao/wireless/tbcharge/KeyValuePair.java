/*
 * Serializable holder for a public key string and a public value string. The no-argument
 * constructor leaves both fields null.
 */
package com.taobao.wireless.tbcharge;

import java.io.Serializable;

/**
 * key-value键值对
 * 
 */
public final class KeyValuePair implements Serializable {

	public KeyValuePair() {
	}
	
	public KeyValuePair(String key,String value){
		this.key=key;
		this.value=value;
	}
	public String key;
	public String value;
}
