/*
 * Signal with no payload, sent when next is pressed on the first onboarding screen.
 */
package sa.elraro.makkahbuses.eventbus;

public class OnboardingFirstScreenNextBtnClickedEvent {

    public OnboardingFirstScreenNextBtnClickedEvent() {
    }
}
