package com.ixmelio.pixyalbum.models.api.albums;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request for the covers of one category; the predesigned and the mask cover lists both use it.
 */
public class PredesignCoversFromCategoryRequestModel extends GenericRequestModel {

    @SerializedName("category_id")
    private String categoryId;

    public PredesignCoversFromCategoryRequestModel(String token, String categoryId) {
        super(token);
        this.categoryId = categoryId;
    }
}
