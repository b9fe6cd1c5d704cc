/*
 * Builds and runs one HTTP request in run() and reports the outcome through a single
 * HttpPoster.ResponseCallback call. The constructor only stores its arguments. run() checks
 * reachability, builds the URI from the scheme flag, host and query map, picks GET or POST by
 * whether a body is set, and executes the request on the given GzipHttpClient. The callback then
 * gets a stream (gunzipped when the entity says gzip), a status code and any exception. On every
 * path the client's connection manager is shut down after the callback, so the same client should
 * not be used after run().
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.common.android.growthy.NetworkReachability;

import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

import unnamed.HttpPoster.ResponseCallback;

public class NetworkRequestTask extends RequestTask {

	private String label;
	private boolean secure;
	private String host;
	private Map<String, String> queryParams;
	private Map<String, String> headers;
	private String body;
	private ResponseCallback callback;
	private GzipHttpClient httpClient;

	public NetworkRequestTask(String label, boolean secure, String host, Map<String, String> queryParams,
	                          Map<String, String> headers, String body, ResponseCallback callback, GzipHttpClient httpClient) {
		this.label = label;
		this.secure = secure;
		this.host = host;
		this.queryParams = queryParams;
		this.headers = headers;
		this.body = body;
		this.callback = callback;
		this.httpClient = httpClient;
	}

	@Override
	public void run() {
		// When NetworkReachability.isNetworkAvailable() is false, no request is built; the callback gets status
		// 6000 with no stream or error.
		if (!NetworkReachability.isNetworkAvailable()) {
			callback.onResult(null, 6000, null);
			return;
		}

		GzipHttpClient httpClient = this.httpClient;
		Uri.Builder uriBuilder = new Uri.Builder();
		if (secure) {
			uriBuilder.scheme("https");
			String targetHost = host;
			if (targetHost.startsWith("https://")) {
				targetHost = targetHost.substring("https://".length());
			}
			uriBuilder.encodedAuthority(targetHost);
		} else {
			uriBuilder.scheme("http");
			String targetHost = host;
			if (targetHost.startsWith("http://")) {
				targetHost = targetHost.substring("http://".length());
			}
			uriBuilder.encodedAuthority(targetHost);
		}

		// A null map adds no query. appendQueryParameter encodes each key and value, and the
		// parameter order follows the map's iteration order.
		if (queryParams != null) {
			for (String key : queryParams.keySet()) {
				uriBuilder.appendQueryParameter(key, queryParams.get(key));
			}
		}

		HttpResponse response = null;
		try {

			HttpUriRequest request;
			// A null body selects GET; any other body, even an empty one, is sent as a UTF-8 POST
			// entity.
			if (body == null) {
				request = new HttpGet(uriBuilder.build().toString());
			} else {
				HttpPost httpPost = new HttpPost(uriBuilder.build().toString());
				httpPost.setEntity(new StringEntity(body, "UTF-8"));
				request = httpPost;
			}

			// This is set before the caller's headers because setHeader replaces an existing
			// value, so a caller-supplied Accept-Encoding wins.
			request.setHeader("Accept-Encoding", "gzip, deflate");

			if (headers != null) {
				for (String key : headers.keySet()) {
					request.setHeader(key, headers.get(key));
				}
			}

			response = httpClient.execute(request);
		} catch (Exception e) {
			// If execute throws, response is still null here, so the callback gets status -1
			// together with the exception.
			if (response == null || response.getStatusLine() == null) {
				callback.onResult(null, -1, e);
			} else {
				if (response.getEntity() == null) {
					callback.onResult(null, response.getStatusLine().getStatusCode(), e);
				} else {
					try {
						if (isGzipEncoded(response)) {
							callback.onResult(new GZIPInputStream(response.getEntity().getContent()), response.getStatusLine()
							                                                                                   .getStatusCode(),
							                  null);
						} else {
							callback.onResult(response.getEntity().getContent(), response.getStatusLine().getStatusCode(), null);
						}
					} catch (Exception e2) {
						callback.onResult(null, response.getStatusLine().getStatusCode(), e2);
					}
				}
			}

			// The shutdown comes only after onResult returns, so any stream handed over should be
			// read inside the callback.
			httpClient.getConnectionManager().shutdown();
			return;
		} catch (Throwable e) {
			if (response == null || response.getStatusLine() == null) {
				callback.onResult(null, -1, null);
			} else {
				if (response.getEntity() == null) {
					callback.onResult(null, response.getStatusLine().getStatusCode(), null);
				} else {
					try {
						if (isGzipEncoded(response)) {
							callback.onResult(new GZIPInputStream(response.getEntity().getContent()), response.getStatusLine()
							                                                                                   .getStatusCode(),
							                  null);
						} else {
							callback.onResult(response.getEntity().getContent(), response.getStatusLine().getStatusCode(), null);
						}
					} catch (Exception e2) {
						callback.onResult(null, response.getStatusLine().getStatusCode(), e2);
					}
				}
			}

			httpClient.getConnectionManager().shutdown();
			throw e;
		}

		// Normal path: a missing status line reports -1, a missing entity reports the status
		// alone, and a failure while opening the content reports the status with that exception.
		if (response == null || response.getStatusLine() == null) {
			callback.onResult(null, -1, null);
		} else {
			if (response.getEntity() == null) {
				callback.onResult(null, response.getStatusLine().getStatusCode(), null);
			} else {
				try {
					if (isGzipEncoded(response)) {
						callback.onResult(new GZIPInputStream(response.getEntity().getContent()), response.getStatusLine()
						                                                                                  .getStatusCode(),
						                  null);
					} else {
						callback.onResult(response.getEntity().getContent(), response.getStatusLine().getStatusCode(), null);
					}
				} catch (Exception e) {
					callback.onResult(null, response.getStatusLine().getStatusCode(), e);
				}
			}
		}
		httpClient.getConnectionManager().shutdown();
	}

	/**
	 * Returns true when the entity's Content-Encoding value contains gzip anywhere, so x-gzip also
	 * matches; a missing or empty header gives false.
	 */
	private boolean isGzipEncoded(HttpResponse response) {

		Header header = response.getEntity().getContentEncoding();
		if (header != null) {
			String value = header.getValue();
			if (!TextUtils.isEmpty(value) && value.contains("gzip")) {
				return true;
			}
		}

		return false;
	}

}
