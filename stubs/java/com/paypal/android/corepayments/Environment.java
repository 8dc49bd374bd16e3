package com.paypal.android.corepayments;

/**
 * Stand-in for the PayPal Android SDK's environments (PayPal Android SDK, core payments; PayPal is
 * a billing service that can't be had here).
 */
public enum Environment {
    LIVE
}
