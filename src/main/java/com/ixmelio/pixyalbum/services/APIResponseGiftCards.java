/*
 * Fetches gift-card designs and configurations and redeems a gift card for the signed-in user.
 * Each method waits for FirebaseTokenHelper to supply the token. It then builds a
 * GenericRequestModel from that token, or stamps the token onto the caller's redeem model, creates
 * the call from the gift-cards Retrofit service, and passes it with the callback to
 * APIResponse.callRetrofit.
 */
package com.ixmelio.pixyalbum.services;

import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardDesignModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardsConfigurationsResponseModel;
import com.ixmelio.pixyalbum.models.api.giftcards.RedeemGiftCardRequestModel;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.List;

import retrofit2.Call;

/**
 * Static-only request helpers for gift cards. They keep no state between calls.
 */
public class APIResponseGiftCards {

    /**
     * Needs no input from the caller. The request body is a fresh GenericRequestModel holding only
     * the token, and the callback receives the list of GiftCardDesignModel.
     */
    public static void getGiftCardsDesigns(GeneralResponseInterface<List<GiftCardDesignModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                GenericRequestModel model = new GenericRequestModel(token);
                Call<GenericResponseModel<List<GiftCardDesignModel>>> call =
                        RetrofitClient.sharedInstance().getGiftCardsAPIService().getGiftCardsDesigns(model);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * Same token-only request as the designs call. The callback receives a single
     * GiftCardsConfigurationsResponseModel.
     */
    public static void getGiftCardConfigurations(GeneralResponseInterface<GiftCardsConfigurationsResponseModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                GenericRequestModel model = new GenericRequestModel(token);
                Call<GenericResponseModel<GiftCardsConfigurationsResponseModel>> call =
                        RetrofitClient.sharedInstance().getGiftCardsAPIService().getGiftCardConfigurations(model);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * The result type nests GenericResponseModel inside GenericResponseModel, so the callback gets
     * the inner GenericResponseModel exactly as the server sends it. The token is written into the
     * caller's redeem model before the call is built.
     */
    public static void redeemGiftCard(RedeemGiftCardRequestModel redeemGiftCardRequestModel, GeneralResponseInterface<GenericResponseModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                redeemGiftCardRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<GenericResponseModel>> call =
                        RetrofitClient.sharedInstance().getGiftCardsAPIService().redeemGiftCard(redeemGiftCardRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

}
