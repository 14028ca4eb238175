/*
 * Carries a single error message string, set once in the constructor and read back through
 * getErrorMessage.
 */
package sa.elraro.makkahbuses.eventbus;

public class RegisterFirebaseTokenErrorEvent {
	private String errorMessage;

	public RegisterFirebaseTokenErrorEvent(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
