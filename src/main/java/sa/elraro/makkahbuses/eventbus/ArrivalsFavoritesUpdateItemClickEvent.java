/*
 * Pairs an update-type string with a JourneyPOI. Both are set by the constructor and read through
 * getters, so a receiver can branch on the string and act on the POI.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.JourneyPOI;

public class ArrivalsFavoritesUpdateItemClickEvent
{
    private String updateType;
    private JourneyPOI favorite;


    /**
     * The update type is stored as free text with no check against allowed values. Receivers that
     * compare it must match the sender's spelling exactly.
     */
    public ArrivalsFavoritesUpdateItemClickEvent(String updateType, JourneyPOI favorite)
    {
        this.updateType = updateType;
        this.favorite = favorite;
    }


    public String getUpdateType()
    {
        return updateType;
    }


    public JourneyPOI getFavorite()
    {
        return favorite;
    }


    /**
     * Quotes updateType and prints the POI through its own toString.
     */
    @Override
    public String toString()
    {
        return "ArrivalsFavoritesUpdateItemClickEvent{" +
                "updateType='" + updateType + '\'' +
                ", favorite=" + favorite +
                '}';
    }
}
