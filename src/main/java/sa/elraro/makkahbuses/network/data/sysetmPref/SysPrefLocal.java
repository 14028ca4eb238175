/*
 * Holds one locale's display settings as immutable strings: text direction, currency symbols and
 * placement, date, time, number and price patterns, and language name and tag. The no-argument
 * constructor fills an English, left-to-right profile with SAR symbols. The other constructor
 * takes every value positionally. Each getter returns its stored string unchanged, except
 * getPriceFormat, which strips the "$" placeholder so the price pattern can be used on its own.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

public class SysPrefLocal {

    /**
     * Every field is a final String, even those holding a flag or a count, such as isDefault
     * ("true") and numberOfDecimalPlaces ("2"). Callers must parse these themselves.
     */
    private final            String id,
            characterOrientation,
                currencySymbol,
                currencySymbolInternational,
                currencySymbolPosition,
                dateFormat,
                dateTimeFormat,
                dateTimeFullFormat,
                decimalNumberFormat,
                decimalSeparator,
                groupingSeparator,
                isDefault,
                languageName,
                languageTag,
                numberOfDecimalPlaces,
                priceFormat,
                timeFormat,
               dateDayMonthFormat;


    private final String dateDayMonthShortFormat, dateDayMonthWeekdayFormat, dateMonthYearFormat;


    /**
     * Used when no server locale is supplied. Read as a DecimalFormat pattern, "#,##0.00" shows
     * 1234.5 as 1,234.50 with the separators set here, and numberOfDecimalPlaces "2" agrees with
     * the two zeros after the point.
     */
    public SysPrefLocal() {
        this.id = "1";
        this.characterOrientation = "LEFT_TO_RIGHT";
        this.currencySymbol = "SAR";
        this.currencySymbolInternational = "SAR";
        this.currencySymbolPosition = "AFTER";
        this.dateFormat = "dd/MM/yyyy";
        this.dateTimeFormat = "dd/MM/yyyy HH:mm";
        this.dateTimeFullFormat = "dd/MM/yyyy HH:mm:ss";
        this.decimalNumberFormat = "#,##0.00";
        // The decimal separator is "." and the grouping separator is ",". Code that applies these
        // with decimalNumberFormat relies on exactly this pairing.
        this.decimalSeparator = ".";
        this.groupingSeparator = ",";
        this.isDefault = "true";
        this.languageName = "English";
        this.languageTag = "en-gb";
        this.numberOfDecimalPlaces = "2";
        // Stored with the "$" placeholder. Only getPriceFormat removes it; toString does not.
        this.priceFormat = "#,##0.00 $";
        this.timeFormat = "HH:mm";

        this.dateDayMonthFormat = "DD MMMM";
        this.dateDayMonthShortFormat = "DD/MM";
        this.dateDayMonthWeekdayFormat = "dddd, DD/MM";
        this.dateMonthYearFormat = "MMMM YYYY";
    }

    /**
     * Takes 21 Strings in field order. The last four are the day and month patterns declared apart
     * from the rest. Because every parameter is a String, a swapped pair compiles and shows up
     * only as wrong formatting at run time.
     */
    public SysPrefLocal(String id, String characterOrientation, String currencySymbol, String currencySymbolInternational, String currencySymbolPosition,
                        String dateFormat, String dateTimeFormat, String dateTimeFullFormat, String decimalNumberFormat,
                        String decimalSeparator, String groupingSeparator, String isDefault, String languageName,
                        String languageTag, String numberOfDecimalPlaces, String priceFormat, String timeFormat,
                        String dateDayMonthFormat, String dateDayMonthShortFormat, String dateDayMonthWeekdayFormat,
                        String dateMonthYearFormat) {

        this.id = id;
        this.characterOrientation = characterOrientation;
        this.currencySymbol = currencySymbol;
        this.currencySymbolInternational = currencySymbolInternational;
        this.currencySymbolPosition = currencySymbolPosition;
        this.dateFormat = dateFormat;
        this.dateTimeFormat = dateTimeFormat;
        this.dateTimeFullFormat = dateTimeFullFormat;
        this.decimalNumberFormat = decimalNumberFormat;
        this.decimalSeparator = decimalSeparator;
        this.groupingSeparator = groupingSeparator;
        this.isDefault = isDefault;
        this.languageName = languageName;
        this.languageTag = languageTag;
        this.numberOfDecimalPlaces = numberOfDecimalPlaces;
        this.priceFormat = priceFormat;
        this.timeFormat = timeFormat;

        this.dateDayMonthFormat = dateDayMonthFormat;
        this.dateDayMonthShortFormat = dateDayMonthShortFormat;
        this.dateDayMonthWeekdayFormat = dateDayMonthWeekdayFormat;
        this.dateMonthYearFormat = dateMonthYearFormat;
    }

    public String getId() {
        return id;
    }

    public String getCharacterOrientation() {
        return characterOrientation;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getCurrencySymbolInternational() {
        return currencySymbolInternational;
    }

    public String getCurrencySymbolPosition() {
        return currencySymbolPosition;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getDateTimeFormat() {
        return dateTimeFormat;
    }

    public String getDateTimeFullFormat() {
        return dateTimeFullFormat;
    }

    public String getDecimalNumberFormat() {
        return decimalNumberFormat;
    }

    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    public String getGroupingSeparator() {
        return groupingSeparator;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public String getDateDayMonthFormat() {
        return dateDayMonthFormat;
    }

    public String getDateDayMonthShortFormat() {
        return dateDayMonthShortFormat;
    }

    public String getDateDayMonthWeekdayFormat() {
        return dateDayMonthWeekdayFormat;
    }

    public String getDateMonthYearFormat() {
        return dateMonthYearFormat;
    }

    public String getNumberOfDecimalPlaces() {
        return numberOfDecimalPlaces;
    }

    /**
     * Removes every "$" and then trims, so the default "#,##0.00 $" becomes "#,##0.00". A pattern
     * without "$" is returned exactly as stored, with no trimming. Expects priceFormat to be
     * non-null, since contains is called on it directly.
     */
    public String getPriceFormat() {

        /* trim the currency symbol from Price Format
         * if currency symbol is in priceFormat string */
        return priceFormat.contains("$") ? priceFormat.replace("$","").trim() : priceFormat;

    }

    public String getTimeFormat() {
        return timeFormat;
    }

    /**
     * Prints the raw priceFormat, still carrying its "$", so the text can differ from what
     * getPriceFormat returns.
     */
    @Override
    public String toString() {
        return "SysPrefLocal{" +
                "id='" + id + '\'' +
                ", characterOrientation='" + characterOrientation + '\'' +
                ", currencySymbol='" + currencySymbol + '\'' +
                ", currencySymbolInternational='" + currencySymbolInternational + '\'' +
                ", currencySymbolPosition='" + currencySymbolPosition + '\'' +
                ", dateFormat='" + dateFormat + '\'' +
                ", dateTimeFormat='" + dateTimeFormat + '\'' +
                ", dateTimeFullFormat='" + dateTimeFullFormat + '\'' +
                ", decimalNumberFormat='" + decimalNumberFormat + '\'' +
                ", decimalSeparator='" + decimalSeparator + '\'' +
                ", groupingSeparator='" + groupingSeparator + '\'' +
                ", isDefault='" + isDefault + '\'' +
                ", languageName='" + languageName + '\'' +
                ", languageTag='" + languageTag + '\'' +
                ", numberOfDecimalPlaces='" + numberOfDecimalPlaces + '\'' +
                ", priceFormat='" + priceFormat + '\'' +
                ", timeFormat='" + timeFormat + '\'' +
                ", dateDayMonthFormat='" + dateDayMonthFormat + '\'' +
                ", dateDayMonthShortFormat='" + dateDayMonthShortFormat + '\'' +
                ", dateDayMonthWeekdayFormat='" + dateDayMonthWeekdayFormat + '\'' +
                ", dateMonthYearFormat='" + dateMonthYearFormat + '\'' +
                '}';
    }
}
