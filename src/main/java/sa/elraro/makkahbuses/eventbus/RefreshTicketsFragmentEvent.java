/*
 * Wraps one Constants.SCREEN_TO_REFRESH value, fixed at construction in a final field and returned
 * unchanged by the only getter.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.utility.constants.Constants;

public class RefreshTicketsFragmentEvent {
	private final Constants.SCREEN_TO_REFRESH screenToRefresh;

	public RefreshTicketsFragmentEvent(Constants.SCREEN_TO_REFRESH screenToRefresh) {
		this.screenToRefresh = screenToRefresh;
	}

	public Constants.SCREEN_TO_REFRESH getScreenToRefresh() {
		return screenToRefresh;
	}
}
