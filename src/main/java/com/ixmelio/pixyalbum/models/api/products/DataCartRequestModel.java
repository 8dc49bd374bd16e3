/*
 * Wraps any payload T with a product type and the token passed to the superclass, so one request
 * class can carry cart data for different products. The payload is serialized under the key data.
 */
package com.ixmelio.pixyalbum.models.api.products;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

public class DataCartRequestModel<T> extends GenericRequestModel {

    private T data;
    @SerializedName(value = "product_type")
    private String productType;

    public DataCartRequestModel(String token, T data, String productType) {
        super(token);
        this.data = data;
        this.productType = productType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
