/*
 * Abstracts GET and POST so callers receive a raw body stream. The two post forms take either a
 * prepared body string or parameter and header maps.
 */
package com.taobao.wireless.android.net;

import java.io.InputStream;
import java.util.Map;

/**
 * HTTP access used by the loaders and the upgrade check. Each call returns the reply body, or null
 * on any failure; the caller closes the stream.
 */
public interface HttpClientApi {

	InputStream get(String url);

	InputStream post(String url, String postData);

	InputStream post(String url, Map params, Map headers);
}
