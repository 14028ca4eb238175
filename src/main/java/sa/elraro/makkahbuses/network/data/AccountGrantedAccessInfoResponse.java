package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

/**
 * The linked accounts of one account, seen from both sides: permissions holds the accounts this
 * account may act for, grantedPermissions the accounts it has given access to. The JSON keys are
 * the plain field names.
 */
public class AccountGrantedAccessInfoResponse {
    private ArrayList<LinkedAccountUserDataResponse> permissions;
    private ArrayList<LinkedAccountUserDataResponse> grantedPermissions;

    public ArrayList<LinkedAccountUserDataResponse> getPermissions() {
        return permissions;
    }

    public ArrayList<LinkedAccountUserDataResponse> getGrantedPermissions() {
        return grantedPermissions;
    }
}
