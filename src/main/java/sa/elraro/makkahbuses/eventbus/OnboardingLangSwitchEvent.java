/*
 * Signal with no payload, sent when the language is switched during onboarding.
 */
package sa.elraro.makkahbuses.eventbus;

public class OnboardingLangSwitchEvent {
    public OnboardingLangSwitchEvent() {
    }
}
