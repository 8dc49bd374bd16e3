/*
 * Pairs a token with an integer version as a request body; Gson sends firebaseToken under the key
 * token and version under its own name.
 */
package com.ixmelio.pixyalbum.models.api;

import com.google.gson.annotations.SerializedName;

public class GenericVersionRequestModel {

    @SerializedName("token")
    private String firebaseToken;
    /**
     * A primitive, so it is always present in the JSON, unlike a null token.
     */
    private int version;

    public GenericVersionRequestModel(String firebaseToken, int version) {
        this.firebaseToken = firebaseToken;
        this.version = version;
    }


    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
