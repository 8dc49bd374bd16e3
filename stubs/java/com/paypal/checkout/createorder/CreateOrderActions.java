package com.paypal.checkout.createorder;

import com.paypal.checkout.order.Order;

import java.util.UUID;

/**
 * Stand-in for the PayPal Checkout SDK's order actions (PayPal Checkout SDK; PayPal is
 * a billing service that can't be had here): creating an order gives it a local id.
 */
public class CreateOrderActions {

    public void create(Order order, OnOrderCreated onOrderCreated) {
        onOrderCreated.onCreated(UUID.randomUUID().toString().replace("-", "").substring(0, 17).toUpperCase());
    }

    /** Told the id of the created order. */
    public interface OnOrderCreated {
        void onCreated(String orderId);
    }
}
