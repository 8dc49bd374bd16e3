/*
 * Wraps the gift card configurations sent for an order calculation. The list is stored by
 * reference and has no @SerializedName, so it is keyed by its field name, configurations.
 */
package com.ixmelio.pixyalbum.models.api.giftcards;

import java.util.List;

public class GiftCardCalculateOrderRequestModel {

    private List<GiftCardConfigurationModel> configurations;

    public GiftCardCalculateOrderRequestModel(List<GiftCardConfigurationModel> configurations) {
        this.configurations = configurations;
    }

    public List<GiftCardConfigurationModel> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(List<GiftCardConfigurationModel> configurations) {
        this.configurations = configurations;
    }
}
