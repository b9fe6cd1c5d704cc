/*
 * Abstract runnable that holds an HTTP request's settings: URL, method, timeout, retry count,
 * headers, parameters, body, cache flag and response callback.
 */
package unnamed;

import java.util.Map;

abstract class RequestTask implements Runnable {

    protected HttpPoster.ResponseCallback listener;

    protected String requestUrl;

    protected String method;

    protected int timeout;

    protected int retryCount;

    protected Map<String, String> headers;

    protected Map<String, String> params;

    protected String body;

    protected boolean useCache;
}
