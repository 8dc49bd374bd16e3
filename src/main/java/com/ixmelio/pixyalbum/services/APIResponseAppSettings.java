/*
 * Static entry points for app-wide settings: banners, collection configurations and product
 * configurations. Each method waits for the user's Firebase token from FirebaseTokenHelper, then
 * builds the Call on the shared RetrofitClient's app-settings service and passes it to
 * APIResponse.callRetrofit, which reports one success or failure to the callback.
 */
package com.ixmelio.pixyalbum.services;

import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.BannerItemModel;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericVersionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.CollectionConfigurationsResponseModel;
import com.ixmelio.pixyalbum.models.api.products.ProductModel;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class APIResponseAppSettings {

    /**
     * Returns the banner items as an ArrayList of BannerItemModel unwrapped from the response
     * envelope.
     */
    public static void getBanners(GeneralResponseInterface<ArrayList<BannerItemModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                // Banners need no input beyond the token, so a new token-only GenericRequestModel
                // is built each time.
                GenericRequestModel genericRequestModel = new GenericRequestModel(token);

                Call<GenericResponseModel<ArrayList<BannerItemModel>>> bannerResponseModel = RetrofitClient.sharedInstance().getAppSettingsAPIService().getBanners(genericRequestModel);
                APIResponse.callRetrofit(bannerResponseModel, callback);
            }
        });
    }

    /**
     * Fetches a single CollectionConfigurationsResponseModel rather than a list; the request is
     * again only the token.
     */
    public static void getCollectionConfigurations(GeneralResponseInterface<CollectionConfigurationsResponseModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                GenericRequestModel genericRequestModel = new GenericRequestModel(token);

                Call<GenericResponseModel<CollectionConfigurationsResponseModel>> collectionConfigurationModel = RetrofitClient.sharedInstance().getAppSettingsAPIService().getCollectionConfigurations(genericRequestModel);
                APIResponse.callRetrofit(collectionConfigurationModel, callback);
            }
        });
    }

    public static void getProductConfigurations(GenericVersionRequestModel genericVersionRequestModel, GeneralResponseInterface<List<ProductModel>> callback){
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                // Here the caller's GenericVersionRequestModel is reused and modified, so any
                // other values it holds come from the caller, and the token is written in only
                // when the listener runs.
                genericVersionRequestModel.setFirebaseToken(token);

                Call<GenericResponseModel<List<ProductModel>>> productConfigurationModel = RetrofitClient.sharedInstance().getAppSettingsAPIService().getProductConfigurations(genericVersionRequestModel);
                APIResponse.callRetrofit(productConfigurationModel, callback);
            }
        });
    }
}
