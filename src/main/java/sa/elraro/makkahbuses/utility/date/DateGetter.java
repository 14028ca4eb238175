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
   * Get current time HHmmss
   */
  public static String getTime() {
    Date c = Calendar.getInstance().getTime();
    // HH is the 24-hour clock, so 1 AM and 1 PM read 01 and 13.
    SimpleDateFormat df = new SimpleDateFormat("HHmmss");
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
