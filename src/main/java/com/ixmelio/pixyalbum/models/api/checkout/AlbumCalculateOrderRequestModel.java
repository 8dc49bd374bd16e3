/*
 * Builds a request body to price an album order: a quantity, a configurations object of any type
 * T, and optional predesign and mask cover ids sent under snake_case keys.
 */
package com.ixmelio.pixyalbum.models.api.checkout;

import com.google.gson.annotations.SerializedName;

public class AlbumCalculateOrderRequestModel<T> {


    private int quantity;

    /**
     * Gson serializes this by the runtime class of the object passed in, so the JSON shape under
     * configurations depends on what T the caller supplies.
     */
    private T configurations;

    /**
     * Either cover id may be null; with Gson defaults a null id is omitted from the body.
     */
    @SerializedName("predesign_cover_id")
    private String predesignCoverId;
    @SerializedName("mask_cover_id")
    private String maskCoverId;

    public AlbumCalculateOrderRequestModel(int quantity, T configurations, String predesignCoverId, String maskCoverId) {
        this.quantity = quantity;
        this.configurations = configurations;
        this.predesignCoverId = predesignCoverId;
        this.maskCoverId = maskCoverId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public T getConfigurations() {
        return configurations;
    }

    public void setConfigurations(T configurations) {
        this.configurations = configurations;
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
}
