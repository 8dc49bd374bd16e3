/*
 * Carries the data for a request that adds photos to a picture project. It holds a token handed to
 * the superclass constructor, the project id, a clone flag and the photo list. The constructor
 * sets all of them, and the accessors read or replace them.
 */
package com.ixmelio.pixyalbum.models.api.pictures;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.List;

public class AddPhotosPictureRequestModel extends GenericRequestModel {

    @SerializedName(value = "picture_project_id")
    private String pictureProjectId;
    /**
     * Boxed Boolean, so it can be null, and Gson leaves null fields out of the JSON by default.
     */
    @SerializedName(value = "is_clone")
    private Boolean isClone;

    private List<PhotoModel> photos;

    public AddPhotosPictureRequestModel(String token, String pictureProjectId, Boolean isClone, List<PhotoModel> photos) {
        super(token);
        this.pictureProjectId = pictureProjectId;
        this.isClone = isClone;
        this.photos = photos;
    }

    public String getPictureProjectId() {
        return pictureProjectId;
    }

    public void setPictureProjectId(String pictureProjectId) {
        this.pictureProjectId = pictureProjectId;
    }

    public Boolean getClone() {
        return isClone;
    }

    public void setClone(Boolean clone) {
        isClone = clone;
    }

    public List<PhotoModel> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoModel> photos) {
        this.photos = photos;
    }
}
