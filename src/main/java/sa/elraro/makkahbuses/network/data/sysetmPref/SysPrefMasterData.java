/*
 * Carries two master-data values, both kept as raw strings, so a caller that needs a color or a
 * timer number must parse it. Either value may be null, since the constructor accepts anything.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

public class SysPrefMasterData {
    private String defaultRouteColor;
    private String versionRefreshTimer;

    public SysPrefMasterData(String defaultRouteColor, String versionRefreshTimer) {
        this.defaultRouteColor = defaultRouteColor;
        this.versionRefreshTimer = versionRefreshTimer;
    }

    public String getDefaultRouteColor() {
        return defaultRouteColor;
    }

    public String getVersionRefreshTimer() {
        return versionRefreshTimer;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so a null value prints as 'null'.
        return "SysPrefMasterData{" +
                "defaultRouteColor='" + defaultRouteColor + '\'' +
                ", versionRefreshTimer='" + versionRefreshTimer + '\'' +
                '}';
    }
}
