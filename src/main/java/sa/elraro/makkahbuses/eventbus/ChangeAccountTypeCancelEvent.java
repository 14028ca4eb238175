package sa.elraro.makkahbuses.eventbus;

/**
 * Posted when the user confirms a cancel dialog. The event type is "cancelRequest" or
 * "cancelStatus", the same strings as the dialog types; it is not checked here.
 */
public class ChangeAccountTypeCancelEvent {
    private String eventType;

    public ChangeAccountTypeCancelEvent(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
