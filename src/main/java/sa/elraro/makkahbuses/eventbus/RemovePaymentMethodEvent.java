/*
 * Declares a type with no fields or methods, so an instance carries nothing but its class.
 */
package sa.elraro.makkahbuses.eventbus;

public class RemovePaymentMethodEvent {
}
