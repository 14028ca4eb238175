/*
 * Carries the outcome of a stop-distance request as a success flag, the distance as a long and an
 * error message. The constructor sets all three and no setters exist. The class applies no unit or
 * range check to the distance.
 */
package sa.elraro.makkahbuses.eventbus;

public class SingleStopDistanceReceivedEvent {
	private boolean isResponseSuccessfull;
	private long stopDistance;
	private String errorMessage;

	public SingleStopDistanceReceivedEvent(boolean isResponseSuccessfull, long stopDistance, String errorMessage) {
		this.isResponseSuccessfull = isResponseSuccessfull;
		this.stopDistance = stopDistance;
		this.errorMessage = errorMessage;
	}

	public boolean isResponseSuccessfull() {
		return isResponseSuccessfull;
	}

	public long getStopDistance() {
		return stopDistance;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "SingleStopDistanceReceivedEvent{" +
				"isResponseSuccessfull=" + isResponseSuccessfull +
				", stopDistance=" + stopDistance +
				", errorMessage='" + errorMessage + '\'' +
				'}';
	}
}
