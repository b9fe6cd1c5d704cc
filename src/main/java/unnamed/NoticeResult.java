/*
 * Carries either the data or the NoticeError of a notice operation. Success depends only on data
 * being non-null, so a result with neither field set fails, and one with both set through the
 * setters still succeeds.
 */
package unnamed;

public class NoticeResult<T> {

    private NoticeError error;
    private T data;

    public NoticeResult() {
    }

    public NoticeResult(T data) {
        this.data = data;
        this.error = null;
    }

    public NoticeResult(NoticeError error) {
        this.error = error;
        this.data = null;
    }

    public NoticeError getError() {
        return error;
    }

    public void setError(NoticeError error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return data != null;
    }

    public boolean isFailure() {
        return isSuccess() == false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("NoticeCallbackResult {").append("\n");
        sb.append("data").append(":").append(data).append("\n");
        sb.append("error").append(":").append(error).append("\n");
        sb.append("}");

        return sb.toString();
    }
}
