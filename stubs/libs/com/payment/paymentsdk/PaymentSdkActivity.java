/*
 * Stand-in for the PayTabs Android SDK (com.payment.paymentsdk), which no registry here serves,
 * with only the members the app calls. It is a billing service: this stand-in never completes a
 * payment.
 */
package com.payment.paymentsdk;

import android.app.Activity;
import android.os.Handler;

import com.payment.paymentsdk.integrationmodels.PaymentSdkError;
import com.payment.paymentsdk.sharedclasses.interfaces.CallbackPaymentInterface;

/**
 * Starts a card payment. No payment service can be reached from here, so the payment is never
 * made: the outcome, posted to the main thread like an answer from a payment form, is decided by
 * {@link #outcome}, which is {@link Unpaid} unless a test puts its own there.
 */
public class PaymentSdkActivity {

    /**
     * Decides how a started card payment ends, by calling one of the callback's methods.
     */
    public interface Outcome {
        void finish(Activity activity, PaymentSdkConfigBuilder config, CallbackPaymentInterface callback);
    }

    /**
     * The payment is not made. It ends in onError, which every caller handles as a failed
     * payment; a finish with isSuccess() false would not do, since an anonymous purchase treats
     * any finish as paid. The message has no "Timeout" in it, so callers don't report an expired
     * session.
     */
    public static class Unpaid implements Outcome {
        @Override
        public void finish(Activity activity, PaymentSdkConfigBuilder config, CallbackPaymentInterface callback) {
            callback.onError(new PaymentSdkError("Payment declined: no payment service is available"));
        }
    }

    // Only code among the tests replaces this.
    public static Outcome outcome = new Unpaid();

    public static void startCardPayment(Activity activity, PaymentSdkConfigBuilder config,
                                        CallbackPaymentInterface callback) {
        // The outcome in place now decides, even if it is replaced before the post runs.
        Outcome decider = outcome;
        new Handler(activity.getMainLooper()).post(() -> decider.finish(activity, config, callback));
    }
}
