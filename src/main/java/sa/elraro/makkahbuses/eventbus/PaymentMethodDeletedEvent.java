package sa.elraro.makkahbuses.eventbus;

/**
 * Result of deleting a saved payment method. There is no payload, so subscribers get only the
 * flag, a code and a message.
 */
public class PaymentMethodDeletedEvent {
    private boolean isSuccessful;
    private int errorCode;
    private String errorMessage;

    public PaymentMethodDeletedEvent(boolean isSuccessful, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
