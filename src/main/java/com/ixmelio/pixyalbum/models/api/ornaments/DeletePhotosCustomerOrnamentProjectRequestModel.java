/*
 * Carries a request that removes photos from an ornament project, named by its project id plus a
 * list of photo ids. The first constructor argument is handed to the GenericRequestModel
 * constructor.
 */
package com.ixmelio.pixyalbum.models.api.ornaments;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.List;

public class DeletePhotosCustomerOrnamentProjectRequestModel extends GenericRequestModel {

    @SerializedName("ornament_project_id")
    private String ornamentProjectId;
    /**
     * Ids of the photos to remove, sent under the photos_ids key. The caller's list reference is
     * stored, not a copy.
     */
    @SerializedName("photos_ids")
    private List<String> photosIds;

    public DeletePhotosCustomerOrnamentProjectRequestModel(String pixyauth, String ornamentProjectId, List<String> photosIds) {
        super(pixyauth);
        this.ornamentProjectId = ornamentProjectId;
        this.photosIds = photosIds;
    }

    public String getOrnamentProjectId() {
        return ornamentProjectId;
    }

    public void setOrnamentProjectId(String ornamentProjectId) {
        this.ornamentProjectId = ornamentProjectId;
    }

    public List<String> getPhotosIds() {
        return photosIds;
    }

    public void setPhotosIds(List<String> photosIds) {
        this.photosIds = photosIds;
    }
}
