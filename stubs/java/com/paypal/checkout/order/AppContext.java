package com.paypal.checkout.order;

import com.paypal.checkout.createorder.UserAction;

/**
 * Stand-in for the PayPal Checkout SDK's order context (PayPal Checkout SDK; PayPal is
 * a billing service that can't be had here). Sent nowhere, so it keeps nothing.
 */
public class AppContext {

    private AppContext() {
    }

    /** Builds the context. */
    public static class Builder {

        public Builder userAction(UserAction userAction) {
            return this;
        }

        public AppContext build() {
            return new AppContext();
        }
    }
}
