/*
 * Wraps a list of gift card configuration entries, keyed in JSON by the field name configurations.
 */
package com.ixmelio.pixyalbum.models.api.giftcards;

import java.util.ArrayList;
import java.util.List;

public class GiftCardsConfigurationsResponseModel {

    /**
     * The constructor replaces this empty default with its argument, so a null argument leaves the
     * field null.
     */
    private List<GiftCardConfigurationModel> configurations = new ArrayList<>();

    public GiftCardsConfigurationsResponseModel(List<GiftCardConfigurationModel> configurations) {
        this.configurations = configurations;
    }

    public List<GiftCardConfigurationModel> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(List<GiftCardConfigurationModel> configurations) {
        this.configurations = configurations;
    }
}
