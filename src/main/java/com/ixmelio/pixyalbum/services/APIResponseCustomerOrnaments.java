/*
 * Sends the signed-in user's edits to an ornament project to the server: updating the project
 * itself, adding photos, updating one photo, deleting photos, and fetching the ornament
 * configurations. Every method follows the same two steps. First it asks FirebaseTokenHelper for
 * the user token. Then, inside the token listener, it stamps that token onto the caller's request
 * model, builds a Retrofit call from the customer-ornaments service, and passes the call and the
 * caller's callback to APIResponse.callRetrofit. The methods share no state with each other and
 * need no particular call order. The callback hears back only after a token has been delivered.
 */
package com.ixmelio.pixyalbum.services;

import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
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
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.List;

import retrofit2.Call;

/**
 * Stateless holder of static entry points for the ornament-project requests, so callers never
 * build Retrofit calls or fetch tokens themselves.
 */
public class APIResponseCustomerOrnaments {

    /**
     * Sends the updated project. The callback's type carries both a result and a message, so on
     * success the caller gets the server's updated OrnamentsProjectModel and not just a
     * confirmation.
     */
    public static void updateCustomerOrnamentProject(UpdateOrnamentProjectRequestModel updateOrnamentProjectRequestModel, GeneralResponseInterface<GenericSuccesWithResultAndMessageResponseModel<OrnamentsProjectModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                // The token is written into the request model the caller passed in, not into a
                // copy. That object keeps the token after this method returns, and if it is
                // reused, a later call overwrites the token.
                updateOrnamentProjectRequestModel.setFirebaseToken(token);
                // The call is built only after the token is set, so the model handed to the
                // service method already carries it. If no token is ever delivered, no call is
                // built and the callback is never reached.
                Call<GenericResponseModel<GenericSuccesWithResultAndMessageResponseModel<OrnamentsProjectModel>>> call =
                        RetrofitClient.sharedInstance().getCustomerOrnamentsAPIService().updateCustomerOrnamentProject(updateOrnamentProjectRequestModel);
                // The request is executed in APIResponse.callRetrofit, and the unwrapped result or
                // the error is routed to the caller's callback from there.
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * Adds photos to the project. The callback receives the list of PhotoModel entries the server
     * returns.
     */
    public static void addPhotosToCustomerOrnamentProject(AddPhotosOrnamentProjectRequestModel addPhotosOrnamentProjectRequestModel, GeneralResponseInterface<List<PhotoModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                addPhotosOrnamentProjectRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<List<PhotoModel>>> call =
                        RetrofitClient.sharedInstance().getCustomerOrnamentsAPIService().addPhotosToCustomerOrnamentProject(addPhotosOrnamentProjectRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * Changes one photo already in the project. The callback receives that single PhotoModel.
     */
    public static void updatePhotoFromCustomerOrnamentProject(UpdatePhotoCustomerOrnamentProjectRequetsModel updatePhotoCustomerOrnamentProjectRequetsModel, GeneralResponseInterface<PhotoModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                updatePhotoCustomerOrnamentProjectRequetsModel.setFirebaseToken(token);
                Call<GenericResponseModel<PhotoModel>> call =
                        RetrofitClient.sharedInstance().getCustomerOrnamentsAPIService().updatePhotoFromCustomerOrnamentProject(updatePhotoCustomerOrnamentProjectRequetsModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * Removes photos from the project. The callback gets only a success message, with no updated
     * photo list.
     */
    public static void deletePhotosFromCustomerOrnamentProject(DeletePhotosCustomerOrnamentProjectRequestModel deletePhotosCustomerOrnamentProjectRequestModel, GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                deletePhotosCustomerOrnamentProjectRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<GenericSuccesMessageResponseModel>> call =
                        RetrofitClient.sharedInstance().getCustomerOrnamentsAPIService().deletePhotosFromCustomerOrnamentProject(deletePhotosCustomerOrnamentProjectRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * Uses the same CustomerProductConfigurationRequestModel as the product configuration lookup,
     * but goes to the ornaments service and returns OrnamentProjectConfigurationModel entries.
     */
    public static void getCustomerOrnamentConfigurations(CustomerProductConfigurationRequestModel customerProductConfigurationRequestModel, GeneralResponseInterface<List<OrnamentProjectConfigurationModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                customerProductConfigurationRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<List<OrnamentProjectConfigurationModel>>> call =
                        RetrofitClient.sharedInstance().getCustomerOrnamentsAPIService().getCustomerOrnamentConfigurations(customerProductConfigurationRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

}
