package com.ixmelio.pixyalbum.models.api.ornaments;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request that replaces one photo of an ornaments project with an edited image: its URL and its
 * width and height in pixels, sent as text.
 */
public class UpdatePhotoCustomerOrnamentProjectRequetsModel extends GenericRequestModel {

    @SerializedName("ornament_project_id")
    private String ornamentProjectId;
    @SerializedName("photo_id")
    private String photoId;
    @SerializedName("image_url")
    private String imageUrl;
    private String width;
    private String height;

    public UpdatePhotoCustomerOrnamentProjectRequetsModel(String token, String ornamentProjectId, String photoId, String imageUrl, String width, String height) {
        super(token);
        this.ornamentProjectId = ornamentProjectId;
        this.photoId = photoId;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }
}
