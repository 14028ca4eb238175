/*
 * Carries the outcome of fetching saved payment methods: a success flag, the general response, an
 * error code and a message. All fields are final, so they cannot be reassigned after the
 * constructor runs. The response object itself is still shared with whoever created the event.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.SavedPaymentMethodsGeneralResponse;

public class SavedPaymentMethodsReceivedEvent {
	private final boolean isSuccessful;
	private final SavedPaymentMethodsGeneralResponse savedPaymentMethodsGeneralResponse;
	private final int errorCode;
	private final String message;

	public SavedPaymentMethodsReceivedEvent(boolean isSuccessful, SavedPaymentMethodsGeneralResponse savedPaymentMethodsGeneralResponse, int errorCode, String message) {
		this.isSuccessful = isSuccessful;
		this.savedPaymentMethodsGeneralResponse = savedPaymentMethodsGeneralResponse;
		this.errorCode = errorCode;
		this.message = message;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	public SavedPaymentMethodsGeneralResponse getSavedPaymentMethodsGeneralResponse() {
		return savedPaymentMethodsGeneralResponse;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Prints all four fields, with the response shown through its own toString and the message in
	 * quotes.
	 */
	@Override
	public String toString() {
		return "SavedPaymentMethodsReceivedEvent{" +
				"isSuccessful=" + isSuccessful +
				", savedPaymentMethodsGeneralResponse=" + savedPaymentMethodsGeneralResponse +
				", errorCode=" + errorCode +
				", message='" + message + '\'' +
				'}';
	}
}
