package com.ixmelio.pixyalbum.models.api.magnets;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request that replaces one photo of a magnets project with an edited image: its URL and its
 * width and height in pixels, sent as text.
 */
public class UpdatePhotoCustomerMagnetsProjectRequetsModel extends GenericRequestModel {

    @SerializedName("magnet_project_id")
    private String magnetsProjectId;
    @SerializedName("photo_id")
    private String photoId;
    @SerializedName("image_url")
    private String imageUrl;
    private String width;
    private String height;

    public UpdatePhotoCustomerMagnetsProjectRequetsModel(String token, String magnetsProjectId, String photoId, String imageUrl, String width, String height) {
        super(token);
        this.magnetsProjectId = magnetsProjectId;
        this.photoId = photoId;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }
}
