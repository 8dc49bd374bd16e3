package com.paypal.android.corepayments;

/**
 * Stand-in for the PayPal Android SDK's error (PayPal Android SDK, core payments; PayPal is a
 * billing service that can't be had here). The stand-in checkout ends in a cancel unless a test
 * approves it, so it raises none; the app's listener receives it in onPayPalCheckoutFailure.
 */
public class PayPalSDKError extends Exception {
}
