/*
 * Sends HTTP requests by queueing an HttpRequestTask on a static pool. The url, body, headers,
 * pairs, callback and both timeouts pass straight through, with null as the last argument, and no
 * client is built here.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpExecutorWithoutTimeouts implements HttpRequester {
    private static final String TAG = HttpExecutorWithoutTimeouts.class.getName();
    /**
     * Holds at most five threads and queues nothing, so a sixth concurrent send is rejected by the
     * default abort policy.
     */
    static protected ExecutorService executor = new ThreadPoolExecutor(0, 5, 120, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    public HttpExecutorWithoutTimeouts() {
    }

    @Override
    public void send(final String url, final boolean isPost, final String stringRequestBody, final Map<String, String> headers, final Map<String, String> nvPairs, final String userInfo, final HttpPoster.ResponseCallback callback, int soTimeout, int connectionTimeout) {

        executor.execute(new HttpRequestTask(url, isPost, stringRequestBody, headers, nvPairs, userInfo, callback, soTimeout, connectionTimeout, null) );
    }
}
