/*
 * Carries a token and a device string as a request body, where Gson writes the firebaseToken field
 * under the key token rather than its field name.
 */
package com.ixmelio.pixyalbum.models.api;

import com.google.gson.annotations.SerializedName;

public class GenericDeviceRequestModel {

    @SerializedName("token")
    private String firebaseToken;
    @SerializedName("device")
    private String device;

    /**
     * Stores both values as given; a null value is kept and, with Gson defaults, left out of the
     * JSON.
     */
    public GenericDeviceRequestModel(String firebaseToken, String device) {
        this.firebaseToken = firebaseToken;
        this.device = device;
    }


    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
