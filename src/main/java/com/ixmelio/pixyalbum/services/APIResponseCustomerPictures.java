/*
 * Sends the signed-in user's changes to a pictures project to the server: updating the project,
 * adding photos, updating one photo, and deleting photos. Each method first obtains the user token
 * through FirebaseTokenHelper. Inside the listener it copies that token into the request model,
 * builds the call from the customer-pictures Retrofit service, and hands the call and the callback
 * to APIResponse.callRetrofit. No state is shared between the methods, and they can be called in
 * any order.
 */
package com.ixmelio.pixyalbum.services;

import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesWithResultAndMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.pictures.AddPhotosPictureRequestModel;
import com.ixmelio.pixyalbum.models.api.pictures.CollectionPictureRequestModel;
import com.ixmelio.pixyalbum.models.api.pictures.DeletePhotosPictureRequestModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesProjectModel;
import com.ixmelio.pixyalbum.models.api.pictures.UpdateCustomerPictureRequestModel;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.List;

import retrofit2.Call;

/**
 * Static-only request helpers for pictures projects. Their flow matches the ornament helpers, but
 * they use the pictures service and the pictures request types.
 */
public class APIResponseCustomerPictures {

    /**
     * Takes a CollectionPictureRequestModel as the update payload. The callback receives the
     * server's updated PicturesProjectModel together with a message.
     */
    public static void updateCustomerPicturesProject(CollectionPictureRequestModel pictureRequestModel, GeneralResponseInterface<GenericSuccesWithResultAndMessageResponseModel<PicturesProjectModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                // This mutates the caller's model. The token must be set before the service method
                // is called, or the request goes out without it.
                pictureRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<GenericSuccesWithResultAndMessageResponseModel<PicturesProjectModel>>> call =
                        RetrofitClient.sharedInstance().getCustomerPicturesAPIService().updateCustomerPicturesProject(pictureRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * The callback receives the PhotoModel list returned by the server for the added photos.
     */
    public static void addPhotosToCustomerPicturesProject(AddPhotosPictureRequestModel addPhotosPictureRequestModel, GeneralResponseInterface<List<PhotoModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                addPhotosPictureRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<List<PhotoModel>>> call =
                        RetrofitClient.sharedInstance().getCustomerPicturesAPIService().addPhotosToCustomerPicturesProject(addPhotosPictureRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * Updates a single photo in the project. The callback receives the resulting PhotoModel.
     */
    public static void updatePhotoFromCustomerPicturesProject(UpdateCustomerPictureRequestModel updateCustomerPictureRequestModel, GeneralResponseInterface<PhotoModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                updateCustomerPictureRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<PhotoModel>> call =
                        RetrofitClient.sharedInstance().getCustomerPicturesAPIService().updatePhotoFromCustomerPicturesProject(updateCustomerPictureRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * Deletes photos from the project. The callback receives only a success message.
     */
    public static void deletePhotosFromCustomerPicturesProject(DeletePhotosPictureRequestModel deletePhotosPictureRequestModel, GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                deletePhotosPictureRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<GenericSuccesMessageResponseModel>> call =
                        RetrofitClient.sharedInstance().getCustomerPicturesAPIService().deletePhotosFromCustomerPicturesProject(deletePhotosPictureRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

}
