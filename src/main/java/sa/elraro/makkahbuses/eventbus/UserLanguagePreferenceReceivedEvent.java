/*
 * Wraps a single user preference response for the language setting; only that response is set by
 * the constructor and read back.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.UserPreferenceResponse;

public class UserLanguagePreferenceReceivedEvent {

    private boolean isSuccessful;
    private UserPreferenceResponse userLanguagePref;

    public UserLanguagePreferenceReceivedEvent(UserPreferenceResponse userLanguagePref) {
        this.userLanguagePref = userLanguagePref;
    }

    public UserPreferenceResponse getUserLanguagePref() {
        return userLanguagePref;
    }

    @Override
    public String toString() {
        // The output shows only the preference response, printed through its own toString.
        return "UserLanguagePreferenceReceivedEvent{" +
                "userLanguagePref=" + userLanguagePref +
                '}';
    }
}
