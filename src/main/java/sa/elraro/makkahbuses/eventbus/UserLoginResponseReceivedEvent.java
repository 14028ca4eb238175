/*
 * Holds the outcome of a login request: a success flag, the login response, and an error code and
 * message, each stored once by the constructor.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.UserLoginResponse;

public class UserLoginResponseReceivedEvent {

    private boolean isSuccessful;
    private UserLoginResponse userLoginResponse;
    private int errorCode;
    private String errorMessage;

    /**
     * The parameter is spelled isSuccessfull but is copied into isSuccessful; nothing is
     * validated, so a failed login may carry a null response.
     */
    public UserLoginResponseReceivedEvent(boolean isSuccessfull, UserLoginResponse userLoginResponse, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessfull;
        this.userLoginResponse = userLoginResponse;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public UserLoginResponse getUserLoginResponse() {
        return userLoginResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Example: (false, null, 1, "x") prints UserLoginResponseReceivedEvent{isSuccessful=false,
        // userLoginResponse=null, errorCode=1, errorMessage='x'}.
        return "UserLoginResponseReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", userLoginResponse=" + userLoginResponse +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
