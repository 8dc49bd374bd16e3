/*
 * Request payload for renaming a magnets project. The token goes to the GenericRequestModel
 * constructor, and the project id is sent under magnet_project_id.
 */
package com.ixmelio.pixyalbum.models.api.magnets;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

public class UpdateMagnetsProjectRequestModel extends GenericRequestModel {

    @SerializedName("magnet_project_id")
    private String magnetsProjectId;
    /**
     * This field has no annotation, so Gson uses the field name title as the JSON key.
     */
    private String title;

    public UpdateMagnetsProjectRequestModel(String token, String magnetsProjectId, String title) {
        super(token);
        this.magnetsProjectId = magnetsProjectId;
        this.title = title;
    }

    public String getMagnetsProjectId() {
        return magnetsProjectId;
    }

    public void setMagnetsProjectId(String magnetsProjectId) {
        this.magnetsProjectId = magnetsProjectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
