/*
 * Carries one string identifying the additional access entry to delete, set at construction and
 * returned unchanged by its getter.
 */
package sa.elraro.makkahbuses.eventbus;

public class DeleteAdditionalAccessEvent {
    private String accessData;

    public DeleteAdditionalAccessEvent(String accessData) {
        this.accessData = accessData;
    }

    public String getAccessData() {
        return accessData;
    }

    @Override
    public String toString() {
        return "DeleteAdditionalAccessEvent{" +
                "accessData='" + accessData + '\'' +
                '}';
    }
}
