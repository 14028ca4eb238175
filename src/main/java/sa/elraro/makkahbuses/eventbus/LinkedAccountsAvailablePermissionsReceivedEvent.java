/*
 * Delivers the permissions available to linked accounts as LinkedAccountUserPermissionResponse
 * entries, together with a success flag and an error message. All three are set only by the
 * constructor and exposed through getters, so the fields cannot be reassigned after the event is
 * built. toString prints each field and wraps the error message in single quotes, which helps when
 * logging what arrived.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.LinkedAccountUserPermissionResponse;

public class LinkedAccountsAvailablePermissionsReceivedEvent {

    private boolean isSuccessful;
    private ArrayList<LinkedAccountUserPermissionResponse> linkedAccountsAvailablePermission;
    private String errorMessage;

    public LinkedAccountsAvailablePermissionsReceivedEvent(boolean isSuccessful, ArrayList<LinkedAccountUserPermissionResponse> linkedAccountsAvailablePermission, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.linkedAccountsAvailablePermission = linkedAccountsAvailablePermission;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<LinkedAccountUserPermissionResponse> getLinkedAccountsAvailablePermission() {
        return linkedAccountsAvailablePermission;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "LinkedAccountsAvailablePermissionsReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", linkedAccountsAvailablePermission=" + linkedAccountsAvailablePermission +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
