package com.paypal.checkout.createorder;

/**
 * Stand-in for the PayPal Checkout SDK's order intents (PayPal Checkout SDK; PayPal is
 * a billing service that can't be had here).
 */
public enum OrderIntent {
    CAPTURE
}
