/*
 * Splits reminders into journey and arrival lists and answers display questions about them:
 * whether a count or notification should show, which reminder id matches an itinerary hash or trip
 * id, which alert offsets still fit before a start time, and how reminders group by scheduled day.
 * setReminders appends to the typed lists, and they keep earlier entries until clearDataController
 * runs. getGroupedReminders rebuilds the shared groupedReminders list on each call and passes the
 * isAdded field between its helpers as a flag.
 */
package sa.elraro.makkahbuses.dataControllers;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.reminders.GroupedReminder;
import sa.elraro.makkahbuses.network.data.reminders.Reminder;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class RemindersDataController {

    /**
     * Filled by sortRemindersByType. Types are matched ignoring case, and a reminder of any other
     * type goes into neither list.
     */
    public ArrayList<Reminder> journeyReminders;
    public ArrayList<Reminder> arrivalReminders;
    private Context context;
    private ArrayList<Reminder> reminders;
    private ArrayList<GroupedReminder> groupedReminders;
    private DateHelper dateHelper;
    /**
     * Set by checkShouldAddToExistingGroup and read right after it by getGroupedReminders; it only
     * has meaning between those two calls.
     */
    private boolean isAdded;

    public RemindersDataController(Context context) {
        this.context = context;
        this.journeyReminders = new ArrayList<>();
        this.arrivalReminders = new ArrayList<>();
        this.groupedReminders = new ArrayList<>();
        this.dateHelper = new DateHelper(context);
    }

    /**
     * Keeps a reference to the given list itself, which clearDataController later empties.
     */
    public void setReminders(ArrayList<Reminder> reminders) {
        this.reminders = reminders;
        sortRemindersByType();
    }

    public void sortRemindersByType() {
        for (int i = 0; i < reminders.size(); i++) {
            if (reminders.get(i).getReminderType().equalsIgnoreCase("JOURNEY")) {
                journeyReminders.add(reminders.get(i));
            } else if (reminders.get(i).getReminderType().equalsIgnoreCase("ARRIVALS")) {
                arrivalReminders.add(reminders.get(i));
            }
        }
    }

    /**
     * Clears only after setReminders has run. reminders.clear() empties the caller's list as well,
     * since the reference was kept.
     */
    public void clearDataController() {
        if (reminders != null) {
            reminders.clear();
            journeyReminders.clear();
            arrivalReminders.clear();
            groupedReminders.clear();
        }
    }

    /**
     * Any type other than JOURNEY, in any case, maps to the arrivals list.
     */
    private ArrayList<Reminder> getRemindersByType(String reminderType) {
        if (reminderType.equalsIgnoreCase("JOURNEY")) {
            return journeyReminders;
        } else {
            return arrivalReminders;
        }
    }

    /**
     * True only with two or more reminders; a single one shows no number.
     */
    public boolean shouldShowJourneyReminderNumber() {
        return journeyReminders.size() > 1;
    }

    public boolean shouldShowReminderNotificationContainer(String itineraryHash) {
        for (Reminder reminder : journeyReminders) {
            if (reminder.getReminderJourney().getItineraryHash().equalsIgnoreCase(itineraryHash)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the id of the last journey reminder whose hash matches, ignoring case. With no
     * match, it returns the id of a newly constructed Reminder.
     */
    public int getReminderIdWithItineraryHash(String itineraryHash) {
        Reminder rem = new Reminder();
        for (Reminder reminder : journeyReminders) {
            if (reminder.getReminderJourney().getItineraryHash().equalsIgnoreCase(itineraryHash)) {
                rem = reminder;
            }
        }
        return rem.getId();
    }

    public boolean shouldShowArrivalsReminderNumber() {
        return arrivalReminders.size() > 1;
    }

    /**
     * Trip ids are compared case-sensitively, unlike the itinerary hash lookups.
     */
    public boolean shouldShowArrivalNotification(String tripId) {
        boolean shouldShow = false;
        for (Reminder reminder : arrivalReminders) {
            if (reminder.getTripId().equals(tripId)) {
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    public int getReminderIdWithTripId(String tripId) {
        Reminder rem = new Reminder();
        for (Reminder reminder : arrivalReminders) {
            if (reminder.getTripId().equals(tripId)) {
                rem = reminder;
            }
        }
        return rem.getId();
    }

    /**
     * The start date must be in yyyy-MM-dd'T'HH:mm:ssZ form. The minute difference between it and
     * now picks how many alert offsets are offered, and each higher bracket adds the next offset.
     * For example, 20 minutes gives the 5, 10 and 15 minute alerts. Under 5 minutes gives null,
     * not an empty list. 1440 minutes or more falls back to DataManager's full list.
     */
    public ArrayList<String> getReminderTimes(String reminderJourneyStartDate) {
        Date reminderDate = dateHelper.getDateFromString(reminderJourneyStartDate, "yyyy-MM-dd'T'HH:mm:ssZ");
        Date currentDate = new Date();

        Integer arrivalAlertTime = dateHelper.getTimeDifferenceInMinutes(reminderDate, currentDate);

        if (arrivalAlertTime < 5) {
            return null;
        } else if (arrivalAlertTime < 10) {
            return new ArrayList<>(Arrays.asList("ALERT_5_MINUTES_BEFORE"));
        } else if (arrivalAlertTime < 15) {
            return new ArrayList<>(Arrays.asList("ALERT_5_MINUTES_BEFORE",
                    "ALERT_10_MINUTES_BEFORE"));
        } else if (arrivalAlertTime < 30) {
            return new ArrayList<>(Arrays.asList("ALERT_5_MINUTES_BEFORE",
                    "ALERT_10_MINUTES_BEFORE",
                    "ALERT_15_MINUTES_BEFORE"));
        } else if (arrivalAlertTime < 45) {
            return new ArrayList<>(Arrays.asList("ALERT_5_MINUTES_BEFORE",
                    "ALERT_10_MINUTES_BEFORE",
                    "ALERT_15_MINUTES_BEFORE",
                    "ALERT_30_MINUTES_BEFORE"));
        } else if (arrivalAlertTime < 60) {
            return new ArrayList<>(Arrays.asList("ALERT_5_MINUTES_BEFORE",
                    "ALERT_10_MINUTES_BEFORE",
                    "ALERT_15_MINUTES_BEFORE",
                    "ALERT_30_MINUTES_BEFORE",
                    "ALERT_45_MINUTES_BEFORE"));
        } else if (arrivalAlertTime < 120) {
            return new ArrayList<>(Arrays.asList("ALERT_5_MINUTES_BEFORE",
                    "ALERT_10_MINUTES_BEFORE",
                    "ALERT_15_MINUTES_BEFORE",
                    "ALERT_30_MINUTES_BEFORE",
                    "ALERT_45_MINUTES_BEFORE",
                    "ALERT_1_HOUR_BEFORE"));
        } else if (arrivalAlertTime < 1440) {
            return new ArrayList<>(Arrays.asList("ALERT_5_MINUTES_BEFORE",
                    "ALERT_10_MINUTES_BEFORE",
                    "ALERT_15_MINUTES_BEFORE",
                    "ALERT_30_MINUTES_BEFORE",
                    "ALERT_45_MINUTES_BEFORE",
                    "ALERT_1_HOUR_BEFORE",
                    "ALERT_2_HOURS_BEFORE"));
        } else {
            return DataManager.getInstance(context).getReminderAlertTimes();
        }
    }

    /**
     * Groups one type's reminders by the dd/MM/yyyy day of their scheduled time, keeping
     * first-seen order for days and for reminders within a day. For example, reminders on days A,
     * B, A give two groups, and the A group holds two reminders. The returned list is this
     * controller's own field and is cleared on the next call.
     */
    public ArrayList<GroupedReminder> getGroupedReminders(String reminderType) {
        groupedReminders.clear();
        ArrayList<Reminder> remindersArrayList = getRemindersByType(reminderType);
        for (int i = 0; i < remindersArrayList.size(); i++) {
            if (i == 0) {
                addNewGroupedReminder(remindersArrayList, i);
            } else {
                checkShouldAddToExistingGroup(remindersArrayList, i);
                // isAdded was just set by checkShouldAddToExistingGroup; false means no group had
                // this reminder's day title.
                if (!isAdded) {
                    addNewGroupedReminder(remindersArrayList, i);
                }
            }
        }
        return groupedReminders;
    }

    private void addNewGroupedReminder(ArrayList<Reminder> remindersArrayList, int index) {
        GroupedReminder groupedReminder = new GroupedReminder(getGroupedReminderTitle(remindersArrayList.get(index)));
        groupedReminder.reminders.add(remindersArrayList.get(index));
        groupedReminders.add(groupedReminder);
    }

    /**
     * Checks every group without stopping. A new group is only made when no title matched, so
     * titles stay unique and at most one group receives the reminder.
     */
    private void checkShouldAddToExistingGroup(ArrayList<Reminder> remindersArrayList, int index) {
        isAdded = false;
        for (int i = 0; i < groupedReminders.size(); i++) {
            if (groupedReminders.get(i).getTitle().equals(getGroupedReminderTitle(remindersArrayList.get(index)))) {
                groupedReminders.get(i).reminders.add(remindersArrayList.get(index));
                isAdded = true;
            }
        }
    }

    /**
     * The scheduled time is parsed as yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and reformatted as dd/MM/yyyy,
     * so reminders at different times on the same day share a title.
     */
    private String getGroupedReminderTitle(Reminder reminder) {
        return dateHelper.formatDate(reminder.getReminderScheduledAt(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy");
    }
}
