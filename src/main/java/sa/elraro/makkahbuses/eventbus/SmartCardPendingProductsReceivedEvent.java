/*
 * Carries pending smart-card products, built in one of two ways. One constructor fills the
 * recharge value, pending rides and pending items from a SmartCardPendingProductsResponse; the
 * other takes only a message.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.SmartCardPendingProductsResponse;
import sa.elraro.makkahbuses.network.data.SmartCardProductItemResponse;

public class SmartCardPendingProductsReceivedEvent {
	private final boolean isSuccessful;
	private String message;
	private double rechargedValue;
	private int pendingRides;
	private ArrayList<SmartCardProductItemResponse> pendingPeriodPasses;

	/**
	 * Reads three values out of the response at construction, so a null response throws
	 * NullPointerException. Later changes to the response's numeric values are not seen, and
	 * message stays null.
	 */
	public SmartCardPendingProductsReceivedEvent(boolean isSuccessful, SmartCardPendingProductsResponse response) {
		this.isSuccessful = isSuccessful;
		this.rechargedValue = response.getRechargeValue();
		this.pendingRides = response.getPendingRides();
		this.pendingPeriodPasses = response.getPendingItems();
	}

	/**
	 * Leaves rechargedValue at 0.0, pendingRides at 0 and pendingPeriodPasses null.
	 */
	public SmartCardPendingProductsReceivedEvent(boolean isSuccessful, String message) {
		this.isSuccessful = isSuccessful;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	public double getRechargedValue() {
		return rechargedValue;
	}

	public int getPendingRides() {
		return pendingRides;
	}

	public ArrayList<SmartCardProductItemResponse> getPendingPeriodPasses() {
		return pendingPeriodPasses;
	}
}
