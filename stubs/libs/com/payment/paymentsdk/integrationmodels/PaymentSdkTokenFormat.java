/*
 * Stand-in for the PayTabs Android SDK (com.payment.paymentsdk), which no registry here serves,
 * with only the members the app calls. It is a billing service: this stand-in never completes a
 * payment.
 */
package com.payment.paymentsdk.integrationmodels;

/**
 * The format of the token a saved card gets.
 */
public abstract class PaymentSdkTokenFormat {

    /**
     * A token of 32 hexadecimal digits.
     */
    public static class Hex32Format extends PaymentSdkTokenFormat {
    }
}
