/*
 * Sends HTTP requests on a shared thread pool. send builds a GzipHttpClient over a
 * ThreadSafeClientConnManager and queues a NetworkRequestTask that carries the request data, the
 * callback and that client. The scheme registry and the connection params are static and built
 * lazily on the first call, then reused by every later client.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.linecorp.common.android.growthy.util.LogUtil;

public class ApacheHttpExecutor implements HttpRequester {
	private static final String TAG = ApacheHttpExecutor.class.getName();
	/**
	 * Core size 0, at most 5 threads, idle threads dropped after 120 seconds, and a
	 * SynchronousQueue that holds nothing. A task submitted while all five threads are busy is
	 * rejected by the default abort policy.
	 */
	protected static ExecutorService executor = new ThreadPoolExecutor(0, 5, 120, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	private static SchemeRegistry schemeRegistry = null;
	private static HttpParams httpParams = null;

	private static GzipHttpClient createHttpClient(final int timeout, final int connectionTimeout) {
		if (schemeRegistry == null) {
			schemeRegistry = new SchemeRegistry();
			try {
				schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			} catch (Exception e) {
				LogUtil.error(TAG, "getHttpClient fail. " + e.getLocalizedMessage(), e);
				return null;
			}
		}
		// Params are built only once, so the timeout and connectionTimeout of the first call apply
		// to every later client.
		if (httpParams == null) {
			httpParams = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParams, timeout);
			HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		}

		// Each call gets a new connection manager, but all of them share the registry and params
		// above.
		return new GzipHttpClient(new ThreadSafeClientConnManager(httpParams, schemeRegistry), httpParams);
	}

	@Override
	public void send(final String url, final boolean isPost, final String stringRequestBody, final Map<String, String> headers,
	                 final Map<String, String> nvPairs, final String userInfo, final HttpPoster.ResponseCallback callback, int timeout, int connectionTimeout) {

		GzipHttpClient httpClient = createHttpClient(timeout, connectionTimeout);
		executor.execute(new NetworkRequestTask(url, isPost, stringRequestBody, headers, nvPairs, userInfo, callback, httpClient));
	}
}
