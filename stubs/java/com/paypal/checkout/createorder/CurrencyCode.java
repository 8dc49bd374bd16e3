package com.paypal.checkout.createorder;

/**
 * Stand-in for the PayPal Checkout SDK's currency codes (PayPal Checkout SDK; PayPal
 * is a billing service that can't be had here). No code of the app names a currency.
 */
public enum CurrencyCode {
}
