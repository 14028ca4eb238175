/*
 * Turns numbers into display strings: prices and amounts use the pattern, separators and currency
 * placement held in the system preferences that Tools returns for a context, with fixed fallback
 * patterns when the stored pattern is rejected. Card numbers are grouped in fours, and metre
 * distances are rounded into coarser units as they grow. unformatPrice cuts a trailing
 * four-character suffix, which matches formatPrice's AFTER output when the currency symbol has
 * three characters. All methods are static and keep no state between calls.
 */
package sa.elraro.makkahbuses.utility;

import android.content.Context;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import sa.elraro.makkahbuses.network.data.sysetmPref.SysPrefLocal;

public class FormatManager {

    /**
     * Builds the number first, then puts the currency symbol after it with a space when the
     * position preference is "AFTER" (any case), and before it otherwise. Example: pattern
     * "#,##0.00", separators "," and ".", symbol "SAR", position AFTER and price 1234.5 give
     * "1,234.50 SAR".
     */
    public static String formatPrice(Context context, double price) {
        String sarFormat;

        SysPrefLocal sysPrefLocal = Tools.getSysPrefLocale(context);

        String priceFormat = sysPrefLocal.getPriceFormat();
        String currencySymbol = sysPrefLocal.getCurrencySymbol();

        DecimalFormatSymbols dfs = new DecimalFormatSymbols();

        // Only the first non-blank character of each stored separator is used; a blank or empty
        // separator makes charAt(0) throw.
        dfs.setGroupingSeparator(sysPrefLocal.getGroupingSeparator().trim().charAt(0));
        dfs.setDecimalSeparator(sysPrefLocal.getDecimalSeparator().trim().charAt(0));

        DecimalFormat decimalFormat;

        // A malformed stored pattern makes the constructor throw; the catch logs it and falls back
        // to three decimal places, so 5 becomes "5.000".
        try {
            decimalFormat = new DecimalFormat(priceFormat, dfs);
        } catch (Exception ex) {
            Log.d("PriceFormatTest", "Format Exception: " + ex.getMessage());
            decimalFormat = new DecimalFormat("#,##0.000", dfs);
        }

        if (sysPrefLocal.getCurrencySymbolPosition().equalsIgnoreCase("AFTER"))
            sarFormat = decimalFormat.format(price) + " " + currencySymbol;
        else {
            // The symbol-first branch rebuilds the formatter on US symbols, so symbols other than
            // the two separators come from the US locale, not the device default. The grouping and
            // decimal separators are again taken from preferences. Example: symbol "SAR", pattern
            // "#,##0.00" and price 12 give "SAR 12.00".
            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
            // The pattern accepted above, which is the fallback when priceFormat was rejected.
            df.applyPattern(decimalFormat.toPattern());

            DecimalFormatSymbols sarDfs = new DecimalFormatSymbols(Locale.US);

            sarDfs.setGroupingSeparator(sysPrefLocal.getGroupingSeparator().trim().charAt(0));
            sarDfs.setDecimalSeparator(sysPrefLocal.getDecimalSeparator().trim().charAt(0));

            df.setDecimalFormatSymbols(sarDfs);

            sarFormat = currencySymbol + " " + df.format(price);
        }

        // Logs the pattern of the first formatter, even when the symbol-first branch produced the
        // result.
        Log.d("FormatPriceTest", "formatPrice: locale = " + decimalFormat.toLocalizedPattern());


        return sarFormat;
    }

    /**
     * Drops the last four characters when the string is longer than four, then turns every comma
     * into a dot. Example: "1234,50 SAR" becomes "1234.50". "12,5" has only four characters, so
     * nothing is cut and it becomes "12.5". A null argument throws.
     */
    public static String unformatPrice(String price) {

        String shortOrNotShortPrice ;
        if( price.length() > 4 ) {
             shortOrNotShortPrice = price.substring(0, price.length() - 4);
        } else shortOrNotShortPrice = price ;

        return shortOrNotShortPrice.replace(",", ".");
    }

    /**
     * Always two decimals and the literal "SAR", formatted with the device default locale, so the
     * decimal mark follows the device; under an English locale 7.5 gives "7.50 SAR".
     */
    public static String formatEWalletStoredValue(Double eWalletStorePrice) {
        return String.format(Locale.getDefault(),"%.2f SAR", eWalletStorePrice);
    }

    /**
     * Formats a bare number with no currency symbol. For the "ar-sa" language tag it uses US
     * symbols with the stored separators and falls back to "#,##0.00". For any other tag it uses
     * device-default symbols and ignores the stored separators. Example: 1500 with "#,##0.00"
     * gives "1,500.00" under English default symbols.
     */
    public static String formatAmount(Context context, double amount) {


        SysPrefLocal sysPrefLocal = Tools.getSysPrefLocale(context);

        String priceFormat = sysPrefLocal.getPriceFormat();



        if (sysPrefLocal.getLanguageTag().equalsIgnoreCase("ar-sa")) {

            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
            try {
                // applyPattern throws IllegalArgumentException for a malformed pattern, which the
                // catch replaces with the two-decimal fallback.
                df.applyPattern(priceFormat);
            } catch (Exception ex) {
                Log.d("PriceFormatTest", "Format Exception: " + ex.getMessage());
                df.applyPattern("#,##0.00");
            }

            DecimalFormatSymbols sarDfs = new DecimalFormatSymbols(Locale.US);

            sarDfs.setGroupingSeparator(sysPrefLocal.getGroupingSeparator().trim().charAt(0));
            sarDfs.setDecimalSeparator(sysPrefLocal.getDecimalSeparator().trim().charAt(0));

            df.setDecimalFormatSymbols(sarDfs);

            return df.format(amount);
        } else {

            DecimalFormatSymbols dfs = new DecimalFormatSymbols();

            DecimalFormat decimalFormat;

            try {
                decimalFormat = new DecimalFormat(priceFormat, dfs);
            } catch (Exception ex) {
                Log.d("PriceFormatTest", "Format Exception: " + ex.getMessage());
                decimalFormat = new DecimalFormat("#,##0.00", dfs);
            }

            return decimalFormat.format(amount);
        }
    }

    /**
     * Replaces every "X" with "*" and inserts a space before each fourth character after the
     * first. For example, "1234XXXXXXXX5678" becomes "1234 **** **** 5678". An empty string gives
     * an empty result.
     */
    public static String formatCreditCardNumber(String creditCardText) {

        String cardText = creditCardText.replace("X", "*");

        StringBuilder stringBuilder = new StringBuilder();

        for(int i = 0; i< cardText.length(); i++) {


            if(i%4==0 && i != 0){
                stringBuilder.append(" ");
            }
            stringBuilder.append(cardText.charAt(i));

        }

        return stringBuilder.toString();

    }

    /**
     * Turns metres into text by range. At 20 or less it returns "". Up to 1000 it rounds to the
     * nearest 10 m. Up to 20000 it shows kilometres with one decimal, up to 200000 whole
     * kilometres, and up to 2000000 tens of kilometres. Above that it returns "" again. Examples:
     * 347 gives "350m", 1530 gives "1.5km", 45678 gives "46km" and 654321 gives "650km".
     */
    public static String formatBusStopDistance(long distance) {

        String distString = "";

        Log.d("NearbyDistanceFormat", "Bus stop distance: " + distance);

        if (distance <= 20) {
            Log.d("NearbyDistanceFormat", "Distance under 20m: " );

        } else if (distance <= 1000) {
            distString = Math.round((distance/10.0))*10 + "m";

            Log.d("NearbyDistanceFormat", "Distance between 20m and 1000m - (Math.round(distance/10.0)*10): " + distString);

        } else if (distance <= 20000) {
            double kmDistance = ((double) distance) / 1000;
            // Locale.ENGLISH keeps a dot as the decimal mark and Western digits whatever the
            // device language.
            distString = String.format(Locale.ENGLISH, "%.1f", kmDistance) + "km";

            Log.d("NearbyDistanceFormat", "Distance between 1km and 20km - converted to km: " + distString);

        } else if (distance <= 200000) {

            distString = Math.round((distance/1000.0)) + "km";

            Log.d("NearbyDistanceFormat", "Distance between 20km and 200km - converted to km: " + distString);

        } else if (distance <= 2000000) {

            distString = Math.round((distance/10000.0))*10 + "km";

            Log.d("NearbyDistanceFormat", "Distance between 200km and 2000km - converted to km: " + distString);

        } else if (distance > 2000000) {

            Log.d("NearbyDistanceFormat", "Distance  above 2000km - converted to km: " );

        }

        return distString;
    }

    /**
     * Uses the same kilometre ranges as formatBusStopDistance, but short distances are not hidden.
     * Below 1000 the metres are truncated, not rounded, so 999.9 gives "999m". Example: 12345.0
     * gives "12.3km". Above 2000000 the result is "".
     */
    public static String formatAttractionDistance( double busStopDistance) {

        String distString = "";

        Log.d("AttractionDistance", "Bus stop distance: " + busStopDistance);

       if (busStopDistance < 1000) {
            distString = (int) busStopDistance + "m";

            Log.d("AttractionDistance", "Distance < 1000m : " + distString);

        } else if (busStopDistance <= 20000) {

            distString = String.format(Locale.ENGLISH, "%.1f", busStopDistance / 1000) + "km";

            Log.d("AttractionDistance", "Distance between 1km and 20km - converted to km: " + distString);

        } else if (busStopDistance <= 200000) {

            distString = Math.round((busStopDistance / 1000.0)) + "km";

            Log.d("AttractionDistance", "Distance between 20km and 200km - converted to km: " + distString);

        } else if (busStopDistance <= 2000000) {

            distString = Math.round((busStopDistance / 10000.0)) * 10 + "km";

            Log.d("AttractionDistance", "Distance between 200km and 2000km - converted to km: " + distString);

        } else if (busStopDistance > 2000000) {

            Log.d("AttractionDistance", "Distance  above 2000km - converted to km: ");

        }

        return distString;
    }

}
