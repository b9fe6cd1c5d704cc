/*
 * Performs one GET request at a time: openStream appends the parameters to the URL, opens an
 * HttpURLConnection with timeouts and a User-Agent, and returns its buffered body. The connection
 * and stream are kept in fields, so getStatusCode must follow openStream and close releases both
 * afterwards. The retry policy is only stored here for callers to consult.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class CustomSimpleHttpClient implements Closeable {
	private static final LanLogger logger = new LanLogger("CustomSimpleHttpClient");
	/**
	 * Never read inside this class; NoticeDataLoader asks it whether to repeat a request after an
	 * IOException.
	 */
	private RetryPolicy retryPolicy = null;

	private URL url;
	private HttpURLConnection connection;
	private String userAgent;
	private InputStream inputStream;

	public CustomSimpleHttpClient(String useragent) {
		this.userAgent = useragent;
		logger.info("user-agent:" + userAgent);
	}
 	
	public RetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	public void setRetryPolicy(RetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
	}

	protected static String buildUrl(String url, List<Param> params){
		// the url may already carry a query string
		boolean hasQuery = url.indexOf('?') > 0;

		StringBuilder sb = new StringBuilder(
				url.length() + params.size()*30);
		sb.append(url);

		Param param;
        for (int i=0, l=params.size(); i<l ; i++){
        	param = params.get(i);
        	
        	if ( !hasQuery ) {
        		sb.append('?');
        		hasQuery = true;
        	} else {
        		sb.append('&');
        	}
        	
			sb.append(param.getName())
				.append('=')
				.append(URLEncoder.encode(param.getValue()));
		}
        
		return sb.toString();
	}
	
	/**
	 * Checked exceptions from the connection are rethrown unchanged, so callers can catch
	 * IOException.
	 */
	public InputStream openStream(String url, List<Param> params) throws IOException {
		logger.info("get before make url:" + url);
		url = buildUrl(url, params);
		logger.info("get after make url:" + url);

		try {
			this.url = new URL(url);
			connection= (HttpURLConnection) this.url.openConnection();
			connection.setRequestMethod("GET");
			// The connect timeout comes from configuration while the read timeout is fixed at 20
			// seconds.
			connection.setConnectTimeout(LineNoticeConfig.getTimeoutMillis());
			connection.setReadTimeout(20000);
			
			// An empty agent is replaced by the default request property and kept in the field for
			// later requests; if that is also empty, no header is set.
			if ( StringUtil2.isEmpty(userAgent) ) {
				this.userAgent = HttpURLConnection.getDefaultRequestProperty("User-Agent");
			}
			if ( !StringUtil2.isEmpty(userAgent) ) {
				connection.setRequestProperty("User-Agent", userAgent);
			}
			if ( LineNoticeConfig.isDebugEnabled() ) {
				logger.info("get confirm user-agent:" + connection.getRequestProperty("User-Agent"));
			}
			inputStream = new BufferedInputStream(connection.getInputStream());
			return inputStream;
		} catch (Throwable t) {
            throw sneakyThrow(t);
        }
	}

	/**
	 * Returns -1 when no connection is open or reading the code fails, so after close it is always
	 * -1.
	 */
	public int getStatusCode() {
		int code = -1;
		if (connection != null) {
			try {
				code = connection.getResponseCode();
			} catch (IOException e) {
				Log.e("error", "getStatusCode e:", e);
			}
		}
		logger.info("get status code:" + code);
		return code;
	}
	
	@Override
	public void close(){
		if(inputStream != null){
			try{
				logger.info("close inputstream");
				inputStream.close();
			} catch (Exception e){
				Log.e("error", "CustomSimpleHttpClient close e:" + e);
			} finally {
				inputStream=null;
			}
			inputStream = null;
			
		}
		
		if(connection != null){
			try{
				logger.info("connection disconnect");
				connection.disconnect();
			} catch (Exception e){
				Log.e("error", "CustomSimpleHttpClient close e1:" + e);
			}
			finally{
				connection = null;
			}
		}
	}

	// rethrows the throwable unchanged, checked exceptions included
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased, so checked
		// exceptions pass the compiler; the return type lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}
}
