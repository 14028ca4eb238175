/*
 * Carries the bus route list read from the local database to a receiver; the list is stored and
 * returned by reference, so edits through the getter change the event's contents.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.database.data.BusRouteModel;

public class DatabaseQueryAllRoutesEvent {
    private ArrayList<BusRouteModel> busRouteList;

    public DatabaseQueryAllRoutesEvent(ArrayList<BusRouteModel> busRouteList) {
        this.busRouteList = busRouteList;
    }

    public ArrayList<BusRouteModel> getBusRouteList() {
        return busRouteList;
    }

    @Override
    public String toString() {
        return "DatabaseQueryAllRoutesEvent{" +
                "busRouteList=" + busRouteList +
                '}';
    }
}
