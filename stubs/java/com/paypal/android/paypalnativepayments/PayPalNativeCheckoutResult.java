package com.paypal.android.paypalnativepayments;

/**
 * Stand-in for the PayPal native checkout result (PayPal Android SDK, native payments;
 * PayPal is a billing service that can't be had here): the approved order.
 */
public class PayPalNativeCheckoutResult {

    private final String orderId;

    PayPalNativeCheckoutResult(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
