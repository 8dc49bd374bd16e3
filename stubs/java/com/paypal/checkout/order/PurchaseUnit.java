package com.paypal.checkout.order;

/**
 * Stand-in for the PayPal Checkout SDK's purchase unit (PayPal Checkout SDK; PayPal is
 * a billing service that can't be had here). Sent nowhere, so it keeps nothing.
 */
public class PurchaseUnit {

    private PurchaseUnit() {
    }

    /** Builds the purchase unit. */
    public static class Builder {

        public Builder amount(Amount amount) {
            return this;
        }

        public PurchaseUnit build() {
            return new PurchaseUnit();
        }
    }
}
