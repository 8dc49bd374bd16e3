/*
 * Wraps a list of collection configuration entries; the field has no @SerializedName, so under
 * Gson's default naming it is read from the JSON key size.
 */
package com.ixmelio.pixyalbum.models.api.collections;

import com.ixmelio.pixyalbum.models.CollectionConfigurationModel;

import java.util.ArrayList;

public class CollectionConfigurationsResponseModel {

    ArrayList<CollectionConfigurationModel> size;

    public ArrayList<CollectionConfigurationModel> getSize() {
        return size;
    }

    public void setSize(ArrayList<CollectionConfigurationModel> size) {
        this.size = size;
    }
}
