/*
 * Stand-in for the PayTabs Android SDK (com.payment.paymentsdk), which no registry here serves,
 * with only the members the app calls. It is a billing service: this stand-in never completes a
 * payment.
 */
package com.payment.paymentsdk.integrationmodels;

/**
 * Why a payment could not be made. The message is never null: callers search it for "Timeout".
 */
public class PaymentSdkError {

    private final String mMsg;

    public PaymentSdkError(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
