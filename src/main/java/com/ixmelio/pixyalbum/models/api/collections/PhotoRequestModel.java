package com.ixmelio.pixyalbum.models.api.collections;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request that updates one photo of an album page: a new image (URL and size) and/or its title,
 * date and position. Null fields are left out of the JSON.
 */
public class PhotoRequestModel extends GenericRequestModel {

    @SerializedName("image_url")
    private String imageUrl;
    private Integer width;
    private Integer height;
    @SerializedName("photo_id")
    private String photoId;
    @SerializedName("page_id")
    private String pageId;
    @SerializedName("album_id")
    private String collectionId;
    private String title;
    private String date;
    private Integer index;

    public PhotoRequestModel(String token, String imageUrl, Integer width, Integer height, String photoId, String pageId, String collectionId, String title, String date, Integer index) {
        super(token);
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
        this.photoId = photoId;
        this.pageId = pageId;
        this.collectionId = collectionId;
        this.title = title;
        this.date = date;
        this.index = index;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }
}
