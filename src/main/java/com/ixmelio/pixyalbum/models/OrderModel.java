package com.ixmelio.pixyalbum.models;

import com.google.gson.annotations.SerializedName;

/**
 * One order's detail, read by Gson: its id and status, where it ships, how it was paid, how many
 * products it has and when it was placed.
 */
public class OrderModel {

    private String id;
    private String status;
    @SerializedName("shipping_info")
    private ShippingInfoOrderModel shippingInfo;
    @SerializedName("payment_info")
    private PaymentInfoOrderModel paymentInfo;
    /**
     * A string, since it goes straight to TextView.setText.
     */
    @SerializedName("total_products")
    private String totalProducts;
    @SerializedName("created_at_date")
    private String createdAtDate;
    @SerializedName("created_at_time")
    private String createdAtTime;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public ShippingInfoOrderModel getShippingInfo() {
        return shippingInfo;
    }

    public PaymentInfoOrderModel getPaymentInfo() {
        return paymentInfo;
    }

    public String getTotalProducts() {
        return totalProducts;
    }

    public String getCreatedAtDate() {
        return createdAtDate;
    }

    public String getCreatedAtTime() {
        return createdAtTime;
    }
}
