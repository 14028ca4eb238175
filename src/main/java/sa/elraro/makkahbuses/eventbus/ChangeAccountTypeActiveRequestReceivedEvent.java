/*
 * Reports the outcome of fetching change-account-type requests: a success flag, the list of
 * requests, and an error code and message for the failure case. All four values are fixed in the
 * constructor and exposed through getters with no checks, so receivers should test isSuccessful
 * before trusting the list.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.ChangeAccountTypeRequest;

public class ChangeAccountTypeActiveRequestReceivedEvent {
    private boolean isSuccessful;
    /**
     * Held by reference, not copied, so a receiver that edits the returned list changes the list
     * inside this event.
     */
    private ArrayList<ChangeAccountTypeRequest> changeAccountTypeRequests;
    private int errorCode;
    private String errorMessage;

    public ChangeAccountTypeActiveRequestReceivedEvent(boolean isSuccessful,
                                                       ArrayList<ChangeAccountTypeRequest> changeAccountTypeRequest,
                                                       int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.changeAccountTypeRequests = changeAccountTypeRequest;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<ChangeAccountTypeRequest> getChangeAccountTypeRequests() {
        return changeAccountTypeRequests;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ChangeAccountTypeActiveRequestReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", changeAccountTypeRequests=" + changeAccountTypeRequests +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
