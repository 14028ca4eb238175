/*
 * Carries the outcome of a system-preferences request: a success flag, the
 * SystemPreferencesResponse, a response code and an error message. All four fields are final and
 * set once in the constructor.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesResponse;

public class SystemPreferencesReceivedEvent {
	private final boolean isSuccessful;
	private final SystemPreferencesResponse systemPreferences;
	private final int responseCode;
	private final String errorMessage;

	public SystemPreferencesReceivedEvent(boolean isSuccessful, SystemPreferencesResponse systemPreferences, int responseCode, String errorMessage) {
		this.isSuccessful = isSuccessful;
		this.systemPreferences = systemPreferences;
		this.responseCode = responseCode;
		this.errorMessage = errorMessage;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	public SystemPreferencesResponse getSystemPreferences() {
		return systemPreferences;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Renders every field. The response code appears in quotes, and the preferences object appears
	 * through its own toString, printing null if absent.
	 */
	@Override
	public String toString() {
		return "SystemPreferencesReceivedEvent{" +
				"isSuccessful=" + isSuccessful +
				", systemPreferences=" + systemPreferences +
				", responseCode='" + responseCode + '\'' +
				", errorMessage='" + errorMessage + '\'' +
				'}';
	}
}
