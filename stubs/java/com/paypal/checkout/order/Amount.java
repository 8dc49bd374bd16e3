package com.paypal.checkout.order;

import com.paypal.checkout.createorder.CurrencyCode;

/**
 * Stand-in for the PayPal Checkout SDK's amount (PayPal Checkout SDK; PayPal is a
 * billing service that can't be had here). Sent nowhere, so it keeps nothing.
 */
public class Amount {

    private Amount() {
    }

    /** Builds the amount. */
    public static class Builder {

        public Builder currencyCode(CurrencyCode currencyCode) {
            return this;
        }

        public Builder value(String value) {
            return this;
        }

        public Amount build() {
            return new Amount();
        }
    }
}
