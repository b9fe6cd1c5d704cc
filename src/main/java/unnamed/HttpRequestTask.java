/*
 * Runnable HTTP request that builds a URL from its fields, opens an HttpURLConnection, can write a
 * body, and reports the outcome to the stored HttpPoster.ResponseCallback. run takes one of three
 * paths. When offline it reports code 6000. After a completed exchange it reports the server code
 * with the body, the gunzipped body or the error stream. On any other exception it reports code
 * 6001 with that exception. On every path a non-null listener is called exactly once, and on the
 * connection paths it is called before the connection is disconnected.
 */
package unnamed;

import com.linecorp.common.android.growthy.NetworkReachability;
import com.linecorp.common.android.growthy.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLSocketFactory;

public class HttpRequestTask extends RequestTask
{
    private static final String TAG = HttpRequestTask.class.getName();
    
    /**
     * Arguments land in the inherited fields that run reads. url is stored as requestUrl, which
     * run uses as the HTTP verb. method holds the host, path and scheme. sslPort is stored as
     * retryCount, which run uses as the connect timeout. readTimeout becomes the read timeout.
     */
    public HttpRequestTask(String url, boolean useCache, String method, Map<String,String> headers, 
            Map<String, String> params, String body, HttpPoster.ResponseCallback cb, int sslPort, int readTimeout, SSLSocketFactory factory) 
    {
        this.requestUrl = url;
        this.useCache = useCache;
        this.method = method;
        this.headers = headers;
        this.params = params;
        this.body = body;
        this.listener = cb;
        this.retryCount = sslPort;
        this.timeout = readTimeout;
    }
    
    @Override
    public void run()
    {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        InputStream finalInputStream = null;
        // Stays Integer.MIN_VALUE when getResponseCode itself throws an IOException that is not an
        // authentication challenge.
        int responseCode = Integer.MIN_VALUE;
        Exception exception = null;


        // When NetworkReachability.isNetworkAvailable() returns false, nothing is sent and the callback gets code
        // 6000 with a null stream and no exception.
        if (!NetworkReachability.isNetworkAvailable()) {
            LogUtil.error(TAG, "Netework is off-line");
            if (null != listener) {
                listener.onResult(finalInputStream, 6000, null);
            }
            return;
        }


        try {

            // The query string is built from headers, not params. For example, method "host/api"
            // with one entry a mapped to 1 gives "host/api?a=1", and a second entry appends
            // "&b=2". Entry order follows the map's iteration order.
            StringBuffer sbUrl = new StringBuffer();
            if (null != headers && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    if (sbUrl.length() != 0) {
                        sbUrl.append("&");
                    } else {
                        sbUrl.append(this.method + "?");
                    }

                    sbUrl.append(key + "=");
                    sbUrl.append(headers.get(key));
                }
            } else {
                sbUrl.append(this.method);
            }
            
            
            if (this.useCache) {

                if (!this.method.startsWith("https")) {
                    sbUrl.insert(0, "://");
                    sbUrl.insert(0, "https");
                }

            } else {
                if (!this.method.startsWith("http")) {
                    sbUrl.insert(0, "://");
                    sbUrl.insert(0, "http");
                }

            }

            URL url = new URL(sbUrl.toString());
            connection = (HttpURLConnection)url.openConnection();

            connection.setUseCaches(false);

            // setRequestMethod throws ProtocolException for a verb it does not accept, and the
            // outer catch reports that as 6001.
            connection.setRequestMethod(requestUrl);
            connection.setConnectTimeout(retryCount);
            
            connection.setReadTimeout(timeout);

            // Output has to be enabled before connect(), because HttpURLConnection rejects these
            // settings once connected.
            if (body != null){
                connection.setDoOutput(true);
            }
            
            
            if (null != this.params)
            {
                // Each params entry becomes a request header.
                for (String key: this.params.keySet()) 
                {
                    connection.setRequestProperty(key, this.params.get(key));
                }
            }
            connection.setDoInput(true);
            
            
            /* print debug logs */
            LogUtil.debug(TAG, "URL " + connection.getURL().toString() );
            LogUtil.debug(TAG, "UseCaches " + connection.getUseCaches() );
            LogUtil.debug(TAG, "RequestMethod " + connection.getRequestMethod() );
            LogUtil.debug(TAG, "RequestBody " + this.body );
            LogUtil.debug(TAG, "ConnectTimeout " + connection.getConnectTimeout() );
            LogUtil.debug(TAG, "DoOutput " + connection.getDoOutput() );
            // These logs must stay before connect(), because getRequestProperties throws
            // IllegalStateException on a connected HttpURLConnection.
            LogUtil.debug(TAG, "RequestProperties.size() " + connection.getRequestProperties().size() );
            LogUtil.debug(TAG, "RequestProperties : " + connection.getRequestProperties() );
            
            connection.connect();
            

            
            if (body != null)
            {
                // The body is encoded with the platform default charset. It is written before
                // getResponseCode, which completes the request and reads the reply.
                OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
                outputStream.write(body.getBytes());
                outputStream.flush();
            }
             
            
            try 
            {
                responseCode = connection.getResponseCode();
                inputStream = connection.getInputStream();
                finalInputStream = inputStream;
                // Only a Content-Encoding of gzip, in any letter case, is unwrapped. Constructing
                // GZIPInputStream reads the gzip header, so a malformed header lands in the catch
                // below.
                if (null != connection.getContentEncoding() && connection.getContentEncoding().equalsIgnoreCase("gzip")) {
                    GZIPInputStream zipInput = new GZIPInputStream(inputStream);

                    finalInputStream = zipInput;
                }
            } 
            catch (IOException e) 
            {
                // A failed authentication challenge is mapped to 401. The error stream, which may
                // be null, then replaces the body stream.
                if (e.getMessage().contains("authentication challenge")) {
                    responseCode = 401;
                }
                LogUtil.error(TAG, " catch. IOException e:" + e.toString());
                
                if (null != inputStream) {
                    inputStream.close();
                }
                finalInputStream = connection.getErrorStream();
            } 
        } 
        catch (Exception e) 
        {
            // Any other failure, such as a malformed URL, reports 6001 with the exception, and any
            // stream already chosen is still passed on.
            responseCode = 6001;
            exception = e;
            LogUtil.error(TAG, "exception:" + e.toString());
        } 
        finally 
        {          
            // disconnect() follows this call, so the listener must read the stream within
            // onResult.
            if (null != listener) {
                listener.onResult(finalInputStream, responseCode, exception);
            }
            
            if (null != connection) 
            {
                connection.disconnect();
            }
        }
    }
}
