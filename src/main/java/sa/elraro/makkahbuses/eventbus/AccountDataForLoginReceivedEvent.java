/*
 * Bundles four independent values: a success flag, an AccountDataResponse, an int error code and a
 * message string. The constructor sets them all, and read-only getters return them. Because there
 * are no setters, the values a receiver reads are the ones the sender built.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.AccountDataResponse;

public class AccountDataForLoginReceivedEvent
{
    private boolean isSuccessful;
    private AccountDataResponse accountData;
    private int errorCode;
    private String message;


    /**
     * Each value is stored as passed, and nothing ties errorCode or message to isSuccessful. A
     * sender may therefore pass null accountData on failure, or a leftover code on success, and a
     * receiver has to decide from isSuccessful which fields to read.
     */
    public AccountDataForLoginReceivedEvent(boolean isSuccessful,
                                            AccountDataResponse accountData, int errorCode,
                                            String message)
    {
        this.isSuccessful = isSuccessful;
        this.accountData = accountData;
        this.errorCode = errorCode;
        this.message = message;
    }


    public boolean isSuccessful()
    {
        return isSuccessful;
    }


    public AccountDataResponse getAccountData()
    {
        return accountData;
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
     * String concatenation calls accountData's own toString, or prints null if the field is null.
     * The message is wrapped in single quotes.
     */
    @Override
    public String toString()
    {
        return "AccountDataForLoginReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", accountData=" + accountData +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
