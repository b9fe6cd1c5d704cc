/*
 * HttpEntity wrapper whose getContent returns the wrapped entity's content through a
 * GZIPInputStream, so readers get decompressed bytes. Every other method delegates directly to the
 * wrapped entity.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GzipEntityWrapper implements HttpEntity {
    private HttpEntity wrapperEntity;

    public GzipEntityWrapper(HttpEntity wrapperEntity) {        
        this.wrapperEntity = wrapperEntity;
    }

    public long getContentLength() {
        return wrapperEntity.getContentLength();
    }
    public InputStream getContent() {
        // GZIPInputStream reads the gzip header in its constructor, so a non-gzip or truncated
        // body throws IOException here. sneakyThrow rethrows it unchanged even though this method
        // declares no checked exceptions. Each call wraps a fresh stream from the wrapped entity.
        try {
            return new GZIPInputStream(wrapperEntity.getContent());
        } catch (Throwable uncheckedThrowable) {
            throw sneakyThrow(uncheckedThrowable);
        }
    }
    @Override
    public void consumeContent() throws IOException {
        wrapperEntity.consumeContent();
    }
    @Override
    public Header getContentEncoding() {
        return wrapperEntity.getContentEncoding();
    }
    @Override
    public Header getContentType() {
        return wrapperEntity.getContentType();
    }
    @Override
    public boolean isChunked() {
        return wrapperEntity.isChunked();
    }
    @Override
    public boolean isRepeatable() {
        return wrapperEntity.isRepeatable();
    }
    @Override
    public boolean isStreaming() {
        return wrapperEntity.isStreaming();
    }
    @Override
    public void writeTo(OutputStream out) throws IOException {
        wrapperEntity.writeTo(out);
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
    
}
