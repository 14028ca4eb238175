package sa.elraro.makkahbuses.eventbus;

/**
 * Result of deleting a smart card. Only the flag travels with it; subscribers show their own text
 * on failure.
 */
public class SmartCardDeletedEvent {
    private boolean isSuccessful;

    public SmartCardDeletedEvent(boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }
}
