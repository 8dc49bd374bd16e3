/*
 * Describes a cover for one collection: a predesigned cover id, a mask cover id, a template, and a
 * list of photos whose element type T the caller chooses. The constructor passes the request id to
 * the superclass and stores every other argument as given. The keys album_id, predesign_cover_id
 * and mask_cover_id come from @SerializedName, while photos and template use their field names.
 */
package com.ixmelio.pixyalbum.models.api.collections;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.ArrayList;
import java.util.List;

public class CoverRequestModel<T> extends GenericRequestModel {

    @SerializedName("album_id")
    private String collectionId;

    @SerializedName("predesign_cover_id")
    private String predesignCoverId;

    @SerializedName("mask_cover_id")
    private String maskCoverId;

    /**
     * The only constructor assigns the passed list over this empty one, so this default never
     * survives construction and a null argument leaves the field null.
     */
    private List<T> photos = new ArrayList<>();
    private String template;

    public CoverRequestModel(String requestId,
                             String collectionId,
                             String predesignCoverId,
                             String maskCoverId,
                             List<T> photos,
                             String template) {

        super(requestId);
        this.collectionId = collectionId;
        this.predesignCoverId = predesignCoverId;
        this.maskCoverId = maskCoverId;
        this.photos = photos;
        this.template = template;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getPredesignCoverId() {
        return predesignCoverId;
    }

    public void setPredesignCoverId(String predesignCoverId) {
        this.predesignCoverId = predesignCoverId;
    }

    public String getMaskCoverId() {
        return maskCoverId;
    }

    public void setMaskCoverId(String maskCoverId) {
        this.maskCoverId = maskCoverId;
    }

    public List<T> getPhotos() {
        return photos;
    }

    public void setPhotos(List<T> photos) {
        this.photos = photos;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
