/*
 * Builds the request that removes photos from a picture project. The token goes to the superclass,
 * and the project id and the ids of the photos to drop are serialized under snake_case keys.
 */
package com.ixmelio.pixyalbum.models.api.pictures;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.List;

public class DeletePhotosPictureRequestModel extends GenericRequestModel {

    @SerializedName(value = "picture_project_id")
    private String pictureProjectId;
    /**
     * Photos are named here by id strings only, not by full photo objects as when adding them.
     */
    @SerializedName(value = "photos_ids")
    private List<String> photosIds;

    public DeletePhotosPictureRequestModel(String token, String pictureProjectId, List<String> photosIds) {
        super(token);
        this.pictureProjectId = pictureProjectId;
        this.photosIds = photosIds;
    }

    public String getPictureProjectId() {
        return pictureProjectId;
    }

    public void setPictureProjectId(String pictureProjectId) {
        this.pictureProjectId = pictureProjectId;
    }

    public List<String> getPhotosIds() {
        return photosIds;
    }

    public void setPhotosIds(List<String> photosIds) {
        this.photosIds = photosIds;
    }
}
