package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.Payment;

/**
 * Result of loading the user's payments. The list reference is kept as passed, and subscribers
 * sort it in place. Check isSuccessful before reading it.
 */
public class UserPaymentsLoadEvent {
    private boolean isSuccessful;
    private ArrayList<Payment> payments;
    private int errorCode;
    private String errorMessage;

    public UserPaymentsLoadEvent(boolean isSuccessful, ArrayList<Payment> payments, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.payments = payments;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<Payment> getPayments() {
        return payments;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
