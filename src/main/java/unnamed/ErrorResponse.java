/*
 * Plain bean with no checks: a code and message as strings and a numeric timestamp, each with a
 * getter and setter.
 */
package unnamed;

/**
 * Error part of a notice API reply: {"error":{"errorCode","errorMessage","timestamp"}}.
 */
public class ErrorResponse {
	private String errorCode;
	private String errorMessage;
	private long timestamp;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
