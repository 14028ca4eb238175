/*
 * Carries a success flag, an AccountDataResponse, an int error code and a message, all set by one
 * constructor and returned by getters. It has the same four-field layout as
 * AccountDataForLoginReceivedEvent but is a separate type.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.AccountDataResponse;

public class AccountDataReceivedEvent
{
    private boolean isSuccessful;
    private AccountDataResponse accountData;
    private int errorCode;
    private String message;


    /**
     * The constructor assigns every argument with no checks or defaults. The flag, response, code
     * and message can therefore be combined in any way, and receivers must rely on isSuccessful to
     * know which fields are meaningful.
     */
    public AccountDataReceivedEvent(boolean isSuccessful,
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
     * accountData is rendered through its own toString, or as null. The message is quoted, so a
     * null message prints as message='null'.
     */
    @Override
    public String toString()
    {
        return "AccountDataReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", accountData=" + accountData +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
