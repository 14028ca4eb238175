/*
 * Carries the result of loading a user's penalties: a success flag, the general penalties
 * response, and an error code and message, set by the constructor and exposed through getters.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.UserPenaltiesGeneralResponse;

public class UserPenaltiesReceivedEvent {

    private boolean isSuccessful;
    private UserPenaltiesGeneralResponse userPenaltiesGeneralResponse;
    private int errorCode;
    private String errorMessage;

    /**
     * Values are stored unchanged and nothing stops a null response, so receivers should check
     * isSuccessful before reading it.
     */
    public UserPenaltiesReceivedEvent(boolean isSuccessful, UserPenaltiesGeneralResponse userPenaltiesGeneralResponse, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.userPenaltiesGeneralResponse = userPenaltiesGeneralResponse;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public UserPenaltiesGeneralResponse getUserPenaltiesGeneralResponse() {
        return userPenaltiesGeneralResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // The response object is printed through its own toString, so this output is only as
        // detailed as that method.
        return "UserPenaltiesReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", userPenaltiesGeneralResponse=" + userPenaltiesGeneralResponse +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
