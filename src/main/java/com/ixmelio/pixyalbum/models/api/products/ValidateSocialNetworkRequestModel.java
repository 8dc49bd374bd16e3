package com.ixmelio.pixyalbum.models.api.products;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request for the photos picked in a photo picker session, for one product type (a ProductType
 * text).
 */
public class ValidateSocialNetworkRequestModel extends GenericRequestModel {

    @SerializedName("session_id")
    private String sessionId;
    @SerializedName("product_type")
    private String productType;

    public ValidateSocialNetworkRequestModel(String token, String sessionId, String productType) {
        super(token);
        this.sessionId = sessionId;
        this.productType = productType;
    }
}
