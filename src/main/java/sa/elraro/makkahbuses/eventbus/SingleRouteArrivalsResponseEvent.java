/*
 * Carries the outcome of a single-route arrivals request: a success flag, a list of
 * NearbyRouteResponse items, an error code and an error message. The list reference is stored and
 * returned as given, so a change one holder makes to it is seen by all.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.NearbyRouteResponse;

public class SingleRouteArrivalsResponseEvent {
	private boolean isResponseSuccessfull;
	private ArrayList<NearbyRouteResponse> singleRouteArrivals;
	private int errorCode;
	private String errorMessage;

	public SingleRouteArrivalsResponseEvent(boolean isResponseSuccessfull, ArrayList<NearbyRouteResponse> singleRouteArrivals, int errorCode, String errorMessage) {
		this.isResponseSuccessfull = isResponseSuccessfull;
		this.singleRouteArrivals = singleRouteArrivals;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public boolean isResponseSuccessfull() {
		return isResponseSuccessfull;
	}

	public ArrayList<NearbyRouteResponse> getSingleRouteArrivals() {
		return singleRouteArrivals;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Prints the list through ArrayList.toString, which shows each element inside brackets. The
	 * error code is wrapped in quotes here.
	 */
	@Override
	public String toString() {
		return "SingleRouteArrivalsResponseEvent{" +
				"isResponseSuccessfull=" + isResponseSuccessfull +
				", singleRouteArrivals=" + singleRouteArrivals +
				", errorCode='" + errorCode + '\'' +
				", errorMessage='" + errorMessage + '\'' +
				'}';
	}
}
