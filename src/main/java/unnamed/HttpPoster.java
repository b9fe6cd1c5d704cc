/*
 * Sends POST requests through one shared HttpRequester that is created lazily, and reports
 * failures through a callback. postAsync logs the URL, then passes the method, SSL flag, params,
 * headers, JSON body, callback and the static timeouts to the requester's send. If send throws,
 * the exception is logged and the callback receives a null stream, status 600 and the exception.
 */
package unnamed;

import android.os.Build;

import com.linecorp.common.android.growthy.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

public class HttpPoster {
    private static final String TAG = HttpPoster.class.getName();
    private static HttpRequester transport;
    /**
     * Connect and read timeouts in milliseconds, 5000 and 10000 by default, passed to every send.
     * Being protected, package and subclass code can also change them.
     */
    protected static int connectTimeoutMs;
    protected static int readTimeoutMs;

    static {
        transport = null;
        connectTimeoutMs = 5000;
        readTimeoutMs = 10000;
    }

    public HttpPoster() {
        super();
    }

    /**
     * Builds the requester on first use: ApacheHttpExecutor on SDK 8 or lower,
     * HttpExecutorWithoutTimeouts otherwise. Later calls return the cached instance.
     */
    private static HttpRequester getTransport() {
        HttpRequester requester;
        if(Build.VERSION.SDK_INT <= 8) {
            if(HttpPoster.transport == null) {
                HttpPoster.transport = new ApacheHttpExecutor();
            }

            requester = HttpPoster.transport;
        }
        else {
            if(HttpPoster.transport == null) {
                HttpPoster.transport = new HttpExecutorWithoutTimeouts();
            }

            requester = HttpPoster.transport;
        }

        return requester;
    }

    public static void postAsync(boolean isSsl, String url, Map<String, String> params, Map<String, String> headers, String postJson, ResponseCallback callback) {
        HttpRequester requester = HttpPoster.getTransport();
        LogUtil.debug(HttpPoster.TAG, "HTTP URL : " + url);
        try {
            requester
                    .send("POST", isSsl, url, params, headers, postJson, callback, HttpPoster.connectTimeoutMs, HttpPoster.readTimeoutMs);
        } catch (Exception e) {
            LogUtil.error(HttpPoster.TAG, "aSyncPost " + e.getLocalizedMessage(), e);
            // A null callback is allowed, and the failure is then only logged.
            if(callback != null) {
                callback.onResult(null, 600, e);
            }
        }
    }

    public interface ResponseCallback {
        void onResult(InputStream stream, int statusCode, Exception error);
    }
}
