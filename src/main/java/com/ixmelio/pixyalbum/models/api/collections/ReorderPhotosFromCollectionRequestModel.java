/*
 * Carries a new photo order for one page of a collection. Each photo entry is a loose
 * String-to-Object map instead of a typed model, so whoever builds the list decides the keys and
 * value types inside each entry. The request id goes to the superclass; album_id, page_id and
 * photos are the JSON keys from @SerializedName.
 */
package com.ixmelio.pixyalbum.models.api.collections;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ReorderPhotosFromCollectionRequestModel extends GenericRequestModel {

    @SerializedName("album_id")
    private String collectionId;

    @SerializedName("page_id")
    private String pageId;

    /**
     * Each map becomes one JSON object in the photos array, with its keys written as they are
     * stored.
     */
    @SerializedName("photos")
    private ArrayList<HashMap<String, Object>> photosToReorder;

    public ReorderPhotosFromCollectionRequestModel(String requestId,
                                                   String collectionId,
                                                   String pageId,
                                                   ArrayList<HashMap<String, Object>> photosToReorder) {
        super(requestId);

        this.collectionId = collectionId;
        this.pageId = pageId;
        this.photosToReorder = photosToReorder;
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

    public ArrayList<HashMap<String, Object>> getPhotosToReorder() {
        return photosToReorder;
    }

    public void setPhotosToReorder(ArrayList<HashMap<String, Object>> photosToReorder) {
        this.photosToReorder = photosToReorder;
    }
}
