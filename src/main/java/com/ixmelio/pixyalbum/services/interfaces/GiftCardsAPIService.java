/*
 * Declares the Retrofit calls for gift cards: listing card designs, redeeming a card and reading
 * gift card configurations. Each is a POST whose reply comes wrapped in GenericResponseModel.
 */
package com.ixmelio.pixyalbum.services.interfaces;

import com.ixmelio.pixyalbum.models.api.GenericRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardDesignModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardsConfigurationsResponseModel;
import com.ixmelio.pixyalbum.models.api.giftcards.RedeemGiftCardRequestModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GiftCardsAPIService {

    @POST("v2/giftcards/cards/")
    Call<GenericResponseModel<List<GiftCardDesignModel>>> getGiftCardsDesigns(@Body GenericRequestModel giftCardsDesignsRequestModel);


    /**
     * The redeem reply's payload is itself parsed as a GenericResponseModel with no type argument,
     * so the result arrives two envelopes deep.
     */
    @POST("v2/giftcards/redeem/")
    Call<GenericResponseModel<GenericResponseModel>> redeemGiftCard(@Body RedeemGiftCardRequestModel redeemGiftCardRequestModel);


    @POST("configuration/giftcards/")
    Call<GenericResponseModel<GiftCardsConfigurationsResponseModel>> getGiftCardConfigurations(@Body GenericRequestModel giftCardsConfigurationsRequestModel);
}
