/*
 * Bundles a success flag, an AccountNumberResponse, an int error code and a message, each set by
 * the constructor and read through a matching getter. It has the same fields as
 * AccountNumberForCompleteAccountReceivedEvent, but its getter is named getAccountNumberResponse.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.AccountNumberResponse;

public class AccountNumberReceivedEvent
{
    private boolean isSuccessful;
    private AccountNumberResponse accountNumberResponse;
    private int errorCode;
    private String message;


    /**
     * Stores every argument unchanged. Nothing links the error fields to the flag, so receivers
     * check isSuccessful before they trust accountNumberResponse.
     */
    public AccountNumberReceivedEvent(boolean isSuccessful,
                                      AccountNumberResponse accountNumberResponse, int errorCode,
                                      String message)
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


    public AccountNumberResponse getAccountNumberResponse()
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
     * Prints all four fields, with the response through its own toString and the message in single
     * quotes.
     */
    @Override
    public String toString()
    {
        return "AccountNumberReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", accountNumberResponse=" + accountNumberResponse +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
