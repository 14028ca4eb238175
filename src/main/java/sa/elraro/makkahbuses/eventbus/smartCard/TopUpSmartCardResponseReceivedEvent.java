/*
 * Carries the reply to a smart-card top-up request as an event object. Every field is final and
 * there are no setters, so an instance never changes after it is built. The reply comes as an HTML
 * body together with a base URL; a numeric error code and a message sit beside them.
 */
package sa.elraro.makkahbuses.eventbus.smartCard;

public class TopUpSmartCardResponseReceivedEvent {
    private final boolean isSuccessful;
    private final String htmlResponse;
    /**
     * Kept next to the HTML body so a receiver has both the page content and the base URL it came
     * with.
     */
    private final String responseBaseUrl;
    /**
     * A plain int; nothing here marks a value that means "no error", so read it together with
     * isSuccessful().
     */
    private final int errorCode;
    private final String errorMessage;

    public TopUpSmartCardResponseReceivedEvent(boolean isSuccessful, String htmlResponse, String responseBaseUrl, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.htmlResponse = htmlResponse;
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

    public String getResponseBaseUrl() {
        return responseBaseUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // The string contains the full HTML body, so its length grows with the response.
        return "PaymentHtmlResponseReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", htmlResponse='" + htmlResponse + '\'' +
                ", responseBaseUrl='" + responseBaseUrl + '\'' +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
