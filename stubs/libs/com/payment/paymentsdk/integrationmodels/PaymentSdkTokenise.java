/*
 * Stand-in for the PayTabs Android SDK (com.payment.paymentsdk), which no registry here serves,
 * with only the members the app calls. It is a billing service: this stand-in never completes a
 * payment.
 */
package com.payment.paymentsdk.integrationmodels;

/**
 * Whether the card is saved as a token for later payments. The server sends the mode as an
 * ordinal (values()[i]), so the order is the one the project's notes give for this SDK.
 */
public enum PaymentSdkTokenise {
    NONE,
    USER_OPTIONAL,
    USER_MANDATORY,
    MERCHANT_MANDATORY
}
