/*
 * Carries a success flag, an AccountPaymentLimitsResponse, an int error code and an error message.
 * The constructor fixes all four, getters return them, and toString renders them on one line. With
 * no setters, every receiver of the same instance reads identical values.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.AccountPaymentLimitsResponse;

public class AccountPaymentLimitsReceivedEvent
{
    private boolean isSuccessful;
    private AccountPaymentLimitsResponse accountPaymentLimits;
    private int errorCode;
    private String errorMessage;


    /**
     * Nothing is validated. A failure may carry a null accountPaymentLimits, and a success may
     * still carry a nonzero errorCode, because the code does not enforce either case.
     */
    public AccountPaymentLimitsReceivedEvent(boolean isSuccessful,
                                             AccountPaymentLimitsResponse accountPaymentLimits,
                                             int errorCode, String errorMessage)
    {
        this.isSuccessful = isSuccessful;
        this.accountPaymentLimits = accountPaymentLimits;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }


    public boolean isSuccessful()
    {
        return isSuccessful;
    }


    public AccountPaymentLimitsResponse getAccountPaymentLimits()
    {
        return accountPaymentLimits;
    }


    public int getErrorCode()
    {
        return errorCode;
    }


    public String getErrorMessage()
    {
        return errorMessage;
    }


    /**
     * The limits object is shown through its own toString, or as null. The error message appears
     * inside single quotes.
     */
    @Override
    public String toString()
    {
        return "AccountPaymentLimitsReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", accountPaymentLimits=" + accountPaymentLimits +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
