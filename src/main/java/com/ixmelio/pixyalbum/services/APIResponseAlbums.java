/*
 * Static entry points for album requests: social sign-in, album quotes, predesigned and mask
 * covers, album configurations and collaborator management. Every method follows the same
 * sequence: obtain the user's Firebase token through FirebaseTokenHelper, place it in a request
 * body, build the Call from the albums service on the shared RetrofitClient, and hand it to
 * APIResponse.callRetrofit, which delivers one success or failure to the callback. Methods that
 * take a request model write the token into that caller-owned object; the others build a fresh
 * GenericRequestModel holding only the token.
 */
package com.ixmelio.pixyalbum.services;

import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.CollaboratorDataModel;
import com.ixmelio.pixyalbum.models.CollaboratorRequestModel;
import com.ixmelio.pixyalbum.models.MaskCoverModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.PredesignCoverModel;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericVersionRequestModel;
import com.ixmelio.pixyalbum.models.api.albums.APIAlbumModel;
import com.ixmelio.pixyalbum.models.api.albums.AlbumQuotesRequestModel;
import com.ixmelio.pixyalbum.models.api.albums.PredesignCoversFromCategoryRequestModel;
import com.ixmelio.pixyalbum.models.api.albums.SignInSocialNetworkRequestModel;
import com.ixmelio.pixyalbum.models.api.albums.SignInSocialNetworkResponseModel;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.ArrayList;

import retrofit2.Call;

public class APIResponseAlbums {

    /**
     * The caller fills everything in the sign-in request except the Firebase token, which is added
     * once the token listener fires.
     */
    public static void signInSocialNetwork(SignInSocialNetworkRequestModel signInSocialNetworkRequestModel, GeneralResponseInterface<SignInSocialNetworkResponseModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                // The token is set inside the listener, so the caller's request object changes
                // when the listener runs, not necessarily before this method returns; reusing one
                // request object for overlapping calls lets a later token overwrite an earlier
                // one.
                signInSocialNetworkRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<SignInSocialNetworkResponseModel>> signInSocialNetworkService = RetrofitClient.sharedInstance().getAlbumsAPIService().signInSocialNetwork(signInSocialNetworkRequestModel);
                APIResponse.callRetrofit(signInSocialNetworkService, callback);
            }
        });
    }

    /**
     * Needs no input beyond the token; the callback receives the ArrayList of APIAlbumModel
     * unwrapped from the response envelope.
     */
    public static void getAlbumsQuotes(GeneralResponseInterface<ArrayList<APIAlbumModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                // Built inside the listener so it always carries the token that was just
                // delivered.
                GenericRequestModel genericRequestModel = new GenericRequestModel(token);

                Call<GenericResponseModel<ArrayList<APIAlbumModel>>> getAlbumsQuotesService = RetrofitClient.sharedInstance().getAlbumsAPIService().getAlbumsQuotes(genericRequestModel);
                APIResponse.callRetrofit(getAlbumsQuotesService, callback);
            }
        });
    }

    /**
     * Everything that selects the album comes from the caller's AlbumQuotesRequestModel; this
     * method adds only the token and returns a list of PhotoModel.
     */
    public static void getQuotesFromAlbum(AlbumQuotesRequestModel albumQuotesRequestModel, GeneralResponseInterface<ArrayList<PhotoModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                albumQuotesRequestModel.setFirebaseToken(token);

                Call<GenericResponseModel<ArrayList<PhotoModel>>> getQuotesPhotosService = RetrofitClient.sharedInstance().getAlbumsAPIService().getQuotesFromAlbum(albumQuotesRequestModel);
                APIResponse.callRetrofit(getQuotesPhotosService, callback);
            }
        });
    }

    /**
     * Same token-only request shape as getAlbumsQuotes against a different albums endpoint, with
     * the result again typed as APIAlbumModel entries.
     */
    public static void getCategoriesPredesignCovers(GeneralResponseInterface<ArrayList<APIAlbumModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                GenericRequestModel genericRequestModel = new GenericRequestModel(token);

                Call<GenericResponseModel<ArrayList<APIAlbumModel>>> getCategoriesPredesignCoversService = RetrofitClient.sharedInstance().getAlbumsAPIService().getCategoriesPredesignCovers(genericRequestModel);
                APIResponse.callRetrofit(getCategoriesPredesignCoversService, callback);
            }
        });
    }

    /**
     * Takes the caller's PredesignCoversFromCategoryRequestModel, adds only the token, and
     * delivers the resulting PredesignCoverModel list; the same request class is reused by
     * getMaskCoversFromCategory.
     */
    public static void getPredesignCoversFromCategory(PredesignCoversFromCategoryRequestModel predesignCoversFromCategoryRequestModel, GeneralResponseInterface<ArrayList<PredesignCoverModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                predesignCoversFromCategoryRequestModel.setFirebaseToken(token);

                Call<GenericResponseModel<ArrayList<PredesignCoverModel>>> getPredesignCoversFromCategoryService = RetrofitClient.sharedInstance().getAlbumsAPIService().getPredesignCoversFromCategory(predesignCoversFromCategoryRequestModel);
                APIResponse.callRetrofit(getPredesignCoversFromCategoryService, callback);
            }
        });
    }

    /**
     * Passes the caller's GenericVersionRequestModel through after adding the token, so whatever
     * else it carries is decided by the caller.
     */
    public static void getAlbumConfigurations(GenericVersionRequestModel genericVersionRequestModel, GeneralResponseInterface<ArrayList<AlbumConfigurationModel>> callback) {
        // The lambda implements the same FirebaseTokenListener as the anonymous classes above, so
        // behavior does not change with this shorter form.
        FirebaseTokenHelper.getInstance().getUserToken(token -> {
            genericVersionRequestModel.setFirebaseToken(token);

            Call<GenericResponseModel<ArrayList<AlbumConfigurationModel>>> getAlbumConfigurationsService = RetrofitClient.sharedInstance().getAlbumsAPIService().getAlbumConfigurations(genericVersionRequestModel);
            APIResponse.callRetrofit(getAlbumConfigurationsService, callback);
        });
    }

    /**
     * Get all mask cover categories
     * @param callback ArrayList api album model
     */
    public static void getCategoriesMaskCovers(GeneralResponseInterface<ArrayList<APIAlbumModel>> callback) {
        // Mirrors getCategoriesPredesignCovers against the mask-cover endpoint, with a fresh
        // token-only request.
        FirebaseTokenHelper.getInstance().getUserToken(token -> {
            GenericRequestModel genericRequestModel = new GenericRequestModel(token);

            Call<GenericResponseModel<ArrayList<APIAlbumModel>>> getCategoriesMaskCoversFromCategoryService = RetrofitClient.sharedInstance().getAlbumsAPIService().getCategoriesMaskCovers(genericRequestModel);
            APIResponse.callRetrofit(getCategoriesMaskCoversFromCategoryService, callback);
        });
    }

    /**
     * Get the mask covers of a specific category
     * @param predesignCoversFromCategoryRequestModel category request, the firebase token is set here
     * @param callback ArrayList mask cover model
     */
    public static void getMaskCoversFromCategory(PredesignCoversFromCategoryRequestModel predesignCoversFromCategoryRequestModel, GeneralResponseInterface<ArrayList<MaskCoverModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(token -> {
            // The predesign-cover request class serves this lookup too; only the service method
            // and the MaskCoverModel result type differ.
            predesignCoversFromCategoryRequestModel.setFirebaseToken(token);

            Call<GenericResponseModel<ArrayList<MaskCoverModel>>> getMaskCoversFromCategoryService = RetrofitClient.sharedInstance().getAlbumsAPIService().getMaskCoversFromCategory(predesignCoversFromCategoryRequestModel);
            APIResponse.callRetrofit(getMaskCoversFromCategoryService, callback);
        });
    }

    /**
     * Add a collaborator
     * @param collaboratorRequestModel collaborator request
     * @param callback Success message
     */
    public static void addAlbumCollaborator(CollaboratorRequestModel collaboratorRequestModel, GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {
        // Add, edit and delete share this shape and the same request and response types; only the
        // albums service method differs, and this code sets nothing beyond the token.
        FirebaseTokenHelper.getInstance().getUserToken(token -> {
            collaboratorRequestModel.setFirebaseToken(token);

            // This Call is built from addAlbumCollaborator; the callback gets the unwrapped
            // GenericSuccesMessageResponseModel.
            Call<GenericResponseModel<GenericSuccesMessageResponseModel>> signInSocialNetworkService = RetrofitClient.sharedInstance().getAlbumsAPIService().addAlbumCollaborator(collaboratorRequestModel);
            APIResponse.callRetrofit(signInSocialNetworkService, callback);
        });
    }

    /**
     * Edit a collaborator
     * @param collaboratorRequestModel collaborator request
     * @param callback Success message
     */
    public static void editAlbumCollaborator(CollaboratorRequestModel collaboratorRequestModel, GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {
        // Same flow as addAlbumCollaborator against the edit endpoint; the caller's request object
        // receives the token.
        FirebaseTokenHelper.getInstance().getUserToken(token -> {
            collaboratorRequestModel.setFirebaseToken(token);

            Call<GenericResponseModel<GenericSuccesMessageResponseModel>> signInSocialNetworkService = RetrofitClient.sharedInstance().getAlbumsAPIService().editAlbumCollaborator(collaboratorRequestModel);
            APIResponse.callRetrofit(signInSocialNetworkService, callback);
        });
    }

    /**
     * Delete a collaborator
     * @param collaboratorRequestModel collaborator request
     * @param callback Success message
     */
    public static void deleteAlbumCollaborator(CollaboratorRequestModel collaboratorRequestModel, GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {
        // Same flow again against the delete endpoint, writing the token into the caller's request
        // object.
        FirebaseTokenHelper.getInstance().getUserToken(token -> {
            collaboratorRequestModel.setFirebaseToken(token);

            Call<GenericResponseModel<GenericSuccesMessageResponseModel>> signInSocialNetworkService = RetrofitClient.sharedInstance().getAlbumsAPIService().deleteAlbumCollaborator(collaboratorRequestModel);
            APIResponse.callRetrofit(signInSocialNetworkService, callback);
        });
    }

    /**
     * Get a collaborator list
     * @param collaboratorRequestModel collaborator request
     * @param callback Array of collaborator data
     */
    public static void getAlbumCollaboratorList(CollaboratorRequestModel collaboratorRequestModel, GeneralResponseInterface<ArrayList<CollaboratorDataModel>> callback) {
        // Uses the same CollaboratorRequestModel as the add, edit and delete calls but returns the
        // collaborators as an ArrayList of CollaboratorDataModel.
        FirebaseTokenHelper.getInstance().getUserToken(token -> {
            collaboratorRequestModel.setFirebaseToken(token);

            Call<GenericResponseModel<ArrayList<CollaboratorDataModel>>> getAlbumCollabosProyectoratorList = RetrofitClient.sharedInstance().getAlbumsAPIService().getAlbumCollaboratorList(collaboratorRequestModel);
            APIResponse.callRetrofit(getAlbumCollabosProyectoratorList, callback);
        });
    }
}
