/*
 * Request body naming the page ids to delete from one album: Gson sends collectionId under
 * album_id and the id list under pages_ids, while storeId goes to the GenericRequestModel
 * constructor.
 */
package com.ixmelio.pixyalbum.models;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.List;

public class DeletePagesFromCollectionRequestModel extends GenericRequestModel {
    @SerializedName("album_id")
    private String collectionId;
    @SerializedName("pages_ids")
    private List<String> pagesIdsToDelete;

    /**
     * The id list is kept by reference, not copied.
     */
    public DeletePagesFromCollectionRequestModel(String storeId, String collectionId, List<String> pagesIdsToDelete) {
        super(storeId);
        this.collectionId = collectionId;
        this.pagesIdsToDelete = pagesIdsToDelete;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public List<String> getPagesIdsToDelete() {
        return pagesIdsToDelete;
    }

    public void setPagesIdsToDelete(List<String> pagesIdsToDelete) {
        this.pagesIdsToDelete = pagesIdsToDelete;
    }
}
