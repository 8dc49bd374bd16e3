/*
 * Holds the identifiers and total of a placed order together with a first-purchase flag, all read
 * and written through plain getters and setters.
 */
package com.ixmelio.pixyalbum.models.api.checkout;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Result returned after an order is placed, filled by Gson from the annotated keys. Serializable
 * so that CheckoutActivity keeps it across a recreation.
 */
public class PlaceOrderSuccessResponseModel implements Serializable {

    @SerializedName("order_id")
    String orderId;
    @SerializedName("payment_reference")
    String paymentReference;
    /**
     * Bound to the JSON key cash_payment_reference by the annotation, so the field and accessor
     * names can differ from that key.
     */
    @SerializedName("cash_payment_reference")
    String cashPaymentRefence;
    /**
     * Boxed, so it stays null when the response has no total; callers that unbox it must check
     * first.
     */
    Double total;
    /**
     * A primitive, so an absent is_first_purchase key leaves it false.
     */
    @SerializedName("is_first_purchase")
    boolean isFirstPurchase;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    public String getCashPaymentRefence() {
        return cashPaymentRefence;
    }

    public void setCashPaymentRefence(String cashPaymentRefence) {
        this.cashPaymentRefence = cashPaymentRefence;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public boolean isFirstPurchase() {
        return isFirstPurchase;
    }

    public void setFirstPurchase(boolean firstPurchase) {
        isFirstPurchase = firstPurchase;
    }
}
