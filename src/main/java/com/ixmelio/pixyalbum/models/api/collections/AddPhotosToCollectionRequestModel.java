/*
 * Holds the payload for adding photos to one page of a collection: a request id, the target album
 * id, the page id and the photos themselves. The request id goes to the superclass constructor.
 * Gson's @SerializedName sets the JSON keys album_id, page_id and photos, so renaming the Java
 * fields does not change the JSON.
 */
package com.ixmelio.pixyalbum.models.api.collections;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.ArrayList;

public class AddPhotosToCollectionRequestModel extends GenericRequestModel {

    @SerializedName("album_id")
    private String collectionId;

    @SerializedName("page_id")
    private String pageId;

    @SerializedName("photos")
    private ArrayList<PhotoModel> photosToAdd;

    /**
     * Stores every argument as given, with no null checks; the photo list is kept by reference, so
     * later changes made by the caller show in this request.
     */
    public AddPhotosToCollectionRequestModel(String requestId,
                                             String collectionId,
                                             String pageId,
                                             ArrayList<PhotoModel> photosToAdd) {
        super(requestId);

        this.collectionId = collectionId;
        this.pageId = pageId;
        this.photosToAdd = photosToAdd;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public ArrayList<PhotoModel> getPhotosToAdd() {
        return photosToAdd;
    }

    public void setPhotosToAdd(ArrayList<PhotoModel> photosToAdd) {
        this.photosToAdd = photosToAdd;
    }
}
