/*
 * Signal with no payload, sent when the language is switched from the more screen.
 */
package sa.elraro.makkahbuses.eventbus;

public class MoreFragmentLanguageSwitchEvent {
    public MoreFragmentLanguageSwitchEvent() {
    }
}
