/*
 * Stand-in for the PayTabs Android SDK (com.payment.paymentsdk), which no registry here serves,
 * with only the members the app calls. It is a billing service: this stand-in never completes a
 * payment.
 */
package com.payment.paymentsdk.integrationmodels;

/**
 * SALE charges the card at once; AUTH only holds the amount, to be captured later.
 */
public enum PaymentSdkTransactionType {
    SALE,
    AUTH
}
