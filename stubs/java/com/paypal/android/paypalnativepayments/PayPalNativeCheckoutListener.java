package com.paypal.android.paypalnativepayments;

import com.paypal.android.corepayments.PayPalSDKError;

/**
 * Stand-in for the PayPal native checkout listener (PayPal Android SDK, native payments;
 * PayPal is a billing service that can't be had here): told how a checkout goes, on the main
 * thread.
 */
public interface PayPalNativeCheckoutListener {

    void onPayPalCheckoutStart();

    void onPayPalCheckoutSuccess(PayPalNativeCheckoutResult result);

    void onPayPalCheckoutFailure(PayPalSDKError error);

    void onPayPalCheckoutCanceled();
}
