/*
 * Holds four int timing settings for arrival estimates: two offsets around now, a refresh interval
 * and a soon offset. Values are stored as given and returned unchanged, so any sign convention or
 * unit is left to the code that reads them.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

/**
 * Defines an object for the "ETA" setting fetched from system preferences
 */
public class SystemPreferencesEta {
    private int nowNegativeOffset;
    private int nowPositiveOffset;
    private int refreshInterval;
    private int soonOffset;

    public SystemPreferencesEta(int nowNegativeOffset, int nowPositiveOffset, int refreshInterval, int soonOffset) {
        this.nowNegativeOffset = nowNegativeOffset;
        this.nowPositiveOffset = nowPositiveOffset;
        this.refreshInterval = refreshInterval;
        this.soonOffset = soonOffset;
    }

    public int getNowNegativeOffset() {
        return nowNegativeOffset;
    }

    public int getNowPositiveOffset() {
        return nowPositiveOffset;
    }

    /**
     * Returned exactly as stored; a zero here is not replaced with a default.
     */
    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getSoonOffset() {
        return soonOffset;
    }

    @Override
    public String toString() {
        return "SystemPreferencesEta{" +
                "nowNegativeOffset=" + nowNegativeOffset +
                ", nowPositiveOffset=" + nowPositiveOffset +
                ", refreshInterval=" + refreshInterval +
                ", soonOffset=" + soonOffset +
                '}';
    }
}
