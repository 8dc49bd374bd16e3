package com.ixmelio.pixyalbum.models.api.giftcards;

import com.google.gson.annotations.SerializedName;

/**
 * A gift card design, read by Gson: its id, the name of its category and its thumbnail URL.
 */
public class GiftCardDesignModel {

    private String id;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
