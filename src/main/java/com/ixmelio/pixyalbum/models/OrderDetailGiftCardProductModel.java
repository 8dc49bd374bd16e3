/*
 * Describes one gift card line in an order detail: thumbnail URL, message, recipient email, design
 * id and a list of configurations. Gson maps design_thumbnail_url, recipient_email and
 * gift_card_design_id to the camel-case fields. Message and configurations are mapped by their own
 * names. It is a plain holder with no Parcelable support.
 */
package com.ixmelio.pixyalbum.models;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardConfigurationModel;

import java.util.List;

public class OrderDetailGiftCardProductModel {

    @SerializedName("design_thumbnail_url")
    private String designThumbnailUrl;
    private String message;
    @SerializedName("recipient_email")
    private String recipientEmail;
    @SerializedName("gift_card_design_id")
    private String giftCardDesignId;
    /**
     * The list reference is stored and returned as given, with no copy and no replacement of null.
     */
    private List<GiftCardConfigurationModel> configurations;

    public OrderDetailGiftCardProductModel(String designThumbnailUrl, String message, String recipientEmail, String giftCardDesignId, List<GiftCardConfigurationModel> configurations) {
        this.designThumbnailUrl = designThumbnailUrl;
        this.message = message;
        this.recipientEmail = recipientEmail;
        this.giftCardDesignId = giftCardDesignId;
        this.configurations = configurations;
    }

    public String getDesignThumbnailUrl() {
        return designThumbnailUrl;
    }

    public void setDesignThumbnailUrl(String designThumbnailUrl) {
        this.designThumbnailUrl = designThumbnailUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRecipientEmail() {
        return recipientEmail;
    }

    public void setRecipientEmail(String recipientEmail) {
        this.recipientEmail = recipientEmail;
    }

    public String getGiftCardDesignId() {
        return giftCardDesignId;
    }

    public void setGiftCardDesignId(String giftCardDesignId) {
        this.giftCardDesignId = giftCardDesignId;
    }

    public List<GiftCardConfigurationModel> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(List<GiftCardConfigurationModel> configurations) {
        this.configurations = configurations;
    }
}
