/*
 * Stand-in for the PayTabs Android SDK (com.payment.paymentsdk), which no registry here serves,
 * with only the members the app calls. It is a billing service: this stand-in never completes a
 * payment.
 */
package com.payment.paymentsdk;

import android.graphics.drawable.Drawable;

import com.payment.paymentsdk.integrationmodels.PaymentSdkBillingDetails;
import com.payment.paymentsdk.integrationmodels.PaymentSdkLanguageCode;
import com.payment.paymentsdk.integrationmodels.PaymentSdkTokenFormat;
import com.payment.paymentsdk.integrationmodels.PaymentSdkTokenise;
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionType;

/**
 * The settings of one card payment: merchant profile and keys, cart, form and billing details.
 * build() hands back the builder itself, which is what the callers keep and pass on.
 */
public class PaymentSdkConfigBuilder {

    private final String mProfileId;
    private final String mServerKey;
    private final String mClientKey;
    private final double mAmount;
    private final String mCurrency;
    private String mCartDescription;
    private PaymentSdkLanguageCode mLanguageCode;
    private String mCartId;
    private boolean mShowBillingInfo;
    private boolean mShowShippingInfo;
    private boolean mForceShippingInfo;
    private String mScreenTitle;
    private Drawable mMerchantIcon;
    private PaymentSdkBillingDetails mBillingData;
    private String mMerchantCountryCode;
    private PaymentSdkTransactionType mTransactionType;
    private PaymentSdkTokenise mTokenise;
    private PaymentSdkTokenFormat mTokenFormat;
    private long mPaymentExpiry;

    public PaymentSdkConfigBuilder(String profileId, String serverKey, String clientKey,
                                   double amount, String currency) {
        mProfileId = profileId;
        mServerKey = serverKey;
        mClientKey = clientKey;
        mAmount = amount;
        mCurrency = currency;
    }

    public PaymentSdkConfigBuilder setCartDescription(String cartDescription) {
        mCartDescription = cartDescription;
        return this;
    }

    public PaymentSdkConfigBuilder setLanguageCode(PaymentSdkLanguageCode languageCode) {
        mLanguageCode = languageCode;
        return this;
    }

    public PaymentSdkConfigBuilder setCartId(String cartId) {
        mCartId = cartId;
        return this;
    }

    public PaymentSdkConfigBuilder showBillingInfo(boolean show) {
        mShowBillingInfo = show;
        return this;
    }

    public PaymentSdkConfigBuilder showShippingInfo(boolean show) {
        mShowShippingInfo = show;
        return this;
    }

    public PaymentSdkConfigBuilder forceShippingInfo(boolean force) {
        mForceShippingInfo = force;
        return this;
    }

    public PaymentSdkConfigBuilder setScreenTitle(String screenTitle) {
        mScreenTitle = screenTitle;
        return this;
    }

    public PaymentSdkConfigBuilder setMerchantIcon(Drawable merchantIcon) {
        mMerchantIcon = merchantIcon;
        return this;
    }

    public PaymentSdkConfigBuilder setBillingData(PaymentSdkBillingDetails billingData) {
        mBillingData = billingData;
        return this;
    }

    public PaymentSdkConfigBuilder setMerchantCountryCode(String merchantCountryCode) {
        mMerchantCountryCode = merchantCountryCode;
        return this;
    }

    public PaymentSdkConfigBuilder setTransactionType(PaymentSdkTransactionType transactionType) {
        mTransactionType = transactionType;
        return this;
    }

    public PaymentSdkConfigBuilder setTokenise(PaymentSdkTokenise tokenise, PaymentSdkTokenFormat tokenFormat) {
        mTokenise = tokenise;
        mTokenFormat = tokenFormat;
        return this;
    }

    /**
     * @param paymentExpiry how long the payment form stays open, as the callers count it (1200)
     */
    public PaymentSdkConfigBuilder setPaymentExpiry(long paymentExpiry) {
        mPaymentExpiry = paymentExpiry;
        return this;
    }

    public PaymentSdkConfigBuilder build() {
        return this;
    }
}
