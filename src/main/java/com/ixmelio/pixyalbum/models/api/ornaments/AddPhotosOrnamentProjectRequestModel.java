/*
 * Holds the payload for adding photos to an ornament project. The token goes to the
 * GenericRequestModel constructor. The project id, clone flag and photo list are stored as given,
 * with Gson JSON keys set by the annotations.
 */
package com.ixmelio.pixyalbum.models.api.ornaments;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.List;

public class AddPhotosOrnamentProjectRequestModel extends GenericRequestModel {

    @SerializedName("ornament_project_id")
    private String ornamentProjectId;
    /**
     * This is a boxed Boolean, so null is a third state besides true and false. Its getter and
     * setter use the name clone rather than isClone.
     */
    @SerializedName("is_clone")
    private Boolean isClone;
    /**
     * It has no annotation, so Gson uses the field name photos as the key. The caller's list
     * reference is kept as is.
     */
    private List<PhotoModel> photos;

    public AddPhotosOrnamentProjectRequestModel(String token, String ornamentProjectId, Boolean isClone, List<PhotoModel> photos) {
        super(token);
        this.ornamentProjectId = ornamentProjectId;
        this.isClone = isClone;
        this.photos = photos;
    }

    public String getOrnamentProjectId() {
        return ornamentProjectId;
    }

    public void setOrnamentProjectId(String ornamentProjectId) {
        this.ornamentProjectId = ornamentProjectId;
    }

    public Boolean getClone() {
        return isClone;
    }

    public void setClone(Boolean isClone) {
        this.isClone = isClone;
    }

    public List<PhotoModel> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoModel> photos) {
        this.photos = photos;
    }
}
