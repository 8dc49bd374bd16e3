/*
 * Declares the Retrofit calls for a customer's magnets project: saving its settings, and adding,
 * deleting and updating its photos. Every endpoint is a POST under v3/customer/magnet/. Each
 * method only returns a Call that the caller must execute or enqueue. Replies come wrapped in
 * GenericResponseModel, and the settings call nests a result-and-message wrapper that holds the
 * updated MagnetsProjectModel.
 */
package com.ixmelio.pixyalbum.services.interfaces;

import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesWithResultAndMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.magnets.AddPhotosMagnetsProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.DeletePhotosCustomerMagnetsProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectModel;
import com.ixmelio.pixyalbum.models.api.magnets.UpdateMagnetsProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.UpdatePhotoCustomerMagnetsProjectRequetsModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CustomerMagnetsAPIService {

    @POST("v3/customer/magnet/settings/")
    Call<GenericResponseModel<GenericSuccesWithResultAndMessageResponseModel<MagnetsProjectModel>>> updateCustomerMagnetsProject(@Body UpdateMagnetsProjectRequestModel updateMagnetsProjectRequestModel);


    /**
     * Adding photos returns the new PhotoModel list, while deleting returns only a success
     * message, so callers keep the project's photo list in step themselves.
     */
    @POST("v3/customer/magnet/photos/add/")
    Call<GenericResponseModel<List<PhotoModel>>> addPhotosToCustomerMagnetsProject(@Body AddPhotosMagnetsProjectRequestModel addPhotosProjectRequestModel);


    @POST("v3/customer/magnet/photos/delete/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> deletePhotosFromCustomerMagnetsProject(@Body DeletePhotosCustomerMagnetsProjectRequestModel deletePhotosMagnetsProjectRequestModel);

    @POST("v3/customer/magnet/photos/update/")
    Call<GenericResponseModel<PhotoModel>> updatePhotoFromCustomerMagnetsProject(@Body UpdatePhotoCustomerMagnetsProjectRequetsModel updatePhotosMangetsProjectRequestModel);
}
