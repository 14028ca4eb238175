/*
 * Groups three lists of SmartCardSingleReasonResponse, labelled block, unblock and recharge
 * reasons, which are passed in together through the constructor. There is no success flag or error
 * field. Each getter returns the stored list reference, so a change to a list is visible to every
 * holder.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.SmartCardSingleReasonResponse;

public class SmartCardReasonGroupsResponseEvent {
	private ArrayList<SmartCardSingleReasonResponse> blockReasons;
	private ArrayList<SmartCardSingleReasonResponse> unblockReasons;
	private ArrayList<SmartCardSingleReasonResponse> rechargeReasons;

	public SmartCardReasonGroupsResponseEvent(ArrayList<SmartCardSingleReasonResponse> blockReasons, ArrayList<SmartCardSingleReasonResponse> unblockReasons, ArrayList<SmartCardSingleReasonResponse> rechargeReasons) {
		this.blockReasons = blockReasons;
		this.unblockReasons = unblockReasons;
		this.rechargeReasons = rechargeReasons;
	}

	public ArrayList<SmartCardSingleReasonResponse> getBlockReasons() {
		return blockReasons;
	}

	public ArrayList<SmartCardSingleReasonResponse> getUnblockReasons() {
		return unblockReasons;
	}

	public ArrayList<SmartCardSingleReasonResponse> getRechargeReasons() {
		return rechargeReasons;
	}
}
