/*
 * Carries the outcome of a bus-stop location request for a trip as a success flag, a list of
 * BusStopResponse entries and an error message. All three are set in the constructor.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.BusStopResponse;

public class SingleTripBusStopLocationEvent {
	private boolean isResponseSuccessfull;
	private ArrayList<BusStopResponse> busStopLocationList;
	private String errorMessage;

	/**
	 * Stores the list reference without copying or null checks, so getBusStopLocationList returns
	 * exactly what the creator passed, which may be null.
	 */
	public SingleTripBusStopLocationEvent(boolean isResponseSuccessfull, ArrayList<BusStopResponse> busStopLocationList, String errorMessage) {
		this.isResponseSuccessfull = isResponseSuccessfull;
		this.busStopLocationList = busStopLocationList;
		this.errorMessage = errorMessage;
	}

	public boolean isResponseSuccessfull() {
		return isResponseSuccessfull;
	}

	public ArrayList<BusStopResponse> getBusStopLocationList() {
		return busStopLocationList;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "SingleTripBusStopLocationEvent{" +
				"isResponseSuccessfull=" + isResponseSuccessfull +
				", singleStopArrivals=" + busStopLocationList +
				", errorMessage='" + errorMessage + '\'' +
				'}';
	}
}
