/*
 * Wraps one BusStopModel, set by the constructor and returned by the getter, with a toString that
 * shows it.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.database.data.BusStopModel;

public class AllBusStopsListItemClickedEvent
{
    private BusStopModel busStop;


    /**
     * The stop is stored as the same reference, so a receiver works with the sender's object
     * rather than a copy.
     */
    public AllBusStopsListItemClickedEvent(BusStopModel busStop)
    {
        this.busStop = busStop;
    }


    public BusStopModel getBusStop()
    {
        return busStop;
    }


    @Override
    public String toString()
    {
        return "AllBusStopsListItemClickedEvent{" +
                "busStop=" + busStop +
                '}';
    }
}
