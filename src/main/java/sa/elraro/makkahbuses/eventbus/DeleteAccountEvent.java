/*
 * Reports the result of an account-deletion request, keeping the raw OkHttp ResponseBody together
 * with a success flag and an error message.
 */
package sa.elraro.makkahbuses.eventbus;

import okhttp3.ResponseBody;

public class DeleteAccountEvent {
    private boolean isSuccessful;
    /**
     * A raw OkHttp body can be read only once and should be closed after use.
     */
    private ResponseBody response;
    private String errorMessage;

    public DeleteAccountEvent(boolean isSuccessful, ResponseBody response, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.response = response;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ResponseBody getResponse() {
        return response;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
