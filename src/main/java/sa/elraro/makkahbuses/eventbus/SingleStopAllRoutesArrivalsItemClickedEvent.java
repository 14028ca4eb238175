/*
 * Wraps one SingleStopItemArrival. A public setter lets the held reference be replaced after
 * construction, so readers see whatever was set last.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.data.SingleStopItemArrival;

public class SingleStopAllRoutesArrivalsItemClickedEvent {
	private SingleStopItemArrival singleStopItemArrival;

	public SingleStopAllRoutesArrivalsItemClickedEvent(SingleStopItemArrival singleStopItemArrival) {
		this.singleStopItemArrival = singleStopItemArrival;
	}

	public SingleStopItemArrival getSingleStopItemArrival() {
		return singleStopItemArrival;
	}

	public void setSingleStopItemArrival(SingleStopItemArrival singleStopItemArrival) {
		this.singleStopItemArrival = singleStopItemArrival;
	}
}
