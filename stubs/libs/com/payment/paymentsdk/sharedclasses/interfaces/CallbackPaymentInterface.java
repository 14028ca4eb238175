/*
 * Stand-in for the PayTabs Android SDK (com.payment.paymentsdk), which no registry here serves,
 * with only the members the app calls. It is a billing service: this stand-in never completes a
 * payment.
 */
package com.payment.paymentsdk.sharedclasses.interfaces;

import com.payment.paymentsdk.integrationmodels.PaymentSdkError;
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails;

/**
 * Told how a card payment started with PaymentSdkActivity.startCardPayment ended.
 */
public interface CallbackPaymentInterface {

    void onError(PaymentSdkError paymentSdkError);

    void onPaymentFinish(PaymentSdkTransactionDetails paymentSdkTransactionDetails);

    void onPaymentCancel();
}
