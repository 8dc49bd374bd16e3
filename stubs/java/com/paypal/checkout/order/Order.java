package com.paypal.checkout.order;

import com.paypal.checkout.createorder.OrderIntent;

import java.util.List;

/**
 * Stand-in for the PayPal Checkout SDK's order (PayPal Checkout SDK; PayPal is a
 * billing service that can't be had here). The stand-in sends the order nowhere, so it keeps none
 * of its parts.
 */
public class Order {

    public Order(OrderIntent intent, AppContext appContext, List<PurchaseUnit> purchaseUnits) {
    }
}
