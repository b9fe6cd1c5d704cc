package unnamed;

import java.util.Map;

/**
 * HTTP client interface.
 */
public interface HttpRequester
{    
    /**
     * Send HTTP request to specified URL. 
     */
    void send(String url, boolean useCache, String method, Map<String,String> headers, 
            Map<String,String> params, String body, HttpPoster.ResponseCallback listener, int retryCount, int timeout);
}
