package com.ixmelio.pixyalbum.models.api.giftcards;

import java.util.List;

/**
 * A gift card of the cart as an order sends it: its id and its amount configurations.
 */
public class GiftCardRequestModel {

    private String id;
    private List<GiftCardConfigurationModel> configurations;

    public GiftCardRequestModel(String id, List<GiftCardConfigurationModel> configurations) {
        this.id = id;
        this.configurations = configurations;
    }
}
