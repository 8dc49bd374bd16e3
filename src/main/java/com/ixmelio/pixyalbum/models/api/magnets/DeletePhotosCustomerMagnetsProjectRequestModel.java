/*
 * Carries a request that removes photos from a magnets project, named by its project id plus a
 * list of photo ids. The first constructor argument is handed to the GenericRequestModel
 * constructor.
 */
package com.ixmelio.pixyalbum.models.api.magnets;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.List;

public class DeletePhotosCustomerMagnetsProjectRequestModel extends GenericRequestModel {

    @SerializedName("magnet_project_id")
    private String magnetsProjectId;
    /**
     * Ids of the photos to remove, sent under the photos_ids key. The caller's list reference is
     * stored, not a copy.
     */
    @SerializedName("photos_ids")
    private List<String> photosIds;

    public DeletePhotosCustomerMagnetsProjectRequestModel(String pixyauth, String magnetsProjectId, List<String> photosIds) {
        super(pixyauth);
        this.magnetsProjectId = magnetsProjectId;
        this.photosIds = photosIds;
    }

    public String getMagnetsProjectId() {
        return magnetsProjectId;
    }

    public void setMagnetsProjectId(String magnetsProjectId) {
        this.magnetsProjectId = magnetsProjectId;
    }

    public List<String> getPhotosIds() {
        return photosIds;
    }

    public void setPhotosIds(List<String> photosIds) {
        this.photosIds = photosIds;
    }
}
