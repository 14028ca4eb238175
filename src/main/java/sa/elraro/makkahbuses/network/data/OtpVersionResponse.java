/*
 * Holds two version values reported together: a numeric build version as a long and a network data
 * version as a string, both fixed at construction.
 */
package sa.elraro.makkahbuses.network.data;

public class OtpVersionResponse {
    private long otpBuildVersion;
    private String networkDataVersion;

    public OtpVersionResponse(long otpBuildVersion, String networkDataVersion) {
        this.otpBuildVersion = otpBuildVersion;
        this.networkDataVersion = networkDataVersion;
    }

    public long getOtpBuildVersion() {
        return otpBuildVersion;
    }

    public String getNetworkDataVersion() {
        return networkDataVersion;
    }

    /**
     * Prints both values for debugging; only the string value is quoted.
     */
    @Override
    public String toString() {
        return "OtpVersionResponse{" +
                "otpBuildVersion=" + otpBuildVersion +
                ", networkDataVersion='" + networkDataVersion + '\'' +
                '}';
    }
}
