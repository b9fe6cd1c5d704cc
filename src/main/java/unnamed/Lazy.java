/*
 * Computes a value on first get, using double-checked locking so concurrent callers share one
 * result.
 */
package unnamed;

/**
 * Thread-safe lazy initialization of a value.
 */
public class Lazy<T> {
  private volatile T value;
  private volatile boolean initialized = false;
  private final ResultCallable<T> initializer;

  public Lazy(ResultCallable<T> initializer) {
    this.initializer = initializer;
  }

  public T get() {
    if (!initialized) {
      synchronized (this) {
        if (!initialized) {
          // If initializer throws, the flag stays false and the next get retries; a null result is
          // cached like any other.
          value = initializer.call();
          initialized = true;
        }
      }
    }

    return value;
  }

}
