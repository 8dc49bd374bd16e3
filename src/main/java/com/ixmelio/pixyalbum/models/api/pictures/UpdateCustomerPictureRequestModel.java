package com.ixmelio.pixyalbum.models.api.pictures;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request that replaces one photo of a prints project with an edited image: its URL and its width
 * and height in pixels, sent as text.
 */
public class UpdateCustomerPictureRequestModel extends GenericRequestModel {

    @SerializedName(value = "picture_project_id")
    private String pictureProjectId;
    @SerializedName(value = "photo_id")
    private String photoId;
    @SerializedName(value = "image_url")
    private String imageUrl;
    private String width;
    private String height;

    public UpdateCustomerPictureRequestModel(String token, String pictureProjectId, String photoId, String imageUrl, String width, String height) {
        super(token);
        this.pictureProjectId = pictureProjectId;
        this.photoId = photoId;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }
}
