package com.ixmelio.pixyalbum.models.api.giftcards;

import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request that redeems a gift card by its code.
 */
public class RedeemGiftCardRequestModel extends GenericRequestModel {

    private String code;

    public RedeemGiftCardRequestModel(String token, String code) {
        super(token);
        this.code = code;
    }
}
