/*
 * Pairs a list of SysPrefLocal entries with a timezone string. Both are fixed at construction and
 * returned as stored, so a caller gets the same list object this holder keeps.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

import java.util.ArrayList;

public class SysPrefLocalisation {

    private ArrayList<SysPrefLocal> locales;
    private String timezone;

    public SysPrefLocalisation(ArrayList<SysPrefLocal> locales, String timezone) {
        this.locales = locales;
        this.timezone = timezone;
    }

    public ArrayList<SysPrefLocal> getLocales() {
        return locales;
    }

    public String getTimezone() {
        return timezone;
    }

    @Override
    public String toString() {
        return "SysPrefLocalisation{" +
                "locales=" + locales +
                ", timezone='" + timezone + '\'' +
                '}';
    }
}
