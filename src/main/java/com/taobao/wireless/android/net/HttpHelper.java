/*
 * Wraps one shared Apache HttpClient behind a single enum constant and turns GET and POST calls
 * into response body streams. Each public request method builds its request and sets the common
 * headers in addHeaders. It then hands the request to executeRequest together with getHttpClient,
 * which also rewrites the process-wide proxy properties from the active network before every
 * request. The client, the context and the ua string are shared state, so init should run first to
 * give the ua header and the proxy step their inputs. A failed request drops the client, so the
 * next call builds a fresh one.
 */
package com.taobao.wireless.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public enum HttpHelper implements HttpClientApi {

	/**
	 * The sole instance: an enum constant is created once per class loader, which gives a
	 * singleton without explicit locking.
	 */
	instance;

	/**
	 * Built on demand by getHttpClient and set back to null by every catch branch of
	 * executeRequest, so the next request rebuilds it.
	 */
	private HttpClient httpClient;

	/**
	 * Null until init runs, and while it is null getHttpClient skips the proxy step entirely.
	 */
	private Context context;
	/**
	 * Sent as the ua header and stays null if init was never called.
	 */
	private String userAgent = null;

	public final void init(Context context) {
		this.context = context;
		// Joins device model, release string and SDK level with semicolons, giving a value such as
		// X;4.0.4;android_sdk_15.
		userAgent = android.os.Build.MODEL + ";"
				+ android.os.Build.VERSION.RELEASE + ";" + "android_sdk_"
				+ android.os.Build.VERSION.SDK;

	}

	/**
	 * Returns the body stream only for status 200 and returns null for any other status or any
	 * exception. The caller owns the returned stream and has to read and close it.
	 */
	private InputStream executeRequest(HttpClient httpClient,
			HttpUriRequest httpUriRequest) {
		HttpResponse response = null;
		InputStream inputStream = null;
		try {
			response = httpClient.execute(httpUriRequest);
			if (response != null
					&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Header contentEncodingHeader = response
						.getFirstHeader("Content-Encoding");

				HttpEntity httpEntity = response.getEntity();

				inputStream = httpEntity.getContent();

				// The header match ignores case, so both gzip and GZIP trigger decompression,
				// while any other encoding is returned raw.
				if (contentEncodingHeader != null
						&& "gzip".equalsIgnoreCase(contentEncodingHeader
								.getValue())) {
					inputStream = new GZIPInputStream(inputStream);
				}

			} else if (response != null) {
				// the connection goes back to the pool only once the body is read
				response.getEntity().consumeContent();
			}
		} catch (ClientProtocolException hre) {
			Log.e("http", "ClientProtocolException ", hre);
			// With the field cleared, the next getHttpClient call creates a new client with its
			// own connection manager.
			this.httpClient = null;
			inputStream = null;
		} catch (IOException ioe) {
			Log.e("http", "IOException ", ioe);
			this.httpClient = null;
			inputStream = null;
		} catch (Exception e) {
			// Runtime exceptions are caught as well, so every failure path ends in a null return
			// rather than a thrown exception.
			Log.e("http", "Exception ", e);
			this.httpClient = null;
			inputStream = null;
		}
		return inputStream;
	}

	/**
	 * Returns the shared client, creating it when the field is null. The proxy properties are then
	 * adjusted on every call, even when the client already existed.
	 */
	private HttpClient getHttpClient() {
		if (httpClient == null) {
			// sets up parameters
			final SchemeRegistry supportedSchemes = new SchemeRegistry();

			// Register the "http" protocol scheme, it is required
			supportedSchemes.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			supportedSchemes.register(new Scheme("https",
					SSLSocketFactory.getSocketFactory(), 443));
			final HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// 20 * 1000 ms gives a 20 second limit both for opening the connection and for waiting
			// between reads.
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			HttpConnectionParams.setSoTimeout(params, 20 * 1000);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			// With expect-continue on, a POST sends its headers first and waits for the server's
			// 100 Continue before sending the body.
			HttpProtocolParams.setUseExpectContinue(params, true);

			// The thread-safe pooled manager lets requests from several threads share this one
			// client.
			final ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, supportedSchemes);
			httpClient = new DefaultHttpClient(ccm, params);
			// routes through the proxy that the system properties below name, read on each request
			((DefaultHttpClient) httpClient).setRoutePlanner(new ProxySelectorRoutePlanner(supportedSchemes,
					ProxySelector.getDefault()));

		}

		// set the carrier WAP gateway as proxy on every call
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (manager != null) {

				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				// Only an available active network changes the properties; with no network they
				// stay as the previous call left them.
				if (networkInfo != null && networkInfo.isAvailable()) {
					// The extra info is compared exactly and case-sensitively with the listed
					// names.
					String networkType = networkInfo.getExtraInfo();
					// These are JVM-wide system properties, so they affect every HTTP user in the
					// process, not just this client. Off a WAP network its gateway is dropped again.
					if (networkType != null
							&& ("cmwap".equals(networkType) || "uniwap"
									.equals(networkType))) {
						Properties sysProperties = System.getProperties();
						sysProperties.setProperty("http.proxyHost",
								"10.0.0.172");
						sysProperties.setProperty("http.proxyPort", "80");
					} else if (networkType != null
							&& "ctwap".equals(networkType)) {
						Properties sysProperties = System.getProperties();
						sysProperties.setProperty("http.proxyHost",
								"10.0.0.200");
						sysProperties.setProperty("http.proxyPort", "80");
					} else if ("10.0.0.172".equals(System.getProperty("http.proxyHost"))
							|| "10.0.0.200".equals(System.getProperty("http.proxyHost"))) {
						// Clears the properties only when the current host is one of the two
						// gateway addresses set above, so a proxy configured elsewhere is left
						// alone.
						System.clearProperty("http.proxyHost");
						System.clearProperty("http.proxyPort");
					}
				}
			}
		}

		return httpClient;
	}

	/**
	 * Every request gets gzip Accept-Encoding and the ua header first. Caller headers are applied
	 * afterwards with setHeader, which replaces, so a caller entry with the same name overrides a
	 * default. Keys and values must be Strings, or the loop throws ClassCastException.
	 */
	private void addHeaders(HttpUriRequest httpUriRequest, Map headers)
	{
		httpUriRequest.setHeader("Accept-Encoding", "gzip");
		httpUriRequest.setHeader("ua", userAgent);
		if (headers != null) {
			for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) headers
					.entrySet()) {
				httpUriRequest.setHeader(entry.getKey(), entry.getValue());
			}
		}

	}

	@Override
	public final InputStream get(String url) {
		// A plain GET with no extra query parameters or headers.
		return getWithParams(url, null, null);
	}

	public final InputStream getWithParams(final String hostUrl, Map params,
			Map headers) {
		try {
			StringBuffer sb = new StringBuffer(hostUrl);
			if (params != null) {
				int index = 0;
				for (String key : (Set<String>) params.keySet()) {
					if (index++ == 0) {
						if (hostUrl.contains("?")) {
							sb.append("&");
						} else {
							sb.append("?");
						}
					} else {
						sb.append("&");
					}
					// Only values are URL-encoded, while keys go in as they are. A null value
					// becomes the text null through String.valueOf, and pair order follows the
					// map's key iteration.
					sb.append(key).append("=")
							.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
				}
			}
			final String url = sb.toString();

			HttpGet getReq = new HttpGet(url);
			addHeaders(getReq, headers);
			return executeRequest(getHttpClient(), getReq);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch exists only to
			// satisfy the checked signature.
			throw HttpHelper.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public final InputStream post(String hostUrl, String postData) {
		try {
			HttpPost postReq = new HttpPost(hostUrl);
			addHeaders(postReq, null);
			// postData is sent unchanged under a form content type, so the caller must already
			// have form-encoded it.
			StringEntity se = new StringEntity(postData, "UTF-8");
			se.setContentType("application/x-www-form-urlencoded");
			postReq.setEntity(se);
			return executeRequest(getHttpClient(), postReq);
		} catch (UnsupportedEncodingException e) {
			throw HttpHelper.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public final InputStream post(String hostUrl, Map params, Map headers) {
		try {
			HttpPost postReq = new HttpPost(hostUrl);
			addHeaders(postReq, headers);
			// With null params, the POST is sent without any body.
			if (params != null) {
				List<NameValuePair> kvList = new ArrayList<NameValuePair>();
				for (String key : (Set<String>) params.keySet()) {

					// Values become text through String.valueOf, and UrlEncodedFormEntity then
					// encodes both keys and values as UTF-8.
					kvList.add(new BasicNameValuePair(key, String.valueOf(params.get(key))));
				}
				postReq.setEntity(new UrlEncodedFormEntity(kvList, "UTF-8"));
			}

			return executeRequest(getHttpClient(), postReq);
		} catch (UnsupportedEncodingException e) {
			throw HttpHelper.<RuntimeException>sneakyThrow(e);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the checked exception escapes unchanged. The
		// RuntimeException return type exists only so callers can write throw in front of the
		// call.
		throw (T) thrown;
	}
}
