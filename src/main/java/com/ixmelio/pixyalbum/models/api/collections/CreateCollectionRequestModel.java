/*
 * Bundles a request id, passed to the superclass, with the photos a new collection is to be built
 * from. The photo list goes out under the JSON key data rather than its field name, and it is kept
 * by reference, not copied.
 */
package com.ixmelio.pixyalbum.models.api.collections;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.ArrayList;

public class CreateCollectionRequestModel extends GenericRequestModel {

    @SerializedName("data")
    private ArrayList<PhotoModel> photosToCreate;

    public CreateCollectionRequestModel(String requestId,
                                        ArrayList<PhotoModel> photosToCreate) {
        super(requestId);

        this.photosToCreate = photosToCreate;
    }

    public ArrayList<PhotoModel> getPhotosToCreate() {
        return photosToCreate;
    }

    public void setPhotosToCreate(ArrayList<PhotoModel> photosToCreate) {
        this.photosToCreate = photosToCreate;
    }
}
