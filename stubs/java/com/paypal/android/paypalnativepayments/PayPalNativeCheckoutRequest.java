package com.paypal.android.paypalnativepayments;

/**
 * Stand-in for the PayPal native checkout request (PayPal Android SDK, native payments;
 * PayPal is a billing service that can't be had here): the order to pay; the buyer's email is
 * not needed by the stand-in.
 */
public class PayPalNativeCheckoutRequest {

    private final String orderId;

    public PayPalNativeCheckoutRequest(String orderId, String userEmail) {
        this.orderId = orderId;
    }

    String getOrderId() {
        return orderId;
    }
}
