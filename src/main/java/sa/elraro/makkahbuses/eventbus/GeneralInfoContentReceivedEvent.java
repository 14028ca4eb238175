/*
 * Reports a general-info content load: a success flag, the content as a single string and an error
 * message, with no error code. Values are set once in the constructor and read back unchanged
 * through the getters.
 */
package sa.elraro.makkahbuses.eventbus;

public class GeneralInfoContentReceivedEvent {
    private boolean isSuccessful;
    private String generalInfoContent;
    private String errorMessage;

    public GeneralInfoContentReceivedEvent(boolean isSuccessful, String generalInfoContent, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.generalInfoContent = generalInfoContent;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getGeneralInfoContent() {
        return generalInfoContent;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Prints the content in full, so long content makes long log lines.
     */
    @Override
    public String toString() {
        return "GeneralInfoContentReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", generalInfoContent='" + generalInfoContent + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
