/*
 * Request body naming an album and a list of page maps to reorder. Gson writes collectionId under
 * "album_id" and photosToReorder under "pages", and the operation id goes to GenericRequestModel.
 */
package com.ixmelio.pixyalbum.models;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ReorderPagesFromCollectionRequestModel extends GenericRequestModel {

    @SerializedName("album_id")
    private String collectionId;

    @SerializedName("pages")
    private ArrayList<HashMap<String, Object>> photosToReorder;

    /**
     * Keeps the list reference it is given, so changes made to that list before serialization
     * appear in the request.
     */
    public ReorderPagesFromCollectionRequestModel(String operationId, String collectionId, ArrayList<HashMap<String, Object>> photosToReorder) {
        super(operationId);
        this.collectionId = collectionId;
        this.photosToReorder = photosToReorder;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public ArrayList<HashMap<String, Object>> getPhotosToReorder() {
        return photosToReorder;
    }

    public void setPhotosToReorder(ArrayList<HashMap<String, Object>> photosToReorder) {
        this.photosToReorder = photosToReorder;
    }
}
