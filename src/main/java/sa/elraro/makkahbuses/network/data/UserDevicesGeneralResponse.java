/*
 * Unwraps a JSON object whose userDevices array Gson decodes into a list of UserDevice. The getter
 * returns that same list, or null if the key was absent.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserDevicesGeneralResponse {

    @SerializedName("userDevices")
    private ArrayList<UserDevice> userDeviceList;


    public UserDevicesGeneralResponse(ArrayList<UserDevice> userDeviceList) {
        this.userDeviceList = userDeviceList;
    }

    public ArrayList<UserDevice> getUserDeviceList() {
        return userDeviceList;
    }

    @Override
    public String toString() {
        return "UserDevicesGeneralResponse{" +
                "userDeviceList=" + userDeviceList +
                '}';
    }
}
