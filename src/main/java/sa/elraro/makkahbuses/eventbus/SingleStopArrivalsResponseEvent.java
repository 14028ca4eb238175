/*
 * Carries the outcome of a single-stop arrivals request: a success flag, the arrivals list, a
 * start time, an error code and an error message. Every field is final and set once in the
 * constructor. startTime is a long passed through untouched; the class does no arithmetic on it,
 * so its unit is whatever the creator used.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.NearbyRouteResponse;

public class SingleStopArrivalsResponseEvent {
	private final boolean isResponseSuccessful;
	private final ArrayList<NearbyRouteResponse> singleStopArrivals;
	private final long startTime;
	private final int errorCode;
	private final String errorMessage;

	/**
	 * Accepts any values, including a null list or a zero start time, because no validation
	 * happens here.
	 */
	public SingleStopArrivalsResponseEvent(boolean isResponseSuccessful,
	                                       ArrayList<NearbyRouteResponse> singleRouteArrivals,
	                                       long startTime, int errorCode, String errorMessage) {
		this.isResponseSuccessful = isResponseSuccessful;
		this.singleStopArrivals = singleRouteArrivals;
		this.startTime = startTime;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public boolean isResponseSuccessful() {
		return isResponseSuccessful;
	}

	public ArrayList<NearbyRouteResponse> getSingleStopArrivals() {
		return singleStopArrivals;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "SingleStopArrivalsResponseEvent{" +
				"isResponseSuccessful=" + isResponseSuccessful +
				", singleStopArrivals=" + singleStopArrivals +
				", startTime=" + startTime +
				", errorCode=" + errorCode +
				", errorMessage='" + errorMessage + '\'' +
				'}';
	}
}
