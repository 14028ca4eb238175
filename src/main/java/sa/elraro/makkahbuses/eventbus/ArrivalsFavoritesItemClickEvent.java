/*
 * Wraps one JourneyPOI, set at construction and returned by getFavorite, with a toString that
 * prints it.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.JourneyPOI;

public class ArrivalsFavoritesItemClickEvent
{
    private JourneyPOI favorite;


    public ArrivalsFavoritesItemClickEvent(JourneyPOI favorite)
    {
        this.favorite = favorite;
    }


    /**
     * Returns the same JourneyPOI reference the sender passed in, not a copy.
     */
    public JourneyPOI getFavorite()
    {
        return favorite;
    }


    @Override
    public String toString()
    {
        return "ArrivalsFavoritesItemClickEvent{" +
                "favorites=" + favorite +
                '}';
    }
}
