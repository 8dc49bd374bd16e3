package com.ixmelio.pixyalbum.models.api.user;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request naming one of the customer's addresses (to delete it or make it the default).
 */
public class AddressIdRequestModel extends GenericRequestModel {

    @SerializedName("address_id")
    private String addressId;

    public AddressIdRequestModel(String token, String addressId) {
        super(token);
        this.addressId = addressId;
    }
}
