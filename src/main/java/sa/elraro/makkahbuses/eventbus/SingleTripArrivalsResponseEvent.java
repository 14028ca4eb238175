/*
 * Carries the outcome of a single-trip arrivals request: a success flag, a list of
 * NearbyRouteResponse items held in singleStopArrivals, an error code and an error message. Values
 * are set only in the constructor, and the getter returns the stored list itself rather than a
 * copy.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.NearbyRouteResponse;

public class SingleTripArrivalsResponseEvent {
	private boolean isResponseSuccessfull;
	private ArrayList<NearbyRouteResponse> singleStopArrivals;
	private int errorCode;
	private String errorMessage;

	public SingleTripArrivalsResponseEvent(boolean isResponseSuccessfull, ArrayList<NearbyRouteResponse> singleStopArrivals, int errorCode, String errorMessage) {
		this.isResponseSuccessfull = isResponseSuccessfull;
		this.singleStopArrivals = singleStopArrivals;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public boolean isResponseSuccessfull() {
		return isResponseSuccessfull;
	}

	public ArrayList<NearbyRouteResponse> getSingleStopArrivals() {
		return singleStopArrivals;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Prints the error code unquoted and the message quoted, and shows the list through
	 * ArrayList.toString.
	 */
	@Override
	public String toString() {
		return "SingleTripArrivalsResponseEvent{" +
				"isResponseSuccessfull=" + isResponseSuccessfull +
				", singleStopArrivals=" + singleStopArrivals +
				", errorCode=" + errorCode +
				", errorMessage='" + errorMessage + '\'' +
				'}';
	}
}
