/*
 * Carries the id of the permission picked from a list. The id is set once in the constructor and
 * read back through its getter.
 */
package sa.elraro.makkahbuses.eventbus;

public class LinkedAccountsSetPermissionListClickEvent {
    private String selectedPermissionId;

    public LinkedAccountsSetPermissionListClickEvent(String selectedPermissionId) {
        this.selectedPermissionId = selectedPermissionId;
    }

    public String getSelectedPermissionId() {
        return selectedPermissionId;
    }

    /**
     * The id is wrapped in single quotes, so a null id prints as 'null'.
     */
    @Override
    public String toString() {
        return "LinkedAccountsSetPermissionListClickEvent{" +
                "selectedPermissionId='" + selectedPermissionId + '\'' +
                '}';
    }
}
