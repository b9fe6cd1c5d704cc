/*
 * Checked exception that tags a notice failure with one of five ErrorType categories; the message
 * is optional.
 */
package unnamed;

public class NoticeError extends Exception {
    protected ErrorType type;

    public NoticeError(ErrorType type) {
        this.type = type;
    }

    public NoticeError(ErrorType type, String message) {
        super(message);
        this.type = type;
    }

    public NoticeError(ErrorType type, Throwable throwable) {
        this.type = type;
    }

    public static enum ErrorType {
        ILLEGAL_PARAMETER,
        NETWORK_ERROR,
        SERVER_ERROR,
        UNKNOWN_ERROR,
        NO_DATA
    }
}
