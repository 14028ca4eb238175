/*
 * Signals a logout, with a final flag set at construction that tells subscribers whether the
 * logout was automatic.
 */
package sa.elraro.makkahbuses.eventbus;

public class LogoutEvent {
    private final boolean isAutoLogout;

    public LogoutEvent(boolean isAutoLogout) {
        this.isAutoLogout = isAutoLogout;
    }

    public boolean isAutoLogout() {
        return isAutoLogout;
    }
}
