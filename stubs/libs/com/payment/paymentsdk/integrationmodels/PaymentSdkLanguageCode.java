/*
 * Stand-in for the PayTabs Android SDK (com.payment.paymentsdk), which no registry here serves,
 * with only the members the app calls. It is a billing service: this stand-in never completes a
 * payment.
 */
package com.payment.paymentsdk.integrationmodels;

/**
 * The language of the payment form.
 */
public enum PaymentSdkLanguageCode {
    EN,
    AR
}
