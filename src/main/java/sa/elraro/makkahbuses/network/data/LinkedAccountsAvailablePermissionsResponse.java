/*
 * Wraps the list of permissions offered for linked accounts, which Gson reads from the JSON key
 * linkedAccountPermissions into a differently named field.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LinkedAccountsAvailablePermissionsResponse {

    /**
     * Renaming the Java field leaves parsing unchanged because the annotation fixes the JSON key;
     * changing the annotation string changes what is read.
     */
    @SerializedName("linkedAccountPermissions")
    private ArrayList<LinkedAccountUserPermissionResponse> linkedAccountAvailablePermissions;

    public LinkedAccountsAvailablePermissionsResponse(ArrayList<LinkedAccountUserPermissionResponse> linkedAccountAvailablePermissions) {
        this.linkedAccountAvailablePermissions = linkedAccountAvailablePermissions;
    }

    public ArrayList<LinkedAccountUserPermissionResponse> getLinkedAccountAvailablePermissions() {
        return linkedAccountAvailablePermissions;
    }

    @Override
    public String toString() {
        return "LinkedAccountsAvailablePermissionsResponse{" +
                "linkedAccountAvailablePermissions=" + linkedAccountAvailablePermissions +
                '}';
    }
}
