/*
 * Carries an HTML payment response together with the payment method, a base URL and an error code
 * and message. The fields are set once in the constructor and only read through getters.
 */
package sa.elraro.makkahbuses.eventbus;

public class PaymentHtmlResponseReceivedEvent {

    private boolean isSuccessful;
    private String htmlResponse;
    private String paymentMethod;
    private String responseBaseUrl;
    private int errorCode;
    private String errorMessage;

    /**
     * Each argument is stored as passed; no check ties htmlResponse to isSuccessful, so either may
     * be null or empty regardless of the flag.
     */
    public PaymentHtmlResponseReceivedEvent(boolean isSuccessful, String htmlResponse, String paymentMethod, String responseBaseUrl, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.htmlResponse = htmlResponse;
        this.paymentMethod = paymentMethod;
        this.responseBaseUrl = responseBaseUrl;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getHtmlResponse() {
        return htmlResponse;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getResponseBaseUrl() {
        return responseBaseUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Embeds the whole htmlResponse, so the resulting string grows with the page size.
     */
    @Override
    public String toString() {
        return "PaymentHtmlResponseReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", htmlResponse='" + htmlResponse + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", responseBaseUrl='" + responseBaseUrl + '\'' +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
