package sa.elraro.makkahbuses.utility.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateGetter {

  /**
   * Get current date ddMMyy
   */
  public static String getDate() {
    Date c = Calendar.getInstance().getTime();
    // Uses the device locale and time zone.
    SimpleDateFormat df = new SimpleDateFormat("ddMMyy");
    return df.format(c);
  }

  /**
   * Get current time hhmmss
   */
  public static String getTime() {
    Date c = Calendar.getInstance().getTime();
    // hh is the 12-hour clock with no AM/PM marker, so 1 AM and 1 PM both start with 01.
    SimpleDateFormat df = new SimpleDateFormat("hhmmss");
    return df.format(c);
  }

  public static String getDate(String format) {
    Date c = Calendar.getInstance().getTime();
    SimpleDateFormat df = new SimpleDateFormat(format);
    return df.format(c);
  }

  public static String getTime(String format) {
    Date c = Calendar.getInstance().getTime();
    SimpleDateFormat df = new SimpleDateFormat(format);
    return df.format(c);
  }
}
