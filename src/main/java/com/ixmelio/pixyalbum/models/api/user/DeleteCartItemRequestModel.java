package com.ixmelio.pixyalbum.models.api.user;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request that takes one product out of the cart: its id and its type (a ProductType text).
 */
public class DeleteCartItemRequestModel extends GenericRequestModel {

    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_type")
    private String productType;

    public DeleteCartItemRequestModel(String token, String productId, String productType) {
        super(token);
        this.productId = productId;
        this.productType = productType;
    }
}
