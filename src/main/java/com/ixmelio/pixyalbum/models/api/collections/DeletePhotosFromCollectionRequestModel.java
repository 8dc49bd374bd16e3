/*
 * Describes removing photos from one page of a collection, naming the photos by id strings rather
 * than by full photo objects. The request id goes to the superclass, and the album id, page id, id
 * list and storage flag are stored as given. @SerializedName sets the JSON keys album_id, page_id,
 * photos_ids and delete_from_storage.
 */
package com.ixmelio.pixyalbum.models.api.collections;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.List;

public class DeletePhotosFromCollectionRequestModel extends GenericRequestModel {

    @SerializedName("album_id")
    private String collectionId;

    @SerializedName("page_id")
    private String pageId;

    /**
     * Plain id strings held by reference, so the caller's later edits to the list show in this
     * request.
     */
    @SerializedName("photos_ids")
    private List<String> photosIdsToDelete;

    /**
     * A boxed Boolean, so alongside true and false it may be null when the caller supplies none;
     * code that reads it back must check before unboxing.
     */
    @SerializedName("delete_from_storage")
    private Boolean deleteFromStorage;

    public DeletePhotosFromCollectionRequestModel(String requestId,
                                                  String collectionId,
                                                  String pageId,
                                                  List<String> photosIdsToDelete,
                                                  Boolean deleteFromStorage) {
        super(requestId);

        this.collectionId = collectionId;
        this.pageId = pageId;
        this.photosIdsToDelete = photosIdsToDelete;
        this.deleteFromStorage = deleteFromStorage;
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

    public List<String> getPhotosIdsToDelete() {
        return photosIdsToDelete;
    }

    public void setPhotosIdsToDelete(List<String> photosIdsToDelete) {
        this.photosIdsToDelete = photosIdsToDelete;
    }

    public Boolean getDeleteFromStorage() {
        return deleteFromStorage;
    }

    public void setDeleteFromStorage(Boolean deleteFromStorage) {
        this.deleteFromStorage = deleteFromStorage;
    }
}
