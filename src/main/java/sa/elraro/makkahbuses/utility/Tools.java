package sa.elraro.makkahbuses.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.androidadvance.topsnackbar.TSnackbar;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.io.ByteArrayOutputStream;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.BaseActivity;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.eventbus.LogoutEvent;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.NearbyRouteResponse;
import sa.elraro.makkahbuses.network.data.PaymentGateway;
import sa.elraro.makkahbuses.network.data.sysetmPref.SysPrefLocal;
import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesResponse;
import sa.elraro.makkahbuses.utility.constants.Constants;
import sa.elraro.makkahbuses.utility.constants.ErrorConstants;
import sa.elraro.makkahbuses.utility.constants.PaymentConstants;
import sa.elraro.makkahbuses.utility.date.DateConstants;

/**
 * Small helpers shared by the screens: the selected language and its locale settings, lookups
 * in the stop and route lists, the map's tile source and default location, failed requests,
 * profile images, the keyboard, and a few conversions.
 */
public class Tools {

    private static final String TAG = "Tools";

    // The permission level of the account's own entry in the linked account selectors: it may do
    // everything, like a linked account with MANAGE_THE_ACCOUNT.
    private static final int OWN_ACCOUNT_PERMISSION_LEVEL = 4;

    // Longest side of a resized image. A JPEG of that size stays well under the 300 KB the
    // screens allow for an upload.
    private static final int MAX_RESIZED_IMAGE_SIDE = 1024;

    private static final List<String> SUPPORTED_MEDIA_FORMATS = Arrays.asList("image/jpeg", "image/jpg", "image/png");

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * The language tag the user chose ("en-gb" or "ar-sa"), kept apart for guests and logged-in
     * users by UserData.
     */
    public static String getLanguageFromSharedPref(Context context) {
        return UserData.getInstance(context).getSelectedLanguage();
    }

    /**
     * The system preferences' locale for the selected language, or null before they are loaded
     * or when none matches.
     */
    public static SysPrefLocal getSysPrefLocale(Context context) {
        SystemPreferencesResponse systemPreferences = DataManager.getInstance(context).getSystemPreferences();
        if (systemPreferences == null || systemPreferences.getLocalisation() == null)
            return null;
        String language = getLanguageFromSharedPref(context);
        for (SysPrefLocal locale : systemPreferences.getLocalisation().getLocales()) {
            if (language.equalsIgnoreCase(locale.getLanguageTag()))
                return locale;
        }
        return null;
    }

    /**
     * The colour of the first route with this route id, or null when there is none.
     */
    public static String findRouteColor(String routeId, ArrayList<BusRouteModel> routes) {
        if (routes == null)
            return null;
        for (BusRouteModel route : routes) {
            if (route.getRouteId() != null && route.getRouteId().equals(routeId))
                return route.getColor();
        }
        return null;
    }

    /**
     * The short name (the number on the badge) of the first route with this route id, or null.
     */
    public static String findRouteNumber(String routeId, ArrayList<BusRouteModel> routes) {
        if (routes == null)
            return null;
        for (BusRouteModel route : routes) {
            if (route.getRouteId() != null && route.getRouteId().equals(routeId))
                return route.getShortName();
        }
        return null;
    }

    /**
     * The destination of the route pattern with this pattern id, or null.
     */
    public static String findRouteNameById(String patternId, ArrayList<BusRouteModel> routes) {
        BusRouteModel route = findRouteByPatternId(patternId, routes);
        return route != null ? route.getDestination() : null;
    }

    /**
     * The colour of the route pattern with this pattern id, or null.
     */
    public static String findColorForSingleRouteAdapter(String patternId, ArrayList<BusRouteModel> routes) {
        BusRouteModel route = findRouteByPatternId(patternId, routes);
        return route != null ? route.getColor() : null;
    }

    /**
     * The route pattern with this pattern id, or null.
     */
    public static BusRouteModel findRouteByPatternId(String patternId, ArrayList<BusRouteModel> routes) {
        if (routes == null)
            return null;
        for (BusRouteModel route : routes) {
            if (route.getPatternId() != null && route.getPatternId().equals(patternId))
                return route;
        }
        return null;
    }

    /**
     * The colour of the stored route with this short name, e.g. a ticket's route, or the default
     * route colour when there is none or it cannot be read.
     */
    public static int findColorByRouteShortName(String shortName, Context context) {
        ArrayList<BusRouteModel> routes = DataManager.getInstance(context).getBusRouteList();
        if (routes != null) {
            for (BusRouteModel route : routes) {
                if (route.getShortName() != null && route.getShortName().equals(shortName) && !isNullOrEmpty(route.getColor())) {
                    try {
                        return Color.parseColor("#" + route.getColor());
                    } catch (IllegalArgumentException e) {
                        // An unreadable colour falls back to the default, as in the route lists.
                        return getRouteDefaultColor(context);
                    }
                }
            }
        }
        return getRouteDefaultColor(context);
    }

    /**
     * The system preferences' default route colour, stored like the route colours without '#'.
     */
    public static int getRouteDefaultColor(Context context) {
        return Color.parseColor("#" + DataManager.getInstance(context).getDefaultRouteColor());
    }

    /**
     * One entry per route for the all-routes list, the first of its patterns in the given order.
     * BusRouteModel is equal by route id, so the set keeps the first pattern of each route.
     */
    public static ArrayList<BusRouteModel> groupRoutesByDestination(ArrayList<BusRouteModel> routes) {
        return new ArrayList<>(new LinkedHashSet<>(routes));
    }

    /**
     * The patterns of one route, each pattern id once, ordered by direction so that the patterns
     * of a direction sit together under its header in RoutePatternsAdapter.
     */
    public static ArrayList<BusRouteModel> groupRoutesByPatternId(ArrayList<BusRouteModel> routes, String routeId) {
        ArrayList<BusRouteModel> patterns = new ArrayList<>();
        ArrayList<String> patternIds = new ArrayList<>();
        for (BusRouteModel route : routes) {
            if (route.getRouteId() != null && route.getRouteId().equals(routeId) && !patternIds.contains(route.getPatternId())) {
                patternIds.add(route.getPatternId());
                patterns.add(route);
            }
        }
        // The sort is stable, so within a direction the given order stays.
        Collections.sort(patterns, new Comparator<BusRouteModel>() {
            @Override
            public int compare(BusRouteModel first, BusRouteModel second) {
                return String.valueOf(first.getDirectionId()).compareTo(String.valueOf(second.getDirectionId()));
            }
        });
        return patterns;
    }

    /**
     * The arrivals in the order of their stops along the route.
     */
    public static ArrayList<NearbyRouteResponse> sortSingleRouteArrivalsByStopIndex(ArrayList<NearbyRouteResponse> arrivals) {
        ArrayList<NearbyRouteResponse> sortedArrivals = new ArrayList<>(arrivals);
        Collections.sort(sortedArrivals, new Comparator<NearbyRouteResponse>() {
            @Override
            public int compare(NearbyRouteResponse first, NearbyRouteResponse second) {
                return Integer.compare(first.getStopIndex(), second.getStopIndex());
            }
        });
        return sortedArrivals;
    }

    /**
     * The name of the stop with this stop id, or null.
     */
    public static String findBusStopNameById(String stopId, ArrayList<BusStopModel> stops) {
        if (stops == null)
            return null;
        for (BusStopModel stop : stops) {
            if (stop.getStopId() != null && stop.getStopId().equals(stopId))
                return stop.getStopName();
        }
        return null;
    }

    /**
     * The name of the stop with this stop code (the code trip events carry), or null.
     */
    public static String findBusStopNameByStopCodeId(String stopCode, ArrayList<BusStopModel> stops) {
        if (stops == null)
            return null;
        for (BusStopModel stop : stops) {
            if (stop.getStopCode() != null && stop.getStopCode().equals(stopCode))
                return stop.getStopName();
        }
        return null;
    }

    /**
     * The position of the stop with this stop id, or null.
     */
    public static GeoPoint findBusStopCoordinates(String stopId, ArrayList<BusStopModel> stops) {
        if (stops == null)
            return null;
        for (BusStopModel stop : stops) {
            if (stop.getStopId() != null && stop.getStopId().equals(stopId))
                return new GeoPoint(stop.getLatitude(), stop.getLongitude());
        }
        return null;
    }

    /**
     * The id of the stop at exactly these coordinates, or null. Favourite stops are saved with
     * the stop's own coordinates, so they match exactly. Note the longitude comes first.
     */
    public static String findBusStopIdByCoordinates(double longitude, double latitude, ArrayList<BusStopModel> stops) {
        if (stops == null)
            return null;
        for (BusStopModel stop : stops) {
            if (stop.getLatitude() == latitude && stop.getLongitude() == longitude)
                return stop.getStopId();
        }
        return null;
    }

    /**
     * The smallest box holding all the points, to zoom a map onto a drawn route.
     */
    public static BoundingBox findBoundingBoxForGeoPoints(ArrayList<GeoPoint> geoPoints) {
        return BoundingBox.fromGeoPoints(geoPoints);
    }

    /**
     * The map tiles of the system preferences' tile URL, a template such as
     * "http://host:port/tiles/{z}/{x}/{y}.png". XYTileSource appends "z/x/y" and the extension
     * to a base URL, which is the template up to "{z}".
     */
    public static XYTileSource getMapTileSource(FragmentActivity activity) {
        String tilesUrl = DataManager.getInstance(activity).getTilesUrl();
        String baseUrl = tilesUrl.substring(0, tilesUrl.indexOf("{z}"));
        return new XYTileSource(Constants.TILES_SOURCE_NAME, Constants.TILES_MIN_ZOOM_LEVEL,
                Constants.TILES_MAX_ZOOM_LEVEL, Constants.TILES_SIZE_PIXELS, Constants.TILES_EXTENSION,
                new String[]{baseUrl});
    }

    /**
     * The map centre of the system preferences, used when the user's position is unknown or
     * masked.
     */
    public static GeoPoint getDefaultLocation(FragmentActivity activity) {
        DataManager dataManager = DataManager.getInstance(activity);
        return new GeoPoint(dataManager.getLatitude(), dataManager.getLongitude());
    }

    /**
     * True when the system preferences mask the user's location, so the maps show the default
     * location instead.
     */
    public static boolean useDefaultLocation(FragmentActivity activity) {
        return DataManager.getInstance(activity).isMaskUserLocation();
    }

    /**
     * A quarter of the screen height in pixels.
     */
    public static int calculateScreenHeightQuarter(FragmentActivity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels / 4;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Tells the user why a request failed. The message is the server's code (ErrorConstants):
     * codes with a text of their own show it, anything else a general error. A toast, because
     * callers pass any context, the base context too, and often finish right after. An expired
     * session logs the user out through BaseActivity's LogoutEvent handler, which explains it.
     */
    public static void handleUnsuccessfulResponse(Context context, int errorCode, String message) {
        Log.d(TAG, "Unsuccessful response " + errorCode + ": " + message);
        if (ErrorConstants.ACCESS_TOKEN_EXPIRED.equalsIgnoreCase(message)) {
            // UserLoggedInNetworkUtil logs out on the same answer before its event arrives here,
            // so only a session still open is closed.
            if (UserData.getInstance(context).isUserLoggedIn())
                EventBus.getDefault().post(new LogoutEvent(true));
            return;
        }
        Toast.makeText(context, getErrorText(context, errorCode, message), Toast.LENGTH_LONG).show();
    }

    /**
     * Like handleUnsuccessfulResponse, for a failed login: the login screen stays open, so the
     * reason is shown in a dialog the user confirms.
     */
    public static void handleUnsuccessfulResponseOnLogin(BaseActivity activity, int errorCode, String message) {
        Log.d(TAG, "Unsuccessful login " + errorCode + ": " + message);
        new AlertDialog.Builder(activity)
                .setMessage(getErrorText(activity, errorCode, message))
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The localized text for a server error code. Server errors and codes without a text get
     * a general one.
     */
    private static String getErrorText(Context context, int errorCode, String message) {
        int textResource = errorCode >= 500 ? R.string.server_error : R.string.exception_message;
        if (message != null) {
            switch (message) {
                case ErrorConstants.INVALID_CREDENTIALS:
                    textResource = R.string.error_invalid_credentials;
                    break;
                case ErrorConstants.ACCOUNT_INACTIVE:
                    textResource = R.string.error_account_inactive;
                    break;
                case ErrorConstants.USER_BLOCKED:
                case ErrorConstants.USER_LOCKED:
                    textResource = R.string.error_user_blocked;
                    break;
                case ErrorConstants.DEVICE_BLOCKED:
                    textResource = R.string.error_device_blocked;
                    break;
                case ErrorConstants.ACCOUNT_NOT_FOUND:
                    textResource = R.string.forgotPassUserDontExist;
                    break;
                case ErrorConstants.MAIL_EXSIST:
                    textResource = R.string.error_mail_exists;
                    break;
                case ErrorConstants.PHONE_EXIST:
                    textResource = R.string.error_phone_exists;
                    break;
                case ErrorConstants.MAIL_INVALID:
                    textResource = R.string.mail_invalid_message;
                    break;
                case ErrorConstants.PHONE_INVALID:
                    textResource = R.string.error_phone_invalid;
                    break;
                case ErrorConstants.PASSWORD_TOO_SHORT:
                    textResource = R.string.create_account_password_too_short_label;
                    break;
                case ErrorConstants.PASSWORD_ONE_DIGIT:
                    textResource = R.string.create_account_password_missing_number_label;
                    break;
                case ErrorConstants.INVALID_OR_EXPIRED_ACTIVATION_CODE:
                case ErrorConstants.INVALID_OR_EXPIRED_CHANGE_CODE:
                case ErrorConstants.INVALID_CHANGE_CODE:
                    textResource = R.string.error_invalid_or_expired_code;
                    break;
            }
        }
        return context.getString(textResource);
    }

    /**
     * A green message bar with a check mark across the top of the container, like the screens'
     * own success notices.
     */
    public static void showNotification(BaseActivity activity, ConstraintLayout container, String message) {
        TSnackbar snackbar = TSnackbar.make(container, message, TSnackbar.LENGTH_LONG);
        snackbar.setIconLeft(R.drawable.rtl_checkmark_verified_icon, 30);
        snackbar.setIconPadding(30);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(activity.getResources().getColor(R.color.manage_account_green_light_color));
        TextView textView = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(18);
        textView.setHeight(350);
        snackbar.show();
    }

    /**
     * Opens the keyboard for the focused field. The window also asks for it, because a screen
     * calls this while it is created, before its field can take input.
     */
    public static void showKeyboard(BaseActivity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(BaseActivity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The bytes a profile image is kept in by the linked account lists and passed between screens
     * in. PNG is lossless, so the image comes back as it was.
     */
    public static byte[] compressImage(Bitmap image) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }

    public static Bitmap decompressImage(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Scales the image down so that its longer side is at most MAX_RESIZED_IMAGE_SIDE pixels,
     * keeping its proportions. A smaller image comes back as it is.
     */
    public static Bitmap resizeImage(Bitmap image) {
        int longerSide = Math.max(image.getWidth(), image.getHeight());
        if (longerSide <= MAX_RESIZED_IMAGE_SIDE)
            return image;
        float scale = (float) MAX_RESIZED_IMAGE_SIDE / longerSide;
        return Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale),
                Math.round(image.getHeight() * scale), true);
    }

    /**
     * Saves the image in the media store and returns its content URI, whose stored size the
     * screens measure before an upload.
     */
    public static Uri getImageUri(BaseActivity activity, Bitmap image) {
        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image,
                "IMG_" + System.currentTimeMillis(), null);
        return Uri.parse(path);
    }

    /**
     * True for the picture types the server takes: JPEG and PNG. A missing or empty type is not
     * supported.
     */
    public static boolean isSupportedMediaFormat(String mimeType) {
        return SUPPORTED_MEDIA_FORMATS.contains(mimeType);
    }

    /**
     * The first entry of the linked account selectors: the logged-in user's own account, with
     * every permission.
     */
    public static LinkedAccountSpinnerData getUserAccountDataForLinkedAccountSelector(FragmentActivity activity, Bitmap userProfileImage) {
        AccountDataResponse userData = UserData.getInstance(activity).getUserData();
        byte[] image = userProfileImage != null ? compressImage(userProfileImage) : null;
        // The own account has no link, so no link id.
        return new LinkedAccountSpinnerData(null, image, userData.getAccountNumber(), userData.getAfcShortId(),
                userData.getFullName(), userData.getAccountType().getRiderType().getName(),
                userData.getAccountType().getRiderType().getRiderTypeId(), userData.getStoredValue(),
                userData.getAccountType().getRiderType().isEwallet(), OWN_ACCOUNT_PERMISSION_LEVEL);
    }

    /**
     * The gateways that can take a recurring payment, in their order. Auto top-up is offered
     * only through these.
     */
    public static ArrayList<PaymentGateway> filterAutoTopUpPaymentGateways(ArrayList<PaymentGateway> paymentGateways) {
        ArrayList<PaymentGateway> autoTopUpPaymentGateways = new ArrayList<>();
        for (PaymentGateway paymentGateway : paymentGateways) {
            if (paymentGateway.isRecurringPaymentSupported())
                autoTopUpPaymentGateways.add(paymentGateway);
        }
        return autoTopUpPaymentGateways;
    }

    /**
     * The payment method key (PaymentConstants.PAYMENT_METHOD_*) of a gateway name
     * (PAYMENT_GATEWAY_*), compared ignoring case; null for a gateway without one.
     */
    public static String getPaymentMethodFromPaymentGateway(String paymentGateway) {
        if (PaymentConstants.PAYMENT_GATEWAY_MTB_SIMPG.equalsIgnoreCase(paymentGateway))
            return PaymentConstants.PAYMENT_METHOD_MTB_SIMPG;
        if (PaymentConstants.PAYMENT_GATEWAY_CYBER_SOURCE.equalsIgnoreCase(paymentGateway))
            return PaymentConstants.PAYMENT_METHOD_CYBER_SOURCE;
        if (PaymentConstants.PAYMENT_GATEWAY_OMAN_NET.equalsIgnoreCase(paymentGateway))
            return PaymentConstants.PAYMENT_METHOD_OMAN_NET;
        if (PaymentConstants.PAYMENT_GATEWAY_E_WALLET.equalsIgnoreCase(paymentGateway))
            return PaymentConstants.PAYMENT_METHOD_E_WALLET;
        return null;
    }

    /**
     * The Arabic name of an English month name, Gregorian ("March") or Hijri ("Ramadhan"), when
     * the user reads Arabic; otherwise, or for a name it does not know, the name as given.
     */
    public static String translateMonthToArabic(Context context, String monthName) {
        if (!getLanguageFromSharedPref(context).equalsIgnoreCase("ar-sa"))
            return monthName;
        Locale arabic = new Locale("ar");
        String[] englishMonths = new DateFormatSymbols(Locale.ENGLISH).getMonths();
        for (int i = 0; i < 12; i++) {
            if (englishMonths[i].equalsIgnoreCase(monthName))
                return new DateFormatSymbols(arabic).getMonths()[i];
        }
        UmmalquraCalendar hijriCalendar = new UmmalquraCalendar();
        Map<String, Integer> hijriMonths = hijriCalendar.getDisplayNames(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        if (hijriMonths.containsKey(monthName)) {
            hijriCalendar.set(Calendar.DAY_OF_MONTH, 1);
            hijriCalendar.set(Calendar.MONTH, hijriMonths.get(monthName));
            return hijriCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, arabic);
        }
        return monthName;
    }

    /**
     * A month selector entry such as "March 2024" with its month name in Arabic when the user
     * reads Arabic.
     */
    public static String formatSpinnerDateWithArabicMonth(Context context, String date) {
        int yearStart = date.lastIndexOf(' ');
        if (yearStart < 0)
            return translateMonthToArabic(context, date);
        return translateMonthToArabic(context, date.substring(0, yearStart)) + date.substring(yearStart);
    }

    /**
     * Whole minutes from start to end, two times in the journey planner's format
     * (DateConstants.DATE_FORMAT_2, e.g. "2024-03-05T10:15:00+0300"); 0 when either cannot be
     * read.
     */
    public static long getDifferenceFromISO(String startTime, String endTime) {
        SimpleDateFormat format = new SimpleDateFormat(DateConstants.DATE_FORMAT_2, Locale.ENGLISH);
        try {
            long differenceMillis = format.parse(endTime).getTime() - format.parse(startTime).getTime();
            return TimeUnit.MILLISECONDS.toMinutes(differenceMillis);
        } catch (ParseException e) {
            return 0;
        }
    }
}
