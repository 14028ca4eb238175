/*
 * Records that a device dialog's confirm button was pressed, carrying the dialog type string and
 * the device id so a receiver can tell which action and which device apply.
 */
package sa.elraro.makkahbuses.eventbus;

public class UserDeviceDialogConfirmBtnClickedEvent {

    private String dialogType;
    private String deviceId;

    public UserDeviceDialogConfirmBtnClickedEvent(String dialogType, String deviceId) {
        this.dialogType = dialogType;
        this.deviceId = deviceId;
    }

    public String getDialogType() {
        return dialogType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "UserDeviceDialogConfirmBtnClickedEvent{" +
                "dialogType='" + dialogType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
