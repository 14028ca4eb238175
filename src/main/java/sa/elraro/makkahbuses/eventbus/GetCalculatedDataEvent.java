/*
 * Carries the outcome of fetching a CalculatedData result as one mutable object: a success flag,
 * the data and an error message. The constructor sets all three at once, and the setters let a
 * holder change any of them later. Nothing ties the flag to which of the other two is filled.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.CalculatedData;

public class GetCalculatedDataEvent {

    /**
     * The name starts with a capital letter, so the constructor and setter assign it without this.
     * and rely on their parameters having different names.
     */
    private boolean IsSuccessful;
    private CalculatedData calculatedData;
    private String errorMessage;

    public GetCalculatedDataEvent(boolean isSuccessful, CalculatedData calculatedData, String errorMessage) {
        IsSuccessful = isSuccessful;
        this.calculatedData = calculatedData;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return IsSuccessful;
    }

    public CalculatedData getCalculatedData() {
        return calculatedData;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setSuccessful(boolean successful) {
        IsSuccessful = successful;
    }

    public void setCalculatedData(CalculatedData calculatedData) {
        this.calculatedData = calculatedData;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
