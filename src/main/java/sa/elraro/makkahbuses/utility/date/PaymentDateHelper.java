package sa.elraro.makkahbuses.utility.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class to prepare the start and end dates of the current month, used to display the payment
 * details. The start date is the first day of the month and the end date is the last day of the
 * month.
 */
public class PaymentDateHelper {

  private Date fromDate;
  private Date toDate;

  /**
   * To set the interval that will be used to fetch the payment data
   */
  public PaymentDateHelper() {
    // The range is fixed when the object is built and does not move when the month changes.
    setFromAndToDate();
  }

  public Date getFromDate() {
    return fromDate;
  }

  public Date getToDate() {
    return toDate;
  }

  /**
   * Get the start and end dates for current month
   */
  private void setFromAndToDate() {

    Calendar calendarFrom = Calendar.getInstance();
    // This is 00:00 GMT on day 1 of the device zone's current month.
    Calendar calendarGmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    calendarGmt.clear();
    calendarGmt.set(calendarFrom.get(Calendar.YEAR), calendarFrom.get(Calendar.MONTH), 1);
    fromDate = setStartDate(calendarGmt.getTime());
    toDate = setEndDate(calendarGmt.getTime());
  }

  /**
   * To calculate the start date for the given month
   */
  private Date setStartDate(Date startDate) {

    Date date = new Date();

    Calendar calendarDate = Calendar.getInstance();
    calendarDate.setTimeZone(TimeZone.getTimeZone("GMT"));

    calendarDate.setTime(startDate);
    calendarDate.set(Calendar.DATE, calendarDate.getActualMaximum(Calendar.DAY_OF_MONTH));

    // Calculating start date
    SimpleDateFormat sdfDateFormat = new SimpleDateFormat(DateConstants.DATE_FORMAT_6,
        Locale.ENGLISH);
    sdfDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    // The start is 00:00:00 GMT of the GMT calendar day that holds the given instant.
    String strDateFormat = sdfDateFormat.format(startDate) + " 00:00:00";
    SimpleDateFormat sdf = new SimpleDateFormat(DateConstants.DATE_FORMAT_16,
        Locale.ENGLISH);
    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    try {
      // If parsing fails, the current moment from new Date() is returned instead.
      date = sdf.parse(strDateFormat);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }

  /**
   * To calculate the end date for the given month
   */
  private Date setEndDate(Date endDate) {

    Date date = new Date();

    Calendar calendarDate = Calendar.getInstance();
    calendarDate.setTimeZone(TimeZone.getTimeZone("GMT"));

    calendarDate.setTime(endDate);
    // Moves to the month's last day in GMT, so a 30-day month ends on day 30 at 23:59:59 GMT,
    // inclusive.
    calendarDate.set(Calendar.DATE, calendarDate.getActualMaximum(Calendar.DAY_OF_MONTH));

    // Calculating end date
    SimpleDateFormat sdfDateFormat = new SimpleDateFormat(DateConstants.DATE_FORMAT_6,
        Locale.ENGLISH);
    sdfDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    String strDateFormat = sdfDateFormat.format(calendarDate.getTime()) + " 23:59:59";
    SimpleDateFormat sdf = new SimpleDateFormat(DateConstants.DATE_FORMAT_16, Locale.ENGLISH);
    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    try {
      date = sdf.parse(strDateFormat);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }
}
