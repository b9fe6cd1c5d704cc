/*
 * Decides whether a request that failed with an IOException is tried again.
 */
package unnamed;

import java.io.IOException;

public interface RetryPolicy {
	boolean shouldRetry(final IOException exception, int retryCount);
}
