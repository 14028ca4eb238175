/*
 * Signals a button press on one entry of a device list, passing which button was pressed together
 * with that device's id and name as plain strings.
 */
package sa.elraro.makkahbuses.eventbus;

public class UserDeviceListItemBtnClickedEvent {

    private String buttonClicked;
    private String deviceId;
    private String deviceName;

    /**
     * The strings are stored as given; nothing here checks buttonClicked against a set of known
     * values.
     */
    public UserDeviceListItemBtnClickedEvent(String buttonClicked, String deviceId, String deviceName) {
        this.buttonClicked = buttonClicked;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    public String getButtonClicked() {
        return buttonClicked;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String toString() {
        return "UserDeviceListItemBtnClickedEvent{" +
                "buttonClicked='" + buttonClicked + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }
}
