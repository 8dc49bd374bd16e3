/*
 * Retrofit endpoint declarations for accessories and gift cards. Each method returns an unexecuted
 * Call that posts its request object as the body and reads a reply wrapped in
 * GenericResponseModel.
 */
package com.ixmelio.pixyalbum.services.interfaces;

import com.ixmelio.pixyalbum.models.api.GenericRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.accessories.AccessoryDataModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardsConfigurationsResponseModel;
import com.ixmelio.pixyalbum.models.api.giftcards.RedeemGiftCardRequestModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccessoriesAPIService {
    // Accesories
    @POST("v3/items/")
    Call<GenericResponseModel<List<AccessoryDataModel>>> getAccessoryDataList(@Body GenericRequestModel request);

    // Vouchers
    @POST("configuration/giftcards/")
    Call<GenericResponseModel<GiftCardsConfigurationsResponseModel>> getGiftCardConfigurations(@Body GenericRequestModel request);

    /**
     * Redeeming carries another GenericResponseModel as its payload, so callers unwrap two levels
     * to reach the inner result.
     */
    @POST("v2/giftcards/redeem/")
    Call<GenericResponseModel<GenericResponseModel>> redeemGiftCard(@Body RedeemGiftCardRequestModel request);
}
