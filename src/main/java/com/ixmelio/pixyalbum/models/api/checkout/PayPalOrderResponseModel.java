package com.ixmelio.pixyalbum.models.api.checkout;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of PayPal order creation: the PayPal order id the checkout starts with.
 */
public class PayPalOrderResponseModel {

    @SerializedName("order_id")
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
