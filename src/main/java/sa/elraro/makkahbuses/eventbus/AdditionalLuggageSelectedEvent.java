/*
 * Pairs a direction string with a FareProduct for luggage. Both are set by the constructor and
 * read through getters.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.FareProduct;

public class AdditionalLuggageSelectedEvent
{
    private String direction;
    private FareProduct luggage;


    /**
     * Both values are stored without checks. The direction string is passed on exactly as the
     * sender wrote it.
     */
    public AdditionalLuggageSelectedEvent(String direction, FareProduct luggage)
    {
        this.direction = direction;
        this.luggage = luggage;
    }


    public String getDirection()
    {
        return direction;
    }


    public FareProduct getLuggage()
    {
        return luggage;
    }


    /**
     * Prints direction in quotes and the luggage through FareProduct's own toString.
     */
    @Override
    public String toString()
    {
        return "AdditionalLuggageSelectedEvent{" +
                "direction='" + direction + '\'' +
                ", luggage=" + luggage +
                '}';
    }
}
