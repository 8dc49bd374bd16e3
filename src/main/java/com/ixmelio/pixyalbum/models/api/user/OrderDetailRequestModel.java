package com.ixmelio.pixyalbum.models.api.user;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request for one order's detail or products, named by its id.
 */
public class OrderDetailRequestModel extends GenericRequestModel {

    @SerializedName("order_id")
    private String orderId;

    public OrderDetailRequestModel(String token, String orderId) {
        super(token);
        this.orderId = orderId;
    }
}
