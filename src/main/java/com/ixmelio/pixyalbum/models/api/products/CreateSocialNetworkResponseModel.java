package com.ixmelio.pixyalbum.models.api.products;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a photo picker session's creation: the session id and the picker URI to open.
 */
public class CreateSocialNetworkResponseModel {

    @SerializedName("session_id")
    private String sessionId;
    @SerializedName("picker_uri")
    private String pickerUri;

    public String getSessionId() {
        return sessionId;
    }

    public String getPickerUri() {
        return pickerUri;
    }
}
