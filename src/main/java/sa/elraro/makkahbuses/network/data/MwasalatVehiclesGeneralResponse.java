/*
 * Generic wrapper whose single field Gson fills from the JSON key VehicleList, so T decides what
 * shape that key is read as; Gson needs the full parameterized type to fill T.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

public class MwasalatVehiclesGeneralResponse<T> {

    @SerializedName("VehicleList")
    private T vehicleList;

    public T getVehicleList() {
        return vehicleList;
    }

    public void setVehicleList(T vehicleList) {
        this.vehicleList = vehicleList;
    }

    @Override
    public String toString() {
        return "MwasalatVehiclesGeneralResponse{" +
                "vehicleList=" + vehicleList +
                '}';
    }
}
