/*
 * Generic completion callback that reports success and a NoticeResult payload.
 */
package unnamed;

public interface ResultCallback<T> {
    public void onResult(boolean isSuccess, NoticeResult<T> result);

}
