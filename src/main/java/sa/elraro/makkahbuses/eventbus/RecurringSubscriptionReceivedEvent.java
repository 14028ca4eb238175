/*
 * Carries the outcome of a recurring-subscription request as a success flag, the
 * RecurringSubscriptionGeneralResponse, an error code and a message. All four are set once in the
 * constructor and are only read afterwards through getters.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.RecurringSubscriptionGeneralResponse;

public class RecurringSubscriptionReceivedEvent {
	private boolean isSuccessful;
	private RecurringSubscriptionGeneralResponse recurringSubscriptionList;
	private int errorCode;
	private String message;

	/**
	 * Stores each argument as given, with no checks. The response reference is not copied, so
	 * getRecurringSubscriptionList hands back the very object passed in.
	 */
	public RecurringSubscriptionReceivedEvent(boolean isSuccessful, RecurringSubscriptionGeneralResponse recurringSubscriptions, int errorCode, String message) {
		this.isSuccessful = isSuccessful;
		this.recurringSubscriptionList = recurringSubscriptions;
		this.errorCode = errorCode;
		this.message = message;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	public RecurringSubscriptionGeneralResponse getRecurringSubscriptionList() {
		return recurringSubscriptionList;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "RecurringSubscriptionReceivedEvent{" +
				"isSuccessful=" + isSuccessful +
				", recurringSubscriptionList=" + recurringSubscriptionList +
				", errorCode=" + errorCode +
				", message='" + message + '\'' +
				'}';
	}
}
