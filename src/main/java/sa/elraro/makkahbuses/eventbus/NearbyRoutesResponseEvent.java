/*
 * Reports the outcome of a nearby-routes request: a success flag, a list of routes, an error code
 * and an error message. The single constructor takes all four. A failure event therefore still
 * passes a list argument, and a success event still passes error values; the flag is what tells
 * the two apart.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.NearbyRouteResponse;

public class NearbyRoutesResponseEvent {
    private ArrayList<NearbyRouteResponse> nearbyRouteList;
    private  boolean isResponseSuccessfull;
    private int errorCode;
    private String errorMessage;

    /**
     * The list is stored by reference, not copied. Later changes to the same ArrayList by the
     * publisher show through getNearbyRouteList.
     */
    public NearbyRoutesResponseEvent(ArrayList<NearbyRouteResponse> nearbyRouteList, boolean isResponseSuccessfull, int errorCode, String errorMessage) {
        this.nearbyRouteList = nearbyRouteList;
        this.isResponseSuccessfull = isResponseSuccessfull;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isResponseSuccessfull() {
        return isResponseSuccessfull;
    }

    public ArrayList<NearbyRouteResponse> getNearbyRouteList() {
        return nearbyRouteList;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "NearbyRoutesResponseEvent{" +
                "isResponseSuccessfull=" + isResponseSuccessfull +
                ", nearbyRouteList=" + nearbyRouteList +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
