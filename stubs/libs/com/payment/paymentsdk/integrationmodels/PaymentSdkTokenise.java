/*
 * Stand-in for the PayTabs Android SDK (com.payment.paymentsdk), which no registry here serves,
 * with only the members the app calls. It is a billing service: this stand-in never completes a
 * payment.
 */
package com.payment.paymentsdk.integrationmodels;

/**
 * Whether the card is saved as a token for later payments. The server sends the mode as an
 * ordinal (values()[i]), the app's one use, so only the order of the constants counts; they are
 * named by it.
 */
public enum PaymentSdkTokenise {
    MODE_0,
    MODE_1,
    MODE_2,
    MODE_3
}
