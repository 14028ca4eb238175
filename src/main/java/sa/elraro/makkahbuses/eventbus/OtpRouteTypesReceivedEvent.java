/*
 * Reports the result of fetching route types: a success flag, the list of types, an error code and
 * a message. The single constructor sets all four, and getters expose them with no setters. The
 * flag tells subscribers whether to read the list or the error values.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.RouteTypeOtp;

public class OtpRouteTypesReceivedEvent {
    private boolean isSuccessful;
    private ArrayList<RouteTypeOtp> routeTypes;
    private int errorCode;
    private String message;

    /**
     * The list is stored by reference, not copied, so later changes by the publisher stay visible
     * to subscribers.
     */
    public OtpRouteTypesReceivedEvent(boolean isSuccessful, ArrayList<RouteTypeOtp> routeTypes, int errorCode, String message) {
        this.isSuccessful = isSuccessful;
        this.routeTypes = routeTypes;
        this.errorCode = errorCode;
        this.message = message;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<RouteTypeOtp> getRouteTypes() {
        return routeTypes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The list prints through ArrayList's own toString, and the message is wrapped in single
     * quotes.
     */
    @Override
    public String toString() {
        return "OtpRouteTypesReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", routeTypes=" + routeTypes +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
