/*
 * Pairs a success flag with a HelpData object; both are given to the constructor and can be
 * replaced by setters. Unlike the sibling result events it has no error message, so a failure
 * carries only the flag.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.data.HelpData;

public class HelpDataEvent {
    private boolean isSuccessful;
    private HelpData helpData;

    public HelpDataEvent(boolean isSuccessful, HelpData helpData) {
        this.isSuccessful = isSuccessful;
        this.helpData = helpData;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public HelpData getHelpData() {
        return helpData;
    }

    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public void setHelpData(HelpData helpData) {
        this.helpData = helpData;
    }
}
