/*
 * Tests UserData, DataManager, Tools and FormatManager against the app's shared preferences, with
 * no screen. Account data is read only while the logged-in flag is set, and guest and logged-in
 * languages are kept apart. System preferences come from built-in defaults until a response is
 * set, then from that response, and after a reset from the stored copy. The singletons are reset
 * before and after each test, and once midway in the last test to stand for a new process.
 */
package sa.elraro.makkahbuses.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesResponse;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;

/** Login state, the selected language and the system preferences with their fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    /**
     * A system-preferences response with a refresh interval of 30 and a soon offset of 120 under
     * eta, Hijri as the default calendar, and two locales, each with its own currency symbol and
     * no other fields.
     */
    private static final String PREFERENCES = "{\"eta\":{\"nowNegativeOffset\":-5,\"nowPositiveOffset\":5,"
            + "\"refreshInterval\":30,\"soonOffset\":120},"
            + "\"calendarPreferences\":{\"showCalendarPreference\":true,\"defaultCalendarType\":\"HIJRI\"},"
            + "\"localisation\":{\"locales\":[{\"languageTag\":\"en-gb\",\"currencySymbol\":\"SAR\"},"
            + "{\"languageTag\":\"ar-sa\",\"currencySymbol\":\"ر.س\"}]}}";

    private Context mContext;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestSupport.resetSingletons();
    }

    @Test
    public void accountDataIsOnlyGivenWhileLoggedIn() {
        SharedPreferences prefs = mContext.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        // The account number and data are written without the logged-in flag, so UserData must
        // hold them back.
        prefs.edit().putString("userAccountNumber", "1001")
                .putString("userAccountData", "{\"accountNumber\":\"1001\"}").commit();
        UserData userData = UserData.getInstance(mContext);
        assertFalse(userData.isUserLoggedIn());
        assertEquals("", userData.getUserAccountNumber());
        assertNull(userData.getUserData());

        // The same UserData instance now returns the stored account, so it checks the flag on each
        // call rather than when it was created.
        prefs.edit().putBoolean("userLoggedIn", true).commit();
        assertEquals("1001", userData.getUserAccountNumber());
        assertEquals("1001", userData.getUserData().getAccountNumber());

        // Clearing logs the user out as well as dropping the data, since isUserLoggedIn turns
        // false again.
        userData.clearUserData();
        assertFalse(userData.isUserLoggedIn());
        assertNull(userData.getUserData());
    }

    @Test
    public void languageIsKeptApartForGuestsAndLoggedInUsers() {
        UserData userData = UserData.getInstance(mContext);
        assertEquals("en-gb", Tools.getLanguageFromSharedPref(mContext));
        // As a guest, the chosen language is what Tools reads back from the preferences.
        userData.selectLanguage("ar-sa");
        assertEquals("ar-sa", Tools.getLanguageFromSharedPref(mContext));

        mContext.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putBoolean("userLoggedIn", true).commit();
        // Once logged in, the guest's ar-sa choice does not apply and the language falls back to
        // en-gb.
        assertEquals("en-gb", userData.getSelectedLanguage());
    }

    @Test
    public void systemPreferencesFallBackToDefaultsThenToTheStoredCopy() {
        DataManager dataManager = DataManager.getInstance(mContext);
        // No response has been set, so every getter below answers from its default: Gregorian, a
        // refresh interval of 15, BUS as the first trip mode and the SAR symbol.
        assertNull(dataManager.getSystemPreferences());
        assertEquals("GREGORIAN", dataManager.getDefaultCalendarType());
        assertEquals(15, dataManager.getEta().getRefreshInterval());
        assertEquals("BUS", dataManager.getTripModes().get(0).getType());
        assertEquals("SAR", dataManager.getCurrencySymbol());

        // Gson maps the JSON onto the response type, and from here on the getters read it; for
        // example 1234.5 is formatted as 1,234.50 followed by the en-gb symbol.
        dataManager.setSystemPreferences(new Gson().fromJson(PREFERENCES, SystemPreferencesResponse.class));
        assertEquals("HIJRI", dataManager.getDefaultCalendarType());
        assertEquals(30, dataManager.getEta().getRefreshInterval());
        assertTrue(dataManager.isShowCalendarPreference());
        // a locale that leaves out its separators formats prices with the English ones
        assertEquals("1,234.50 SAR", FormatManager.formatPrice(mContext, 1234.5));
        UserData.getInstance(mContext).selectLanguage("ar-sa");
        // With ar-sa selected, the symbol comes from the response's ar-sa locale instead.
        assertEquals("ر.س", dataManager.getCurrencySymbol());

        // a new process reads the stored copy
        TestSupport.resetSingletons();
        // After the reset, a new DataManager finds the response that setSystemPreferences stored,
        // so the soon offset is still 120.
        SystemPreferencesResponse stored = DataManager.getInstance(mContext).getSystemPreferences();
        assertEquals(120, stored.getEta().getSoonOffset());
        // The ar-sa choice also outlives the reset, so the locale picked from the stored response
        // is ar-sa.
        assertEquals("ar-sa", Tools.getSysPrefLocale(mContext).getLanguageTag());
    }
}
