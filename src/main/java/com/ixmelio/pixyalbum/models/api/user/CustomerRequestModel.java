package com.ixmelio.pixyalbum.models.api.user;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request that updates the customer. Each caller sets only what it changes and leaves the rest
 * null, which Gson leaves out of the JSON; an empty device token ("") unregisters the device.
 */
public class CustomerRequestModel extends GenericRequestModel {

    private String name;
    private String email;
    @SerializedName("profile_image")
    private String profileImage;
    @SerializedName("device_token")
    private String deviceToken;
    private String phone;
    private String device;
    private Boolean anonymous;

    public CustomerRequestModel(String token, String name, String email, String profileImage, String deviceToken, String phone, String device, Boolean anonymous) {
        super(token);
        this.name = name;
        this.email = email;
        this.profileImage = profileImage;
        this.deviceToken = deviceToken;
        this.phone = phone;
        this.device = device;
        this.anonymous = anonymous;
    }
}
