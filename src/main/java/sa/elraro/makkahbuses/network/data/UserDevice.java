/*
 * Describes one device linked to the user's account, as decoded by Gson from a JSON object. The
 * SerializedName keys fix which JSON property fills each field. Timestamps and the IP address stay
 * as raw strings, with no parsing or validation, and the getters return them unchanged. Instances
 * arrive inside UserDevicesGeneralResponse's device list.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

public class UserDevice {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("deviceModel")
    private String deviceModel;
    @SerializedName("operatingSystem")
    private String operatingSystem;
    /**
     * Access times are kept exactly as the server sends them; any date parsing must happen where
     * they are displayed.
     */
    @SerializedName("firstTimeAccess")
    private String firstTimeAccess;
    @SerializedName("lastTimeAccess")
    private String lastTimeAccess;
    /**
     * A primitive, so a missing isBlocked key decodes as false.
     */
    @SerializedName("isBlocked")
    private boolean isBlocked;
    /**
     * Comes from the server's JSON rather than any check on this device. A missing key decodes as
     * false.
     */
    @SerializedName("isCurrentDevice")
    private boolean isCurrentDevice;
    @SerializedName("lastAccessIpAddress")
    private String lastAccessIpAddress;
    @SerializedName("deviceType")
    private String deviceType;
    /**
     * Kept as a raw string; it may be null when the JSON omits the key.
     */
    @SerializedName("blockedAt")
    private String blockedAt;

    /**
     * Gson does not call this constructor when decoding; it serves code that builds devices by
     * hand.
     */
    public UserDevice(String id, String name, String deviceModel, String operatingSystem, String firstTimeAccess, String lastTimeAccess, boolean isBlocked, boolean isCurrentDevice, String lastAccessIpAddress, String deviceType, String blockedAt) {
        this.id = id;
        this.name = name;
        this.deviceModel = deviceModel;
        this.operatingSystem = operatingSystem;
        this.firstTimeAccess = firstTimeAccess;
        this.lastTimeAccess = lastTimeAccess;
        this.isBlocked = isBlocked;
        this.isCurrentDevice = isCurrentDevice;
        this.lastAccessIpAddress = lastAccessIpAddress;
        this.deviceType = deviceType;
        this.blockedAt = blockedAt;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public String getFirstTimeAccess() {
        return firstTimeAccess;
    }

    public String getLastTimeAccess() {
        return lastTimeAccess;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isCurrentDevice() {
        return isCurrentDevice;
    }

    public String getLastAccessIpAddress() {
        return lastAccessIpAddress;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getBlockedAt() {
        return blockedAt;
    }

    @Override
    public String toString() {
        // Prints every field, including the last access IP address.
        return "UserDevice{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", operatingSystem='" + operatingSystem + '\'' +
                ", firstTimeAccess='" + firstTimeAccess + '\'' +
                ", lastTimeAccess='" + lastTimeAccess + '\'' +
                ", isBlocked=" + isBlocked +
                ", isCurrentDevice=" + isCurrentDevice +
                ", lastAccessIpAddress='" + lastAccessIpAddress + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", blockedAt='" + blockedAt + '\'' +
                '}';
    }
}
