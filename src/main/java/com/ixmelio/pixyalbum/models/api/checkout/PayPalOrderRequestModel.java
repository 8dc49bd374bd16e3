package com.ixmelio.pixyalbum.models.api.checkout;

import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request that opens a PayPal order for an amount in a currency ("MXN").
 */
public class PayPalOrderRequestModel extends GenericRequestModel {

    private double amount;
    private String currency;

    public PayPalOrderRequestModel(String token, double amount, String currency) {
        super(token);
        this.amount = amount;
        this.currency = currency;
    }
}
