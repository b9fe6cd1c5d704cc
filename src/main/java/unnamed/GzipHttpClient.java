/*
 * An Apache DefaultHttpClient whose execute(request, handler) wraps the caller's ResponseHandler.
 * Before that handler sees a response, the entity's Content-Encoding header is checked, and if its
 * value contains "gzip" the response is replaced by a GzipResponse. GzipResponse passes each of
 * its methods through to the original response except getEntity, which returns a GzipEntityWrapper
 * around the original entity, so the handler reads the body through that wrapper. Responses
 * without an entity, without the header, or with an empty header value reach the handler
 * unchanged.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class GzipHttpClient extends DefaultHttpClient {
    public GzipHttpClient(ThreadSafeClientConnManager manager, HttpParams params) {
        super(manager, params);
    }

    @Override
    public <T> T execute(HttpUriRequest request, final ResponseHandler<? extends T> responseHandler) throws IOException {
        // Only this overload applies the gzip check; the other execute overloads inherited from
        // DefaultHttpClient hand back responses without this wrapping.
        return super.execute(request, new ResponseHandler<T>() {
            @Override
            public T handleResponse(HttpResponse response) throws IOException {
                // Decided per response: a header value of "gzip" or "x-gzip" gets wrapped, while
                // "deflate" or a missing entity passes the original response straight to the
                // caller's handler.
                if (isGzipEncoded(response)) {
                    return responseHandler.handleResponse(new GzipResponse(response));
                }

                return responseHandler.handleResponse(response);
            }
        });
    }

    /**
     * True only when the entity exists, has a Content-Encoding header, and that header's value is
     * non-empty and contains the substring "gzip"; the test is case-sensitive, so "GZIP" gives
     * false.
     */
    private boolean isGzipEncoded(HttpResponse response) {
        boolean gzipEncoded = false;
        HttpEntity entity = response.getEntity();
        Header contentEncoding = entity != null ? entity.getContentEncoding() : null;
        if (contentEncoding != null) {
            String headerValue = contentEncoding.getValue();
            if (!TextUtils.isEmpty(headerValue)) {
                gzipEncoded = headerValue.contains("gzip");
            }
        }
        return gzipEncoded;
    }

    /**
     * Delegating response whose entity is read through a GzipEntityWrapper.
     */
    class GzipResponse implements HttpResponse {
        /**
         * The original response; every setter here forwards to it, so header and status changes
         * made through this wrapper land on the original object.
         */
        private HttpResponse wrapped;

        public GzipResponse(HttpResponse wrapped) {
            this.wrapped = wrapped;
        }

        // decorated method
        @Override
        public HttpEntity getEntity() {
            // Builds a new GzipEntityWrapper on each call, so two calls return two distinct
            // wrapper objects around the same underlying entity.
            return new GzipEntityWrapper(wrapped.getEntity());
        }

        // wrapped method
        @Override
        public void addHeader(Header arg0) {
            wrapped.addHeader(arg0);
        }

        @Override
        public void addHeader(String arg0, String arg1) {
            wrapped.addHeader(arg0, arg1);
        }

        @Override
        public boolean containsHeader(String arg0) {
            return wrapped.containsHeader(arg0);
        }

        @Override
        public Header[] getAllHeaders() {
            return wrapped.getAllHeaders();
        }

        @Override
        public Header getFirstHeader(String arg0) {
            return wrapped.getFirstHeader(arg0);
        }

        @Override
        public Header[] getHeaders(String arg0) {
            return wrapped.getHeaders(arg0);
        }

        @Override
        public Header getLastHeader(String arg0) {
            return wrapped.getLastHeader(arg0);
        }

        @Override
        public HttpParams getParams() {
            return wrapped.getParams();
        }

        @Override
        public ProtocolVersion getProtocolVersion() {
            return wrapped.getProtocolVersion();
        }

        @Override
        public HeaderIterator headerIterator() {
            return wrapped.headerIterator();
        }

        @Override
        public HeaderIterator headerIterator(String arg0) {
            return wrapped.headerIterator(arg0);
        }

        @Override
        public void removeHeader(Header arg0) {
            wrapped.removeHeader(arg0);
        }

        @Override
        public void removeHeaders(String arg0) {
            wrapped.removeHeaders(arg0);
        }

        @Override
        public void setHeader(Header arg0) {
            wrapped.setHeader(arg0);
        }

        @Override
        public void setHeader(String arg0, String arg1) {
            wrapped.setHeader(arg0, arg1);
        }

        @Override
        public void setHeaders(Header[] arg0) {
            wrapped.setHeaders(arg0);
        }

        @Override
        public void setParams(HttpParams arg0) {
            wrapped.setParams(arg0);
        }

        @Override
        public Locale getLocale() {
            return wrapped.getLocale();
        }

        @Override
        public StatusLine getStatusLine() {
            return wrapped.getStatusLine();
        }

        @Override
        public void setEntity(HttpEntity entity) {
            // Sets the entity on the original response; a later getEntity still returns it wrapped
            // in a GzipEntityWrapper, whatever that new entity's encoding is.
            wrapped.setEntity(entity);
        }

        @Override
        public void setLocale(Locale loc) {
            wrapped.setLocale(loc);
        }

        @Override
        public void setReasonPhrase(String reason) throws IllegalStateException {
            wrapped.setReasonPhrase(reason);
        }

        @Override
        public void setStatusCode(int statusCode) throws IllegalStateException {
            wrapped.setStatusCode(statusCode);
        }

        @Override
        public void setStatusLine(StatusLine statusline) {
            wrapped.setStatusLine(statusline);
        }

        @Override
        public void setStatusLine(ProtocolVersion ver, int code) {
            wrapped.setStatusLine(ver, code);
        }

        @Override
        public void setStatusLine(ProtocolVersion ver, int code, String reason) {
            wrapped.setStatusLine(ver, code, reason);
        }
    }
}
