/*
 * Delivers the result of requesting credit QR code data: a success flag, the QR data response, and
 * an error code and message for failures. The four values are set only in the constructor and
 * returned as they are, with no check that the data is present when the flag is true.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.CreditQrCodeDataResponse;

public class CreditQrCodeDataReceivedEvent {
    private boolean isSuccessful;
    private CreditQrCodeDataResponse creditQrCodeData;
    private int errorCode;
    private String errorMessage;

    public CreditQrCodeDataReceivedEvent(boolean isSuccessful, CreditQrCodeDataResponse creditQrCodeData, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.creditQrCodeData = creditQrCodeData;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public CreditQrCodeDataResponse getCreditQrCodeData() {
        return creditQrCodeData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Prints all four fields for logging.
     */
    @Override
    public String toString() {
        return "CreditQrCodeDataReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", creditQrCodeData=" + creditQrCodeData +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
