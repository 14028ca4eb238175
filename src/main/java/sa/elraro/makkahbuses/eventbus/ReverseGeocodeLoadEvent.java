/*
 * Carries the result of a reverse-geocode load: a success flag, the GeocodeData, an error message
 * and the isFromLongClickOnMap boolean. All four fields are set in the constructor and read
 * through getters. The GeocodeData reference is stored and returned without copying.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.GeocodeData;

public class ReverseGeocodeLoadEvent {
	private boolean isSuccessful;
	private GeocodeData geocodeData;
	private String errorMessage;
	private boolean isFromLongClickOnMap;

	public ReverseGeocodeLoadEvent(boolean isSuccessful, GeocodeData geocodeData, String errorMessage, boolean isFromLongClickOnMap) {
		this.isSuccessful = isSuccessful;
		this.geocodeData = geocodeData;
		this.errorMessage = errorMessage;
		this.isFromLongClickOnMap = isFromLongClickOnMap;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	public GeocodeData getGeocodeData() {
		return geocodeData;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isFromLongClickOnMap() {
		return isFromLongClickOnMap;
	}

	@Override
	public String toString() {
		return "RiderTypeListReceivedEvent{" +
				"isSuccessful=" + isSuccessful +
				", geocodeData=" + geocodeData +
				", errorMessage='" + errorMessage + '\'' +
				'}';
	}
}
