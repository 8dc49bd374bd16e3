package com.ixmelio.pixyalbum.models.api;

import com.google.gson.annotations.SerializedName;

/**
 * Base request body: the signed-in user's Firebase ID token, sent under the JSON key "token".
 * The APIResponse* wrappers set it just before a request is sent.
 */
public class GenericRequestModel {

    @SerializedName("token")
    private String firebaseToken;

    public GenericRequestModel(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }
}
