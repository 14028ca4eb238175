/*
 * Carries the result of a smart-card validation request as an event object: a success flag, a
 * validity value and an error message.
 */
package sa.elraro.makkahbuses.eventbus.smartCard;

public class ValidateCardEvent {

    private boolean isSuccessful;
    /**
     * The validity result is held as a String, not a boolean, so callers must compare its text.
     */
    private String isValid;
    private String errorMessage;

    public ValidateCardEvent(boolean isSuccessful, String isValid, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.isValid = isValid;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    /**
     * Despite the "is" prefix, this returns the String value, not a boolean.
     */
    public String isValid() {
        return isValid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public void setValid(String valid) {
        isValid = valid;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
