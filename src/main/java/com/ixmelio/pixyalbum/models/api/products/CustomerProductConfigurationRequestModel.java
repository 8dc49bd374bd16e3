package com.ixmelio.pixyalbum.models.api.products;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request for the configurations one product type (a ProductType text) is offered with.
 */
public class CustomerProductConfigurationRequestModel extends GenericRequestModel {

    @SerializedName("product_type")
    private String productType;

    public CustomerProductConfigurationRequestModel(String token, String productType) {
        super(token);
        this.productType = productType;
    }
}
