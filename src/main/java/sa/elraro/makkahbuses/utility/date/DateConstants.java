/*
 * Pattern strings in SimpleDateFormat syntax plus the "GMT" zone ID; the numeric suffixes only
 * tell patterns apart and say nothing about their form, so check the literal before reuse.
 */
package sa.elraro.makkahbuses.utility.date;

public class DateConstants {

  public static final String DATE_FORMAT_1 = "dd.MM.yyyy";
  public static final String GMT_TIME_ZONE = "GMT";
  public static final String TIME_FORMAT_1 = "HH:mm";
  public static final String TIME_FORMAT_2 = "h:mm a";
  public static final String TIME_FORMAT_3 = "h:mma";

  /**
   * Z parses and prints a numeric zone offset such as +0300, so this pattern carries its own zone.
   */
  public static final String DATE_FORMAT_2 = "yyyy-MM-dd'T'HH:mm:ssZ";
  public static final String DATE_FORMAT_3 = "dd/MM/yyyy";
  public static final String DATE_FORMAT_4 = "HH:mm:ss";
  /**
   * Two spaces separate date and time, and parsing expects that exact spacing.
   */
  public static final String DATE_FORMAT_5 = "dd/MM/yyyy  HH:mm:ss";
  public static final String DATE_FORMAT_6 = "yyyy/MM/dd";
  public static final String DATE_FORMAT_7 = "dd/MM/yyyy, HH:mm";
  public static final String DATE_FORMAT_8 = "dd/MM";
  public static final String DATE_FORMAT_9 = "MM-dd-yyyy";
  /**
   * The quoted 'Z' is plain text, not an offset, so the formatter's own time zone decides the
   * instant.
   */
  public static final String DATE_FORMAT_10 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
  public static final String DATE_FORMAT_11 = "M/yyyy";
  public static final String DATE_FORMAT_12 = "MMMM yyyy";
  public static final String DATE_FORMAT_13 = "MMMM yyyy dd";
  public static final String DATE_FORMAT_14 = "dd.MM.";
  public static final String DATE_FORMAT_15 = "dd MMM yyyy";
  public static final String DATE_FORMAT_16 = "yyyy/MM/dd HH:mm:ss";
  public static final String DATE_FORMAT_17 = "dd/MM/yyyy HH:mm";

}
