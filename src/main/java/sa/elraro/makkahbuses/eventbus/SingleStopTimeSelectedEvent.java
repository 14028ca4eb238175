package sa.elraro.makkahbuses.eventbus;

/**
 * Carries the time picked for the single stop screen: the hour 0 to 23 and the minute 0 to 59.
 */
public class SingleStopTimeSelectedEvent {
    private int hour;
    private int minute;

    public SingleStopTimeSelectedEvent(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
