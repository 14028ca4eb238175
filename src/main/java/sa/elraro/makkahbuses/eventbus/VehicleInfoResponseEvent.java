/*
 * Passes back a vehicle list and an error message with no separate success flag, so a receiver
 * must infer the outcome from those two values.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.VehicleInfo;

public class VehicleInfoResponseEvent {

    private ArrayList<VehicleInfo> vehicleList;
    private String errroMessage;

    public VehicleInfoResponseEvent(ArrayList<VehicleInfo> vehicleList, String errroMessage) {
        // The list reference is stored as is, not copied.
        this.vehicleList = vehicleList;
        this.errroMessage = errroMessage;
    }

    public ArrayList<VehicleInfo> getVehicleList() {
        return vehicleList;
    }

    public String getErrroMessage() {
        return errroMessage;
    }

    @Override
    public String toString() {
        return "VehicleInfoResponseEvent{" +
                "vehicleList=" + vehicleList +
                ", errroMessage='" + errroMessage + '\'' +
                '}';
    }
}
