/*
 * Carries a success flag, an AccountGrantedAccessInfoResponse, an int error code and an error
 * message. All four are set once in the constructor and read through getters.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.AccountGrantedAccessInfoResponse;

public class AccountGrantedAccessInfoReceivedEvent
{
    private boolean isSuccessful;
    private AccountGrantedAccessInfoResponse accountGrantedAccessInfoResponse;
    private int errorCode;
    private String errorMessage;


    /**
     * The arguments are stored as given, and none of them is derived from another. A null response
     * together with a true flag is not rejected.
     */
    public AccountGrantedAccessInfoReceivedEvent(boolean isSuccessful,
                                                 AccountGrantedAccessInfoResponse accountGrantedAccessInfoResponse,
                                                 int errorCode, String errorMessage)
    {
        this.isSuccessful = isSuccessful;
        this.accountGrantedAccessInfoResponse = accountGrantedAccessInfoResponse;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }


    public boolean isSuccessful()
    {
        return isSuccessful;
    }


    public AccountGrantedAccessInfoResponse getAccountGrantedAccessInfoResponse()
    {
        return accountGrantedAccessInfoResponse;
    }


    public int getErrorCode()
    {
        return errorCode;
    }


    /**
     * No toString override exists here, so printing this object gives Object's default
     * class-name-and-hash text rather than the field values.
     */
    public String getErrorMessage()
    {
        return errorMessage;
    }
}
