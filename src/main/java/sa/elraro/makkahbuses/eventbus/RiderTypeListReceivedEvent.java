/*
 * Carries the outcome of a rider-type request as a success flag, the RiderTypesGeneralResponse and
 * an error message. All three are set in the constructor and only read afterwards.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.RiderTypesGeneralResponse;

public class RiderTypeListReceivedEvent {
	private boolean isSuccessful;
	private RiderTypesGeneralResponse riderTypesGeneralResponse;
	private String errorMessage;

	public RiderTypeListReceivedEvent(boolean isSuccessful, RiderTypesGeneralResponse riderTypesGeneralResponse, String errorMessage) {
		this.isSuccessful = isSuccessful;
		this.riderTypesGeneralResponse = riderTypesGeneralResponse;
		this.errorMessage = errorMessage;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	public RiderTypesGeneralResponse getRiderTypesGeneralResponse() {
		return riderTypesGeneralResponse;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Embeds the response through its own toString and quotes the message. A null response
	 * therefore prints as null, while a null message prints as 'null'.
	 */
	@Override
	public String toString() {
		return "RiderTypeListReceivedEvent{" +
				"isSuccessful=" + isSuccessful +
				", riderTypesGeneralResponse=" + riderTypesGeneralResponse +
				", errorMessage='" + errorMessage + '\'' +
				'}';
	}
}
