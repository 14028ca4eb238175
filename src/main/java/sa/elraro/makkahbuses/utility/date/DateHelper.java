package sa.elraro.makkahbuses.utility.date;

import android.content.Context;
import android.text.format.DateFormat;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.HistorySpinnerItem;
import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesEta;
import sa.elraro.makkahbuses.utility.UserData;

public class DateHelper {

  private Context context;

  public DateHelper(Context context) {
    this.context = context;
  }

  /**
   * To get date with a specific format (Hijri calendar will also be considered)
   *
   * @param milliseconds time in milliseconds
   * @param outputFormat wanted format for time (like dd/MM/yyyy)
   */
  public String getDate(long milliseconds, String outputFormat) {
    // The English locale keeps digits and month names fixed whatever the device language.
    Locale local = Locale.ENGLISH;
    String date;
    // Any selection other than GREGORIAN, ignoring case, is formatted as Hijri.
    if (UserData.getInstance(context).getSelectedCalendar()
        .equalsIgnoreCase("GREGORIAN")) {
      date = getFormattedDate(milliseconds, outputFormat, local);
    } else {
      date = getFormattedDateHijri(milliseconds, outputFormat, local);
    }
    return date;
  }

  /**
   * To get time with a specific format (12 or 24 hour format)
   *
   * @param milliseconds time in milliseconds
   */
  public String getTime(long milliseconds) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(milliseconds);
    SimpleDateFormat sdf = new SimpleDateFormat(getTimeFormat(), Locale.ENGLISH);
    return sdf.format(calendar.getTime());
  }

  /**
   * To get time in UTC zone with a specific format (12 or 24 hour format)
   *
   * @param milliseconds time in milliseconds
   */
  public String getTimeInUtc(long milliseconds) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(milliseconds);
    SimpleDateFormat sdf = new SimpleDateFormat(getTimeFormat(), Locale.ENGLISH);
    sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
    return sdf.format(calendar.getTime());
  }

  /**
   * Format date, this method used when we receive date from API
   *
   * @param date date from api
   * @param receivedFormat the format that we get a date by.
   * @param outputFormat the output format, what would like to format
   */
  public String formatDate(String date, String receivedFormat, String outputFormat) {

    // Stays empty when the text does not match receivedFormat.
    String formattedData = "";
    SimpleDateFormat format;
    format = new SimpleDateFormat(receivedFormat, Locale.ENGLISH);

    try {
      Date myDate = format.parse(date);
      if (myDate != null) {
        // Going through getDate applies the user's calendar choice to the output.
        formattedData = getDate(myDate.getTime(), outputFormat);
      }

    } catch (ParseException e) {
      e.printStackTrace();
    }

    return formattedData;
  }

  /**
   * Format time, this method used when we receive time from API
   *
   * @param time date from api
   * @param receivedFormat the format that we get a date by.
   */
  public String formatTime(String time, String receivedFormat) {
    SimpleDateFormat format = new SimpleDateFormat(receivedFormat, Locale.ENGLISH);
    // The input is read as GMT and written in the device zone, so 09:00 shows as 12:00 on a UTC+3
    // device in 24-hour mode.
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    String formattedTime = "";
    try {
      // A null time yields an empty string.
      if (time != null) {
        Date myDate = format.parse(time);
        if (myDate != null) {
          formattedTime = getDate(myDate.getTime(), getTimeFormat());
        }
      }

    } catch (ParseException e) {
      e.printStackTrace();
    }

    return formattedTime;
  }

  /**
   * Formats the date as dd/MM/yyyy followed by the time in the device time format.
   *
   * @param milliseconds date in milliseconds to be formatted.
   */
  public String formatFullDate(String milliseconds) {
    // A non-numeric string throws NumberFormatException, which is not caught here.
    Date date = new Date(Long.parseLong(milliseconds));
    String dateMinutes = "";

    dateMinutes = getDate(date.getTime(), DateConstants.DATE_FORMAT_3) + " " + getTime(
        date.getTime());

    return dateMinutes;
  }

  /**
   * To format Scheduled arrival that displayed in Home screen ETA card according to the specs,
   * it's formatted as following: If the scheduled pick up time is today: HH:mm Else: dd/MM<br/> ${
   * getTimeFormat() }
   */
  public String formatScheduledArrivalForTripScreen(String scheduledArrival) {
    SimpleDateFormat format = new SimpleDateFormat(DateConstants.DATE_FORMAT_2, Locale.ENGLISH);
    Date date;
    String formattedDate = "";
    try {
      Calendar calendarNow = Calendar.getInstance();
      Calendar calendarArrivalDate = Calendar.getInstance();
      // DATE_FORMAT_2 takes the offset from the text. If parsing fails, an empty string is
      // returned.
      date = format.parse(scheduledArrival);
      calendarArrivalDate.setTime(date);
      if (calendarNow.get(Calendar.DAY_OF_YEAR) == calendarArrivalDate.get(
          Calendar.DAY_OF_YEAR)) {
        formattedDate = formatDate(scheduledArrival, DateConstants.DATE_FORMAT_2,
            DateConstants.TIME_FORMAT_1);
      } else {
        // Other days show dd/MM, a line break, then the time in the device's 12- or 24-hour
        // format.
        formattedDate = formatDate(scheduledArrival, DateConstants.DATE_FORMAT_2,
            DateConstants.DATE_FORMAT_8 + "\n" + getTimeFormat());
      }

    } catch (ParseException e) {
      e.printStackTrace();
    }
    return formattedDate;
  }

  /**
   * Get the date for a specific date with specific date format in the Gregorian calendar.
   */
  public String getFormattedDate(long time, String outputFormat, Locale local) {
    java.util.Calendar calendar = java.util.Calendar.getInstance(local);
    calendar.setTimeInMillis(time);
    SimpleDateFormat sdf = new SimpleDateFormat(outputFormat, local);
    String date = sdf.format(calendar.getTime());
    sdf.setTimeZone(TimeZone.getDefault());
    return date;
  }

  /**
   * Get the date for specific date with specific date format ad local pattern.
   *
   * @param time sent time in milliseconds
   * @param outputFormat the format which you would like to display the perform that's taking
   * place.
   * @param local used local
   */
  private String getFormattedDateHijri(long time, String outputFormat, Locale local) {

    Calendar calanderNow = java.util.Calendar.getInstance(local);
    calanderNow.setTimeInMillis(time);
    // Copying the instant into an Umm al-Qura calendar and setting it on the formatter makes yyyy,
    // MM and MMMM print Hijri fields.
    Calendar cal = new UmmalquraCalendar();
    cal.setTime(calanderNow.getTime());

    SimpleDateFormat dateFormat = new SimpleDateFormat(outputFormat, local);
    dateFormat.setCalendar(cal);
    dateFormat.setTimeZone(TimeZone.getDefault());
    return dateFormat.format(cal.getTime());
  }

  /**
   * Check the device system for time settings, if the current device is set to 24 hours format to
   * use only 24 hours format. If it's set non 24 hours format, the 12 format will be applied.
   */
  public String getTimeFormat() {
    // TIME_FORMAT_1 gives 14:05 and TIME_FORMAT_2 gives 2:05 PM.
    if (DateFormat.is24HourFormat(context))
      return DateConstants.TIME_FORMAT_1;
    else
      return DateConstants.TIME_FORMAT_2;
  }

  /**
   * Convert a Hijri date to Gregorian date
   */
  public Date convertHijriDateToGregorianDate(String hijriDate) {
    Calendar cal = new UmmalquraCalendar();
    // The dd/MM/yyyy fields are read as a Hijri date. If parsing fails, cal still holds the
    // current moment, and that moment is returned.
    SimpleDateFormat sdf = new SimpleDateFormat(DateConstants.DATE_FORMAT_3, Locale.ENGLISH);
    sdf.setCalendar(cal);
    try {
      Date date = sdf.parse(hijriDate);
      cal.setTime(date);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    Calendar calanderNow = Calendar.getInstance();
    calanderNow.setTime(cal.getTime());

    return calanderNow.getTime();
  }

  /**
   * @return formatted date can be Gregorian or Hijri according to current used calendar.
   */
  public String formatDateForApi(String currentDate, String receivedFormat, String outputFormat) {
    String formattedDate;
    if (UserData.getInstance(context).getSelectedCalendar()
        .equalsIgnoreCase("GREGORIAN")) {
      formattedDate = formatDate(currentDate, receivedFormat, outputFormat);
    } else {
      // Convert the Hijri date to Gregorian date and then format it with the output format
      Date dateInGregorianCalendar = convertHijriDateToGregorianDate(currentDate);
      // The default formatter calendar is Gregorian, so the Hijri input comes out as a Gregorian
      // date.
      SimpleDateFormat sdf = new SimpleDateFormat(outputFormat, Locale.ENGLISH);
      formattedDate = sdf.format(dateInGregorianCalendar);
    }

    return formattedDate;
  }

  /**
   * Formats the given date in GMT with the given format; if the date does not exist the current
   * date is used.
   */
  public String formatTripsPlanDate(Date myDate, String format) {
    // A null date falls back to the current moment.
    SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

    if (myDate != null) {
      return dateFormat.format(myDate);
    } else {
      return dateFormat.format(java.util.Calendar.getInstance().getTime());
    }
  }

  /**
   * This function is to format a given time to get the time in GMT zone. The date and time are
   * parsed as dd/MM/yyyy HH:mm and formatted with the given pattern.
   */
  public String formatTripsPlanTime(String time, String date, String pattern) {
    String formattedTime = "";
    try {
      SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
      dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
      // Date and time are read in the device zone and written in GMT, so "10:00" on a UTC+3 device
      // gives 07:00. Any failure gives an empty string.
      SimpleDateFormat timeFormat = new SimpleDateFormat(DateConstants.DATE_FORMAT_17);
      Date simpleDate = timeFormat.parse(date + " " + time);
      formattedTime = dateFormat.format(simpleDate);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return formattedTime;
  }

  /**
   * Formatting the realtime arrival value for ETA card ,if the realtime between now Minus seconds
   * OFFSET and Now OFFSET is it will display "Now", if the realtime arrival
   * between Now PLUS seconds OFFSET and above it will display "Soon" . else it will display the
   * minutes as follows: xx min
   */
  public String formatRealtimeArrival(String realTimeArrivalString,
      SystemPreferencesEta systemPreferencesEta) {

    String realTimeArrival = "";

    // An unparsable string leaves the calendar at the current moment, so the difference is near
    // zero.
    java.util.Calendar realTimeArrivalCalendar = getDateFromStringDate(realTimeArrivalString,
        DateConstants.DATE_FORMAT_2);

    long differenceBetweenNowRealtime =
        realTimeArrivalCalendar.getTimeInMillis() - System.currentTimeMillis();
    // toMinutes truncates toward zero: 90 s gives 1, while 59 s or -59 s give 0 and fall through
    // to the seconds check.
    int diffInMinutes =
        (int) TimeUnit.MILLISECONDS.toMinutes(differenceBetweenNowRealtime);

    if (diffInMinutes > 0) {
      realTimeArrival = diffInMinutes + " " + context.getResources().getString(R.string.min_label);
    } else {
      // This branch covers anything under a minute ahead, including the past. Above the positive
      // offset shows the soon label, between the offsets the now label, and below the negative
      // offset an empty string.
      int diffInSeconds =
          (int) TimeUnit.MILLISECONDS.toSeconds(differenceBetweenNowRealtime);

      if (diffInSeconds > systemPreferencesEta.getNowPositiveOffset()) {
        realTimeArrival = context.getResources().getString(R.string.soon_label);
      } else if (diffInSeconds <= systemPreferencesEta.getNowPositiveOffset()
          && diffInSeconds >= systemPreferencesEta.getNowNegativeOffset()) {
        realTimeArrival = context.getResources().getString(R.string.now_label);
      }
    }
    return realTimeArrival;
  }

  /**
   * Check if the realtime arrival value for ETA card is less or equal 120 minutes.
   */
  public boolean isRealtimeArrivalWithinTwoHours(String realTimeArrivalString) {

    java.util.Calendar realTimeArrivalCalendar = getDateFromStringDate(realTimeArrivalString,
        DateConstants.DATE_FORMAT_2);

    long differenceBetweenNowRealtime =
        realTimeArrivalCalendar.getTimeInMillis() - System.currentTimeMillis();
    int diffInMinutes =
        (int) TimeUnit.MILLISECONDS.toMinutes(differenceBetweenNowRealtime);
    // Past arrivals give a negative difference, so they also count as within two hours.
    if (diffInMinutes <= 120) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Get Realtime arrival in minutes
   */
  public int getLeaveInTimeInMinutes(String schedule) {

    java.util.Calendar calendarSchedule = getDateFromStringDate(schedule,
        DateConstants.DATE_FORMAT_2);

    long differenceBetweenNow =
        calendarSchedule.getTimeInMillis() - System.currentTimeMillis();

    // The result is truncated toward zero and is negative once the schedule has passed. An
    // unparsable schedule gives about 0.
    return (int) TimeUnit.MILLISECONDS.toMinutes(differenceBetweenNow);

  }

  /**
   * The spinner item holds two libelles because we need each libelle for a specific task and we
   * need to store the selected item from the calendar , so that we can get the months' days for the
   * selected month;
   */
  public ArrayList<HistorySpinnerItem> getMonths() {
    if (UserData.getInstance(context).getSelectedCalendar()
        .equalsIgnoreCase("GREGORIAN")) {
      return getGregorianMonths();
    } else {
      return getHijriMonths();
    }
  }

  /**
   * This function will return array that contains 12 months going back from the current month.
   */
  public ArrayList<HistorySpinnerItem> getGregorianMonths() {
    ArrayList<HistorySpinnerItem> mounthsList = new ArrayList<>();

    java.util.Calendar cal = java.util.Calendar.getInstance();
    Date currentDate = new Date();
    int i = 0;
    // Index 0 is the current month, followed by the 11 earlier months. Calendar.add handles the
    // year rollover.
    while (i < 12) {
      cal.setTime(currentDate);
      cal.add(java.util.Calendar.MONTH, -i);
      Date nextDate = cal.getTime();
      String date = getMonthWithYear(nextDate);
      // Appending " 01" matches DATE_FORMAT_13, so the stored date is the first of that month at
      // 00:00 GMT.
      mounthsList.add(new HistorySpinnerItem(date, getDateFromSpinnerString(date + " " + "01")));
      i++;
    }
    return mounthsList;
  }

  /**
   * This function will return array that contains 12 months going back from the current month.
   */
  private ArrayList<HistorySpinnerItem> getHijriMonths() {
    ArrayList<HistorySpinnerItem> monthsList = new ArrayList<>();
    ArrayList<Date> mohrramdates = new ArrayList<>();

    // The current date minus 12 months
    // note that the drop menu will appear the date with month name and year not date
    java.util.Calendar cal = java.util.Calendar.getInstance();

    int j = 0;
    while (j < 12) {
      cal = java.util.Calendar.getInstance();
      cal.add(java.util.Calendar.MONTH, -j);
      mohrramdates.add(cal.getTime());
      // The label shows the Hijri month and year, but the stored date is the first of the
      // Gregorian month.
      monthsList.add(new HistorySpinnerItem(displayHijriMonth(cal.getTime()),
          getDateFromSpinnerString(getMonthWithYear(cal.getTime()) + " " + "01")));

      j++;
    }
    return monthsList;
  }

  private String displayHijriMonth(Date date) {
    UmmalquraCalendar calendar = new UmmalquraCalendar();
    calendar.setTime(date);
    // Gives the English month name followed by the Hijri year.
    String withNameMonth = calendar.getDisplayName(java.util.Calendar.MONTH, Calendar.LONG,
        java.util.Locale.ENGLISH);
    return withNameMonth + " " + calendar.get(UmmalquraCalendar.YEAR);
  }

  /**
   * To get the month with the current year in specific format
   */
  public String getMonthWithYear(Date nextDate) {
    SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    return format.format(nextDate);
  }

  /**
   * This function will take the spinner item and convert it to date .
   */
  public Date getDateFromSpinnerString(String date) {
    SimpleDateFormat sdf = new SimpleDateFormat(DateConstants.DATE_FORMAT_13, Locale.ENGLISH);
    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    try {
      return sdf.parse(date);
    } catch (ParseException e) {
      // Returns null when the text does not match, so callers must handle a null date.
      return null;
    }
  }

  /**
   * If parsing fails, the returned calendar holds the current moment rather than null.
   */
  public java.util.Calendar getDateFromStringDate(String stringDate, String dateFormat) {
    java.util.Calendar dateCalendar = java.util.Calendar.getInstance();
    Date scheduleDate;
    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
    try {
      scheduleDate = sdf.parse(stringDate);
      dateCalendar.setTime(scheduleDate);
      return dateCalendar;
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return dateCalendar;
  }

  /**
   * This function will take the according to calendar type the date will be parsed. since the
   * date that comes from change account type will be always in format dd/MM/yyyy.
   */
  public Date getDateForChangeAccountType(String date) {
    Date dateForChangeAccountType = null;
    if (UserData.getInstance(context).getSelectedCalendar()
        .equalsIgnoreCase("GREGORIAN")) {
      SimpleDateFormat sdf = new SimpleDateFormat(DateConstants.DATE_FORMAT_3);
      try {
        dateForChangeAccountType = sdf.parse(date);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    } else {
      dateForChangeAccountType = convertHijriDateToGregorianDate(date);
    }
    return dateForChangeAccountType;
  }

  /**
   * Converting date to time in millis
   */
  public Long getDateTimeInMillis(String dateTime) {
    // Returns null if parsing fails, and unboxing that result throws NullPointerException.
    SimpleDateFormat simpleDate = new SimpleDateFormat(DateConstants.DATE_FORMAT_2);
    Date date;
    try {
      date = simpleDate.parse(dateTime);
      return date.getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Converting date to time in millis in GMT zone
   */
  public Long getDateTimeInMillisInUtc(String dateTime) {
    SimpleDateFormat simpleDate = new SimpleDateFormat(DateConstants.DATE_FORMAT_2);
    // DATE_FORMAT_2 reads the offset from the text, and a parsed offset takes precedence over the
    // formatter's zone.
    simpleDate.setTimeZone(TimeZone.getTimeZone("gmt"));
    Date date;
    try {
      date = simpleDate.parse(dateTime);
      return date.getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return null;
  }

  public Date getDateFromString(String dateString, String dataFormat) {
    SimpleDateFormat simpleDate = new SimpleDateFormat(dataFormat);
    // The text is read as GMT unless the pattern itself parses a zone. Returns null on failure.
    simpleDate.setTimeZone(TimeZone.getTimeZone("GMT"));
    Date date;
    try {
      date = simpleDate.parse(dateString);
      return date;
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return null;
  }

  public int getTimeDifferenceInMinutes(Date first, Date second) {
    long diff = first.getTime() - second.getTime();
    // Integer division truncates toward zero, so 119 s gives 1 minute. The result is negative when
    // first is earlier.
    long seconds = diff / 1000;
    return (int) (seconds / 60);
  }
}
