package com.ixmelio.pixyalbum.models.api.user;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request that saves a card: the token id the payment provider gave for it.
 */
public class CreateCardRequestModel extends GenericRequestModel {

    @SerializedName("token_id")
    private String tokenId;

    public CreateCardRequestModel(String token, String tokenId) {
        super(token);
        this.tokenId = tokenId;
    }
}
