/*
 * Keeps the user's session data in the app's private preferences file "SharePrefDefault". This
 * covers the login flag, the account data stored as Gson JSON, the account number, the short id
 * and the token. The "userLoggedIn" flag gates the reads of account number and account data. It
 * also chooses whether calendar and language go to LoggedUserPrefs or NotLoggedUserPrefs, so each
 * setting exists separately for each state. Within this class the flag is only ever set to false.
 */
package sa.elraro.makkahbuses.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import sa.elraro.makkahbuses.network.data.AccountDataResponse;

public class UserData {
	private static UserData instance;
	private Context appContext;
    private SharedPreferences sharedPref;
    public static String USER_TOKEN = "userToken";


	public static UserData getInstance(Context context) {
		if(instance == null)
			instance = new UserData(context);
		return instance;
	}

	public UserData(Context context) {
		// The application context is kept so the shared instance does not hold on to an activity.
		appContext = context.getApplicationContext();
		sharedPref = appContext.getSharedPreferences(
				"SharePrefDefault", Context.MODE_PRIVATE);

	}

	public String getUserAccountNumber(){
		return sharedPref.getBoolean("userLoggedIn", false) ? sharedPref.getString("userAccountNumber", "") : "";
	}

    public String getUserAfcShortId(){
        return sharedPref.getString("afcShortId", "");
    }

	/**
	 * Returns 0 when there is no logged-in account data; otherwise the stored JSON is parsed
	 * twice, once for the null check and once for the value.
	 */
	public int getRiderTypeID() {
		if(getUserData() != null)
			return getUserData().getAccountType().getRiderType().getRiderTypeId();
		return 0;
	}

	public String getUserRiderType(){
		return getUserData().getAccountType().getRiderType().getName();
	}
	
	/**
	 * Each call parses a fresh object from JSON, so changes to the returned object are not saved
	 * unless it is passed to setUserData.
	 */
	public AccountDataResponse getUserData(){
		if(sharedPref.getBoolean("userLoggedIn", false)){
			String userData = sharedPref.getString("userAccountData", "");
			if(userData.isEmpty()) return null;
			return new Gson().fromJson(userData, AccountDataResponse.class);
		}
		return null;
	}
	
	public void setUserData(AccountDataResponse userData){
		String jsonUserData = new Gson().toJson(userData);
		sharedPref.edit().putString("userAccountData", jsonUserData).apply();
	}

	public boolean isUserLoggedIn(){
		return sharedPref.getBoolean("userLoggedIn", false);
	}

    /**
     * The account JSON and the token stay stored, but getUserData and getUserAccountNumber ignore
     * the stored values once the flag is false.
     */
    public void clearUserData() {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("userLoggedIn", false);
        editor.remove("userAccountNumber");
        editor.remove("userAccessToken");
        editor.remove("loginIdentity");
        editor.apply();
    }

	public String getSelectedCalendar() {
		if (isUserLoggedIn())
			return LoggedUserPrefs.getInstance(appContext).getSelectedCalendar();
		else
			return NotLoggedUserPrefs.getInstance(appContext).getSelectedCalendar();
	}

	public void selectCalendar(String calendar) {
		if (isUserLoggedIn())
			LoggedUserPrefs.getInstance(appContext).selectCalendar(calendar);
		else
			NotLoggedUserPrefs.getInstance(appContext).selectCalendar(calendar);
	}

	public String getSelectedLanguage() {
		if (isUserLoggedIn())
			return LoggedUserPrefs.getInstance(appContext).getSelectedLang();
		else
			return NotLoggedUserPrefs.getInstance(appContext).getSelectedLang();
	}

	public void selectLanguage(String lang) {
		if (isUserLoggedIn())
			LoggedUserPrefs.getInstance(appContext).selectLanguage(lang);
		else
			NotLoggedUserPrefs.getInstance(appContext).selectLanguage(lang);
	}

	public void saveUserToken(String userToken) {
		sharedPref.edit().putString(USER_TOKEN, userToken).apply();
	}

	/**
	 * Returns "" when no token has been saved.
	 */
	public String getUserToken(){
		return sharedPref.contains(USER_TOKEN) ? sharedPref.getString(USER_TOKEN, "") : "";
	}
}
