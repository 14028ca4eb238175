/*
 * Bundles a success flag, an AccountNumberResponse, an int error code and a message. All four are
 * set together by the constructor and exposed only through getters, so they stay as built.
 * toString lists all four fields.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.AccountNumberResponse;

public class AccountNumberForCompleteAccountReceivedEvent
{
    private boolean isSuccessful;
    private AccountNumberResponse accountNumberResponse;
    private int errorCode;
    private String message;


    /**
     * No argument is checked or defaulted. The error code and message are kept even when
     * isSuccessful is true, and the response is kept even when it is false.
     */
    public AccountNumberForCompleteAccountReceivedEvent(boolean isSuccessful,
                                                        AccountNumberResponse accountNumberResponse,
                                                        int errorCode, String message)
    {
        this.isSuccessful = isSuccessful;
        this.accountNumberResponse = accountNumberResponse;
        this.errorCode = errorCode;
        this.message = message;
    }


    public boolean isSuccessful()
    {
        return isSuccessful;
    }


    /**
     * Returns the AccountNumberResponse field, even though the getter is named getAccountData.
     * Callers must use this name to reach the response.
     */
    public AccountNumberResponse getAccountData()
    {
        return accountNumberResponse;
    }


    public int getErrorCode()
    {
        return errorCode;
    }


    public String getMessage()
    {
        return message;
    }


    /**
     * The response is rendered through its own toString or as null, and the message is quoted.
     */
    @Override
    public String toString()
    {
        return "AccountNumberForCompleteAccountReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", accountNumberResponse=" + accountNumberResponse +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
