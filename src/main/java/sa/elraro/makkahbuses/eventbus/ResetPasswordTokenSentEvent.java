/*
 * Carries the outcome of a reset-password token request: whether it succeeded, the recovery type
 * and recovery data strings, an error code and a message. Every field is set once by the
 * constructor, and no setters exist.
 */
package sa.elraro.makkahbuses.eventbus;

public class ResetPasswordTokenSentEvent {
	private boolean isSuccessful;
	private String recoveryType;
	private String recoveryData;
	private int errorCode;
	private String message;

	/**
	 * Keeps each argument unchecked, so a null string or a zero error code passes through
	 * unchanged to the getters and to toString.
	 */
	public ResetPasswordTokenSentEvent(boolean isSuccessful, String recoveryType, String recoveryData, int errorCode, String message) {
		this.isSuccessful = isSuccessful;
		this.recoveryType = recoveryType;
		this.recoveryData = recoveryData;
		this.errorCode = errorCode;
		this.message = message;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	public String getRecoveryType() {
		return recoveryType;
	}

	public String getRecoveryData() {
		return recoveryData;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "ResetPasswordTokenSentEvent{" +
				"isSuccessful=" + isSuccessful +
				", recoveryType='" + recoveryType + '\'' +
				", recoveryData='" + recoveryData + '\'' +
				", errorCode=" + errorCode +
				", message='" + message + '\'' +
				'}';
	}
}
