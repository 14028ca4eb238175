/*
 * Carries the result of fetching the routes for a product type as an event object. It holds a
 * success flag, the RouteTypeList entries and an error message, and has no rule linking the flag
 * to the other two fields.
 */
package sa.elraro.makkahbuses.eventbus.smartCard;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.SmartCard.RouteTypeList;

public class ProductTypeRoutesEvent {
    private boolean isSuccessful;
    /**
     * The list reference is kept as passed in; the getter hands back that same list.
     */
    private ArrayList<RouteTypeList> routeTypes;
    private String errorMessage;

    public ProductTypeRoutesEvent(boolean isSuccessful, ArrayList<RouteTypeList> routeTypes, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.routeTypes = routeTypes;
        this.errorMessage = errorMessage;
    }

    /**
     * The setters allow a built event to be changed later, so readers should not assume its fields
     * stay fixed.
     */
    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public void setRouteTypes(ArrayList<RouteTypeList> routeTypes) {
        this.routeTypes = routeTypes;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<RouteTypeList> getRouteTypes() {
        return routeTypes;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
