/*
 * Callback with no arguments whose body may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface IoCallback {
    void call() throws IOException;
}
