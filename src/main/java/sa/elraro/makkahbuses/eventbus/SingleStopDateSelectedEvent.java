package sa.elraro.makkahbuses.eventbus;

/**
 * Carries the date picked for the single stop screen, in the order a date picker reports it. The
 * month is kept as given, so a picker's 0-based month has to be raised by one before posting.
 */
public class SingleStopDateSelectedEvent {
    private int year;
    private int month;
    private int day;

    public SingleStopDateSelectedEvent(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
