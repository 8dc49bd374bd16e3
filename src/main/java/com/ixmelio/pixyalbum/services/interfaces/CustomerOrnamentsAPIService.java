/*
 * Declares the Retrofit calls for a customer's ornament project in the same shape as the magnets
 * and pictures services: settings, then photo add, delete and update under v3/customer/ornament/,
 * plus a query for ornament configurations. Each method returns an unsent Call. Request bodies are
 * serialized by the Retrofit converter, and replies arrive in GenericResponseModel.
 */
package com.ixmelio.pixyalbum.services.interfaces;

import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesWithResultAndMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.ornaments.AddPhotosOrnamentProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.ornaments.DeletePhotosCustomerOrnamentProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentProjectConfigurationModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentsProjectModel;
import com.ixmelio.pixyalbum.models.api.ornaments.UpdateOrnamentProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.ornaments.UpdatePhotoCustomerOrnamentProjectRequetsModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductConfigurationRequestModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CustomerOrnamentsAPIService {

    /**
     * The updated OrnamentsProjectModel sits two wrappers deep: GenericResponseModel around a
     * result-and-message model.
     */
    @POST("v3/customer/ornament/settings/")
    Call<GenericResponseModel<GenericSuccesWithResultAndMessageResponseModel<OrnamentsProjectModel>>> updateCustomerOrnamentProject(@Body UpdateOrnamentProjectRequestModel updateOrnamentProjectRequestModel);


    @POST("v3/customer/ornament/photos/add/")
    Call<GenericResponseModel<List<PhotoModel>>> addPhotosToCustomerOrnamentProject(@Body AddPhotosOrnamentProjectRequestModel addPhotosProjectRequestModel);


    @POST("v3/customer/ornament/photos/delete/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> deletePhotosFromCustomerOrnamentProject(@Body DeletePhotosCustomerOrnamentProjectRequestModel deletePhotosOrnamentProjectRequestModel);

    /**
     * Update returns the single PhotoModel as the server holds it, whereas delete returns only a
     * success message.
     */
    @POST("v3/customer/ornament/photos/update/")
    Call<GenericResponseModel<PhotoModel>> updatePhotoFromCustomerOrnamentProject(@Body UpdatePhotoCustomerOrnamentProjectRequetsModel updatePhotoOrnamentProjectRequestModel);


    /**
     * Shares its path and request type with getCustomerProductConfigurations in
     * CustomerProductsAPIService. The two differ only in the element type the reply list is parsed
     * into, which here is OrnamentProjectConfigurationModel.
     */
    @POST("v3/customer/product/configurations/")
    Call<GenericResponseModel<List<OrnamentProjectConfigurationModel>>> getCustomerOrnamentConfigurations(@Body CustomerProductConfigurationRequestModel customerProductConfigurationRequestModel);

}
