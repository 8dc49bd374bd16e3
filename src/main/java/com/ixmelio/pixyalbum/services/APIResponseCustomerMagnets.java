/*
 * Magnets-project edits (project update, adding photos, updating one photo and deleting photos)
 * each get a static method following one pattern. Inside the FirebaseTokenHelper listener, each
 * method writes the user token into the caller's request model, creates the call on the shared
 * RetrofitClient's magnets service and passes it with the callback to APIResponse.callRetrofit.
 * The request is sent only after the listener receives a token, and the caller's model is left
 * holding it.
 */
package com.ixmelio.pixyalbum.services;

import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesWithResultAndMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.magnets.AddPhotosMagnetsProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.DeletePhotosCustomerMagnetsProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectModel;
import com.ixmelio.pixyalbum.models.api.magnets.UpdateMagnetsProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.UpdatePhotoCustomerMagnetsProjectRequetsModel;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.List;

public class APIResponseCustomerMagnets {

    /**
     * The result wraps the updated MagnetsProjectModel together with a message, so the saved
     * project comes back with the response.
     */
    public static void updateCustomerMagnetsProject(final UpdateMagnetsProjectRequestModel
                                                            updateMagnetsProjectRequestModel, final GeneralResponseInterface<GenericSuccesWithResultAndMessageResponseModel<MagnetsProjectModel>> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                updateMagnetsProjectRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerMagnetsAPIService().updateCustomerMagnetsProject(updateMagnetsProjectRequestModel), callback);
            }
        });
    }

    /**
     * The new photos come back as a List of PhotoModel, which the caller can merge into its
     * project view.
     */
    public static void addPhotosToCustomerMagnetsProject(final AddPhotosMagnetsProjectRequestModel
                                                                 addPhotosMagnetsProjectRequestModel, final GeneralResponseInterface<List<PhotoModel>> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                addPhotosMagnetsProjectRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerMagnetsAPIService().addPhotosToCustomerMagnetsProject(addPhotosMagnetsProjectRequestModel), callback);
            }
        });
    }

    /**
     * Updates a single photo and returns it as a PhotoModel, so only that entry needs replacing
     * locally.
     */
    public static void updatePhotoFromCustomerMagnetsProject(final UpdatePhotoCustomerMagnetsProjectRequetsModel
                                                                     updatePhotoCustomerMagnetsProjectRequetsModel, final GeneralResponseInterface<PhotoModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                updatePhotoCustomerMagnetsProjectRequetsModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerMagnetsAPIService().updatePhotoFromCustomerMagnetsProject(updatePhotoCustomerMagnetsProjectRequetsModel), callback);
            }
        });
    }

    /**
     * Only a success message comes back, so the caller removes the deleted photos from its own
     * list.
     */
    public static void deletePhotosFromCustomerMagnetsProject(final DeletePhotosCustomerMagnetsProjectRequestModel
                                                                      deletePhotosCustomerMagnetsProjectRequestModel, final GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                deletePhotosCustomerMagnetsProjectRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerMagnetsAPIService().deletePhotosFromCustomerMagnetsProject(deletePhotosCustomerMagnetsProjectRequestModel), callback);
            }
        });
    }
}
