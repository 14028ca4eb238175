/*
 * Holds QR code data and its expiration timestamp, both kept as strings. The SerializedName
 * annotations tie each field to a Gson JSON key, so renaming a field does not change the key it is
 * read from.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

public class CreditQrCodeDataResponse {

    @SerializedName("qrCodeData")
    private String qrCodeData;

    /**
     * The timestamp stays a string, and nothing here parses it.
     */
    @SerializedName("expirationTimestamp")
    private String expirationTimestamp;

    public CreditQrCodeDataResponse(String qrCodeData, String expirationTimestamp) {
        this.qrCodeData = qrCodeData;
        this.expirationTimestamp = expirationTimestamp;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }

    public String getExpirationTimestamp() {
        return expirationTimestamp;
    }

    @Override
    public String toString() {
        return "CreditQrCodeDataResponse{" +
                "qrCodeData='" + qrCodeData + '\'' +
                ", expirationTimestamp='" + expirationTimestamp + '\'' +
                '}';
    }
}
