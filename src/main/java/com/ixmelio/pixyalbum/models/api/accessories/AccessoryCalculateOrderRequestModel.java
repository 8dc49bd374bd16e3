package com.ixmelio.pixyalbum.models.api.accessories;

import com.google.gson.annotations.SerializedName;

/**
 * One accessory line of an order to price or place: how many of which accessory.
 */
public class AccessoryCalculateOrderRequestModel {

    private int quantity;
    @SerializedName("item_id")
    private int itemId;

    public AccessoryCalculateOrderRequestModel(int quantity, int itemId) {
        this.quantity = quantity;
        this.itemId = itemId;
    }
}
