/*
 * Returns the result of fetching the user's devices: a success flag, the device list, and an error
 * code and message, all supplied at construction.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.UserDevice;

public class UserDevicesReceivedEvent {

    private boolean isSuccessful;
    private ArrayList<UserDevice> userDeviceList;
    private int errorCode;
    private String errorMessage;

    public UserDevicesReceivedEvent(boolean isSuccessful, ArrayList<UserDevice> userDeviceList, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        // The list reference is kept, not copied, and getUserDeviceList hands back that same
        // object.
        this.userDeviceList = userDeviceList;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<UserDevice> getUserDeviceList() {
        return userDeviceList;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Example: (false, null, 2, "x") prints UserDevicesReceivedEvent{isSuccessful=false,
        // userDeviceList=null, errorCode=2, errorMessage='x'}.
        return "UserDevicesReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", userDeviceList=" + userDeviceList +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
