/*
 * Static entry points for accessory and gift-card requests. Each one asks FirebaseTokenHelper for
 * the user's token, puts the token into a request body, gets a Call from the matching service on
 * the shared RetrofitClient, and passes it to APIResponse.callRetrofit. The request is only built
 * and sent inside the token listener, so nothing reaches the network before a token arrives.
 */
package com.ixmelio.pixyalbum.services;

import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.accessories.AccessoryDataModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardsConfigurationsResponseModel;
import com.ixmelio.pixyalbum.models.api.giftcards.RedeemGiftCardRequestModel;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.List;

import retrofit2.Call;

public class APIResponseAccessories {

    public static void getAccessoryDataList(GeneralResponseInterface<List<AccessoryDataModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                // A fresh request carrying only the token is built per call, so nothing is shared
                // between overlapping requests.
                GenericRequestModel genericRequestModel = new GenericRequestModel(token);

                Call<GenericResponseModel<List<AccessoryDataModel>>> accessoryListModel = RetrofitClient.sharedInstance().getAccessoriesAPIService().getAccessoryDataList(genericRequestModel);

                APIResponse.callRetrofit(accessoryListModel, callback);
            }
        });
    }

    public static void getGiftCardConfigurations(GeneralResponseInterface<GiftCardsConfigurationsResponseModel> callback){
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                GenericRequestModel genericRequestModel = new GenericRequestModel(token);

                Call<GenericResponseModel<GiftCardsConfigurationsResponseModel>> giftCardConfigModel = RetrofitClient.sharedInstance().getGiftCardsAPIService().getGiftCardConfigurations(genericRequestModel);

                APIResponse.callRetrofit(giftCardConfigModel, callback);
            }
        });
    }

    public static void redeemGiftCard(RedeemGiftCardRequestModel redeemGiftCardRequestModel, GeneralResponseInterface<GenericResponseModel> callback){
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                // Unlike the other two methods, this writes the token into the caller's own
                // request object, so that object is modified whenever the listener runs.
                redeemGiftCardRequestModel.setFirebaseToken(token);

                // The response data type is itself a GenericResponseModel, so callRetrofit unwraps
                // only the outer envelope and the callback receives the inner one whole.
                Call<GenericResponseModel<GenericResponseModel>> redeemGiftCardResponseModel = RetrofitClient.sharedInstance().getGiftCardsAPIService().redeemGiftCard(redeemGiftCardRequestModel);

                APIResponse.callRetrofit(redeemGiftCardResponseModel, callback);
            }
        });
    }
}
