/*
 * Retrofit declarations for app-wide settings: home banners, collection configuration and product
 * configuration. Each one posts a request model and returns a Call wrapped in
 * GenericResponseModel.
 */
package com.ixmelio.pixyalbum.services.interfaces;

import com.ixmelio.pixyalbum.models.BannerItemModel;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericVersionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.CollectionConfigurationsResponseModel;
import com.ixmelio.pixyalbum.models.api.products.ProductModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Here configuration/albums/ is posted with a GenericRequestModel and parsed as
 * CollectionConfigurationsResponseModel. AlbumsAPIService posts a GenericVersionRequestModel to
 * the same path and parses a list of AlbumConfigurationModel. Product configuration also takes the
 * version-carrying request.
 */
public interface AppSettingsAPIService {
    // BANNERS
    @POST("configuration/banners/")
    Call<GenericResponseModel<ArrayList<BannerItemModel>>> getBanners(@Body GenericRequestModel request);

    // ALBUM CONFIGURATIONS
    @POST("configuration/albums/")
    Call<GenericResponseModel<CollectionConfigurationsResponseModel>> getCollectionConfigurations(@Body GenericRequestModel request);

    // PRODUCT CONFIGURATIONS
    @POST("configuration/products/")
    Call<GenericResponseModel<List<ProductModel>>> getProductConfigurations(@Body GenericVersionRequestModel request);
}
