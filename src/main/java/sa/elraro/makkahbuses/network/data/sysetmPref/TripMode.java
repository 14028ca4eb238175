/*
 * Holds one trip mode option: a type string, an enabled flag, and a selection flag that starts
 * from the default-selected constructor argument and can be changed later through setSelected.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

public class TripMode {
    private boolean enabled;
    private String type;
    /**
     * Boxed Boolean, so it stays null when the constructor gets null, and a caller that unboxes
     * getSelected() would then throw a NullPointerException.
     */
    private Boolean isSelected;

    public TripMode(boolean enabled, String type, Boolean isTripDefaultSelected) {
        this.enabled = enabled;
        this.type = type;
        isSelected = isTripDefaultSelected;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getType() {
        return type;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setType(String type) {
        this.type = type;
    }


    @Override
    public String toString() {
        return "TripMode{" +
                "enabled=" + enabled +
                ", type='" + type + '\'' +
                '}';
    }
}
