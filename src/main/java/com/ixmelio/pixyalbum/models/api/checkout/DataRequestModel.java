package com.ixmelio.pixyalbum.models.api.checkout;

import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request that carries the token beside a payload of type T sent under the key "data" (an order
 * to price or place, an address to save).
 */
public class DataRequestModel<T> extends GenericRequestModel {

    private T data;

    public DataRequestModel(String token, T data) {
        super(token);
        this.data = data;
    }
}
