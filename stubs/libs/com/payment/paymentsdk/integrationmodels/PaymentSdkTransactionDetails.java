/*
 * Stand-in for the PayTabs Android SDK (com.payment.paymentsdk), which no registry here serves,
 * with only the members the app calls. It is a billing service: this stand-in never completes a
 * payment.
 */
package com.payment.paymentsdk.integrationmodels;

/**
 * The end of a transaction the payment form got through to: whether it succeeded, the payment
 * result with its response message, and the error message.
 */
public class PaymentSdkTransactionDetails {

    private final boolean mIsSuccess;
    private final PaymentResult mPaymentResult;
    private final String mErrorMsg;

    public PaymentSdkTransactionDetails(boolean isSuccess, PaymentResult paymentResult, String errorMsg) {
        mIsSuccess = isSuccess;
        mPaymentResult = paymentResult;
        mErrorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public PaymentResult getPaymentResult() {
        return mPaymentResult;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    /**
     * The answer of the card's issuer, as a message shown to the user.
     */
    public static class PaymentResult {

        private final String mResponseMessage;

        public PaymentResult(String responseMessage) {
            mResponseMessage = responseMessage;
        }

        public String getResponseMessage() {
            return mResponseMessage;
        }
    }
}
