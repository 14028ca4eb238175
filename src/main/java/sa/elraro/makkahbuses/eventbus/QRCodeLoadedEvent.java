/*
 * Carries either a loaded QR code with its expiration timestamp or an error code and message. The
 * two constructors choose which pair is filled, and the other pair keeps Java defaults.
 */
package sa.elraro.makkahbuses.eventbus;

public class QRCodeLoadedEvent {

    private boolean isSuccessful;
    private int errorCode;
    private String message;
    private String qrCodeData;
    private String expirationTimestamp;

    /**
     * For the success case errorCode stays 0 and message stays null.
     */
    public QRCodeLoadedEvent(boolean isSuccessful, String qrCodeData, String expirationTimestamp) {
        this.isSuccessful = isSuccessful;
        this.qrCodeData = qrCodeData;
        this.expirationTimestamp = expirationTimestamp;
    }

    /**
     * For the failure case qrCodeData and expirationTimestamp stay null.
     */
    public QRCodeLoadedEvent(boolean isSuccessful, int errorCode, String message) {
        this.isSuccessful = isSuccessful;
        this.errorCode = errorCode;
        this.message = message;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }

    public String getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Prints both the data and the error fields, so one group always shows its defaults.
     */
    @Override
    public String toString() {
        return "QRCodeLoadedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", qrCodeData='" + qrCodeData + '\'' +
                ", expirationTimestamp='" + expirationTimestamp + '\'' +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
