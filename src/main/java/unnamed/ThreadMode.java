/*
 * Four thread modes that a MethodKey can carry.
 */
package unnamed;

public enum ThreadMode {
    PostThread,
    MainThread,
    BackgroundThread,
    Async
}
