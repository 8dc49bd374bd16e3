package com.ixmelio.pixyalbum.models.api.albums;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request that links a photo source to the customer: the access token or auth code the source
 * gave, and the source's name (an ImagesSourcesType text).
 */
public class SignInSocialNetworkRequestModel extends GenericRequestModel {

    @SerializedName("access_token")
    private String accessToken;
    private String source;

    public SignInSocialNetworkRequestModel(String token, String accessToken, String source) {
        super(token);
        this.accessToken = accessToken;
        this.source = source;
    }
}
