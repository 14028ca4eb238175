/*
 * Splits a stop's arrivals into today and tomorrow lists by parsing each arrival time and testing
 * it with DateUtils.isToday against the device's current day. The constructor keeps the arrival
 * list it is given, and every call scans that list again. The day-after-tomorrow list is always
 * empty.
 */
package sa.elraro.makkahbuses.dataControllers;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Date;

import sa.elraro.makkahbuses.data.SingleStopItemArrival;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class SingleStopArrivalsTypeDataController {

    private Context context;
    private ArrayList<SingleStopItemArrival> singleStopItemArrivals;
    private DateHelper dateHelper;

    public SingleStopArrivalsTypeDataController(Context context, ArrayList<SingleStopItemArrival> arrivals) {
        this.context = context;
        this.singleStopItemArrivals = arrivals;
        this.dateHelper = new DateHelper(context);
    }

    public ArrayList<SingleStopItemArrival> getTodayItems() {
        ArrayList<SingleStopItemArrival> dayItems = new ArrayList<>();
        for (SingleStopItemArrival singleStopItemArrival : singleStopItemArrivals) {
            // Arrival times must be in yyyy-MM-dd'T'HH:mm:ssZ form; only arrivals whose time falls
            // on the current day are kept, in list order.
            if (isToday(dateHelper.getDateFromStringDate(singleStopItemArrival.getArrivalTime(), "yyyy-MM-dd'T'HH:mm:ssZ").getTime())) {
                dayItems.add(singleStopItemArrival);
            }
        }
        return dayItems;
    }

    public ArrayList<SingleStopItemArrival> getTomorrowItems() {
        ArrayList<SingleStopItemArrival> tomorrow = new ArrayList<>();
        for (SingleStopItemArrival singleStopItemArrival : singleStopItemArrivals) {
            if (isTomorrow(dateHelper.getDateFromStringDate(singleStopItemArrival.getArrivalTime(), "yyyy-MM-dd'T'HH:mm:ssZ").getTime())) {
                tomorrow.add(singleStopItemArrival);
            }
        }
        return tomorrow;
    }

    public ArrayList<SingleStopItemArrival> getDayAfterTomorrowItems() {
        return new ArrayList<>();
    }

    private boolean isToday(Date when) {
        return DateUtils.isToday(when.getTime());
    }

    /**
     * Subtracting one day in milliseconds turns the tomorrow test into a today test. For example,
     * an arrival at 09:00 tomorrow, shifted back 24 hours, lands at 09:00 today and passes.
     */
    private boolean isTomorrow(Date when) {
        return DateUtils.isToday(when.getTime() - DateUtils.DAY_IN_MILLIS);
    }
}
