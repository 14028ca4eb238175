/*
 * Reports the outcome of sending an issue as a success flag, an error code and a message. All
 * three are fixed by the constructor and exposed through getters only.
 */
package sa.elraro.makkahbuses.eventbus;

public class ReportIssueSentEvent {
	private boolean isSuccessful;
	private int errorCode;
	private String message;

	public ReportIssueSentEvent(boolean isSuccessful, int errorCode, String message) {
		this.isSuccessful = isSuccessful;
		this.errorCode = errorCode;
		this.message = message;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "ReportIssueSentEvent{" +
				"isSuccessful=" + isSuccessful +
				", errorCode=" + errorCode +
				", message='" + message + '\'' +
				'}';
	}
}
