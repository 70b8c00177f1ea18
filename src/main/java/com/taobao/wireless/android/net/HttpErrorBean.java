/*
 * Immutable holder for one message string, set once in the constructor.
 */
package com.taobao.wireless.android.net;

/**
 * The error message of a failed request.
 */
public class HttpErrorBean {

	public final String message;

	public HttpErrorBean(String message) {
		this.message = message;
	}
}
