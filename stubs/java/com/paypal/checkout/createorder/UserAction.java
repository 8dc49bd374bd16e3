package com.paypal.checkout.createorder;

/**
 * Stand-in for the PayPal Checkout SDK's buyer actions (PayPal Checkout SDK; PayPal is
 * a billing service that can't be had here).
 */
public enum UserAction {
    PAY_NOW
}
