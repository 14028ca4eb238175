/*
 * Carries a smart-card registration outcome: a success flag plus an optional message and code.
 */
package sa.elraro.makkahbuses.eventbus;

public class SmartCardRegistrationEvent {
	private final boolean isSuccessful;
	private String message;
	private int code;

	/**
	 * Leaves message null and code 0 when only the flag is given.
	 */
	public SmartCardRegistrationEvent(boolean isSuccessful) {
		this.isSuccessful = isSuccessful;
	}

	public SmartCardRegistrationEvent(boolean isSuccessful, String message, int code) {
		this.isSuccessful = isSuccessful;
		this.message = message;
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	public int getCode() {
		return code;
	}
}
