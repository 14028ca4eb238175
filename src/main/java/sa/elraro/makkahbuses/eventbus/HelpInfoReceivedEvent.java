/*
 * Carries a success flag, a HelpGeneralResponse and an error message, with getters only and no
 * setters, so the values stay as built. toString prints all three fields and wraps the message in
 * single quotes, which makes it usable for logging a received result.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.HelpGeneralResponse;

public class HelpInfoReceivedEvent {

    private boolean isSuccessful;
    private HelpGeneralResponse helpInformations;
    private String errorMessage;

    public HelpInfoReceivedEvent(boolean isSuccessful, HelpGeneralResponse helpInformations, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.helpInformations = helpInformations;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public HelpGeneralResponse getHelpInformations() {
        return helpInformations;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "HelpInformationsReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", helpInformations=" + helpInformations +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
