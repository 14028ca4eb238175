/*
 * A field-less signal whose type alone tells receivers the welcome screen language was switched.
 */
package sa.elraro.makkahbuses.eventbus;

public class WelcomeScreenLanguageSwitchEvent {

    public WelcomeScreenLanguageSwitchEvent() {
    }
}
