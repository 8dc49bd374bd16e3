package com.ixmelio.pixyalbum.models.api.products;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request naming one of the customer's products: its id and its type (a ProductType text).
 */
public class CustomerProductRequestModel extends GenericRequestModel {

    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_type")
    private String productType;

    public CustomerProductRequestModel(String token, String productId, String productType) {
        super(token);
        this.productId = productId;
        this.productType = productType;
    }
}
