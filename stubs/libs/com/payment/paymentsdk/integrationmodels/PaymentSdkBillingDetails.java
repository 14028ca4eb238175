/*
 * Stand-in for the PayTabs Android SDK (com.payment.paymentsdk), which no registry here serves,
 * with only the members the app calls. It is a billing service: this stand-in never completes a
 * payment.
 */
package com.payment.paymentsdk.integrationmodels;

/**
 * The buyer's billing details, in the order the app's callers pass and name them.
 */
public class PaymentSdkBillingDetails {

    private final String mCity;
    private final String mCountryCode;
    private final String mEmail;
    private final String mName;
    private final String mPhone;
    private final String mState;
    private final String mAddressLine;
    private final String mZip;

    public PaymentSdkBillingDetails(String city, String countryCode, String email, String name,
                                    String phone, String state, String addressLine, String zip) {
        mCity = city;
        mCountryCode = countryCode;
        mEmail = email;
        mName = name;
        mPhone = phone;
        mState = state;
        mAddressLine = addressLine;
        mZip = zip;
    }
}
