/*
 * Declares the Retrofit calls for a customer's pictures project: saving its settings and adding,
 * deleting or updating its photos, each as a POST under v3/customer/picture/. The methods only
 * build Calls, and nothing is sent until the caller runs execute() or enqueue().
 */
package com.ixmelio.pixyalbum.services.interfaces;

import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesWithResultAndMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.pictures.AddPhotosPictureRequestModel;
import com.ixmelio.pixyalbum.models.api.pictures.CollectionPictureRequestModel;
import com.ixmelio.pixyalbum.models.api.pictures.DeletePhotosPictureRequestModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesProjectModel;
import com.ixmelio.pixyalbum.models.api.pictures.UpdateCustomerPictureRequestModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CustomerPicturesAPIService {

    /**
     * Settings are sent as a CollectionPictureRequestModel. The updated PicturesProjectModel comes
     * back nested in a result-and-message wrapper inside GenericResponseModel.
     */
    @POST("v3/customer/picture/settings/")
    Call<GenericResponseModel<GenericSuccesWithResultAndMessageResponseModel<PicturesProjectModel>>> updateCustomerPicturesProject(@Body CollectionPictureRequestModel collectionPictureRequestModel);


    @POST("v3/customer/picture/photos/add/")
    Call<GenericResponseModel<List<PhotoModel>>> addPhotosToCustomerPicturesProject(@Body AddPhotosPictureRequestModel addPhotosProjectRequestModel);


    /**
     * Delete replies carry only a success message, unlike add and update, which return PhotoModel
     * objects.
     */
    @POST("v3/customer/picture/photos/delete/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> deletePhotosFromCustomerPicturesProject(@Body DeletePhotosPictureRequestModel deletePhotosProjectRequestModel);


    @POST("v3/customer/picture/photos/update/")
    Call<GenericResponseModel<PhotoModel>> updatePhotoFromCustomerPicturesProject(@Body UpdateCustomerPictureRequestModel updatePhotosPicturesProjectRequestModel);

}
