package sa.elraro.makkahbuses.network.data.sysetmPref;

/**
 * The captcha section of the system preferences. The app shows no captcha and reads none of its
 * settings, so it keeps none.
 */
public class CaptchaPreferences {
}
