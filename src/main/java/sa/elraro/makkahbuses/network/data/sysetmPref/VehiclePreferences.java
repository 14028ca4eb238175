/*
 * Holds one vehicle display setting: whether the map shows an info bubble. The value is set at
 * construction and can be changed later through the setter.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

public class VehiclePreferences {
    private boolean displayMapInfoBubble;

    public VehiclePreferences(boolean displayMapInfoBubble) {
        this.displayMapInfoBubble = displayMapInfoBubble;
    }

    public boolean isDisplayMapInfoBubble() {
        return displayMapInfoBubble;
    }

    public void setDisplayMapInfoBubble(boolean displayMapInfoBubble) {
        this.displayMapInfoBubble = displayMapInfoBubble;
    }

    @Override
    public String toString() {
        return "VehiclePreferences{" +
                "displayMapInfoBubble=" + displayMapInfoBubble +
                '}';
    }
}
