package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.database.data.BusStopModel;

/**
 * Delivers stops read from the database. mBusStopList is the very list given to the constructor,
 * so one subscriber's edits are seen by the others.
 */
public class DatabaseQueryAllStopsEvent {

    private ArrayList<BusStopModel> mBusStopList;

    /**
     * A receiver for get all the stops priorly inserted
     *
     * @param busStopList - contains the data from Database
     */
    public DatabaseQueryAllStopsEvent(ArrayList<BusStopModel> busStopList) {
        mBusStopList = busStopList;
    }

    public ArrayList<BusStopModel> getBusStopList() {
        return mBusStopList;
    }

    @Override
    public String toString() {
        return "DatabaseQueryAllStopsEvent{" +
                "mBusStopList=" + mBusStopList +
                '}';
    }
}
