/*
 * Holds one SavedPaymentMethodResponse. Unlike most of these event types, it has a setter, so the
 * held reference can be swapped after construction.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.SavedPaymentMethodResponse;

public class SavedPaymentMethodSelectedEvent {
	private SavedPaymentMethodResponse savedPaymentMethod;

	public SavedPaymentMethodSelectedEvent(SavedPaymentMethodResponse savedPaymentMethod) {
		this.savedPaymentMethod = savedPaymentMethod;
	}

	public SavedPaymentMethodResponse getSavedPaymentMethod() {
		return savedPaymentMethod;
	}

	public void setSavedPaymentMethod(SavedPaymentMethodResponse savedPaymentMethod) {
		this.savedPaymentMethod = savedPaymentMethod;
	}
}
