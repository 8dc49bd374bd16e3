package com.ixmelio.pixyalbum.models.api.user;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request that deletes a saved card, named by its token id.
 */
public class DeleteCardRequestModel extends GenericRequestModel {

    @SerializedName("token_id")
    private String tokenId;

    public DeleteCardRequestModel(String token, String tokenId) {
        super(token);
        this.tokenId = tokenId;
    }
}
