/*
 * Passes the rider type attached to a tapped change-account-type button to whoever handles the
 * click; the value is set in the constructor and read back unchanged.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.sysetmPref.RiderTypeResponse;

public class ChangeAccountTypeBtnClicked {
    private RiderTypeResponse riderType;

    public ChangeAccountTypeBtnClicked(RiderTypeResponse riderType) {
        this.riderType = riderType;
    }

    public RiderTypeResponse getRiderType() {
        return riderType;
    }

    @Override
    public String toString() {
        return "ChangeAccountTypeBtnClicked{" +
                "riderType=" + riderType +
                '}';
    }
}
