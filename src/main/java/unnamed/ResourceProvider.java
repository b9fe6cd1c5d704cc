/*
 * Alternative source for named resources, checked by LineNoticeConfig before class loaders.
 */
package unnamed;

import java.io.InputStream;

public interface ResourceProvider {
    public InputStream getResourceAsStream(String resourceName);
}
