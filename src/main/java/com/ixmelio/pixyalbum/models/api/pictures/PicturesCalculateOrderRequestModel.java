/*
 * Describes a price calculation for pictures: how many copies, a total count of pictures and the
 * chosen configurations, typed as MagnetsProjectConfigurationModel. Unlike the request models
 * beside it, it extends nothing and takes no token.
 */
package com.ixmelio.pixyalbum.models.api.pictures;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectConfigurationModel;

import java.util.List;

public class PicturesCalculateOrderRequestModel {


    /**
     * Primitive int, so it defaults to 0 and is always written to the JSON, unlike the nullable
     * fields.
     */
    private int quantity;
    /**
     * Kept as a String, so the JSON carries it as text under total_pictures.
     */
    @SerializedName(value = "total_pictures")
    private String totalPictures;
    private List<MagnetsProjectConfigurationModel> configurations;

    public PicturesCalculateOrderRequestModel(int quantity, String totalPictures, List<MagnetsProjectConfigurationModel> configurations) {
        this.quantity = quantity;
        this.totalPictures = totalPictures;
        this.configurations = configurations;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getTotalPictures() {
        return totalPictures;
    }

    public void setTotalPictures(String totalPictures) {
        this.totalPictures = totalPictures;
    }

    public List<MagnetsProjectConfigurationModel> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(List<MagnetsProjectConfigurationModel> configurations) {
        this.configurations = configurations;
    }
}
