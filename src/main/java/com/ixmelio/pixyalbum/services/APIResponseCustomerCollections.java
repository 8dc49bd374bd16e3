/*
 * Collection edits (collection settings, adding, reordering, updating and deleting photos or
 * pages, and the album cover) each get a static method that takes a request model built by the
 * caller. Inside the FirebaseTokenHelper listener, each method writes the user token into that
 * model, creates the call on the shared RetrofitClient's collections service and passes it with
 * the callback to APIResponse.callRetrofit. Nothing is sent until the listener fires, and the
 * caller's model keeps the token afterwards. The class holds no state of its own.
 */
package com.ixmelio.pixyalbum.services;

import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.CoverModel;
import com.ixmelio.pixyalbum.models.DeletePagesFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.PageRequestModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.ReorderPagesFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesWithResultAndMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.collections.AddPhotosToCollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.CollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.CoverRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.DeletePhotosFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.PhotoRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.ReorderPhotosFromCollectionRequestModel;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.ArrayList;

public class APIResponseCustomerCollections {

    /**
     * The result wraps the updated CollectionModel together with a message, so the caller gets the
     * saved collection back without a separate fetch.
     */
    public static void updateUserCollection(final CollectionRequestModel collectionRequestModel, final GeneralResponseInterface<GenericSuccesWithResultAndMessageResponseModel<CollectionModel>> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                collectionRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerCollectionsAPIService().updateUserCollection(collectionRequestModel), callback);
            }
        });
    }

    /**
     * Takes the same request type and returns the same ArrayList of PhotoModel as
     * addPagesToUserCollection; the wrapper chosen decides which endpoint receives the same kind
     * of body.
     */
    public static void addPhotosToUserCollection(final AddPhotosToCollectionRequestModel addPhotosToCollectionRequestModel, final GeneralResponseInterface<ArrayList<PhotoModel>> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                addPhotosToCollectionRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerCollectionsAPIService().addPhotosToUserCollection(addPhotosToCollectionRequestModel), callback);
            }
        });
    }

    /**
     * Even though it adds pages, it reuses AddPhotosToCollectionRequestModel and returns
     * PhotoModel items, so the page and photo paths share one request shape.
     */
    public static void addPagesToUserCollection(final AddPhotosToCollectionRequestModel addPhotosToCollectionRequestModel, final GeneralResponseInterface<ArrayList<PhotoModel>> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                addPhotosToCollectionRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerCollectionsAPIService().addPagesToUserCollection(addPhotosToCollectionRequestModel), callback);
            }
        });
    }

    /**
     * Only a success message comes back, so the caller must keep its own order of photos in step
     * with what it sent.
     */
    public static void reorderPhotosFromUserCollection(final ReorderPhotosFromCollectionRequestModel reorderPhotosFromCollectionRequestModel, final GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                reorderPhotosFromCollectionRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerCollectionsAPIService().reorderPhotosFromUserCollection(reorderPhotosFromCollectionRequestModel), callback);
            }
        });
    }

    /**
     * Unlike the photo version, this takes a ReorderPagesFromCollectionRequestModel, so page and
     * photo reorders cannot share one request object.
     */
    public static void reorderPagesFromUserCollection(final ReorderPagesFromCollectionRequestModel
                                                              reorderPagesFromCollectionRequestModel, final GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                reorderPagesFromCollectionRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerCollectionsAPIService().reorderPagesFromUserCollection(reorderPagesFromCollectionRequestModel), callback);
            }
        });
    }

    /**
     * Returns the updated PhotoModel, which the caller can use to replace its local copy.
     */
    public static void updatePhotoFromUserCollection(final PhotoRequestModel photoRequestModel, final GeneralResponseInterface<PhotoModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                photoRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerCollectionsAPIService().updatePhotoFromUserCollection(photoRequestModel), callback);
            }
        });
    }

    /**
     * The page counterpart of updatePhotoFromUserCollection; it returns a CollectionPageModel in
     * place of a PhotoModel.
     */
    public static void updatePageFromUserCollection(final PageRequestModel pageRequestModel, final GeneralResponseInterface<CollectionPageModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                pageRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerCollectionsAPIService().updatePageFromUserCollection(pageRequestModel), callback);
            }
        });
    }

    /**
     * Only a success message is returned, so removing the photos from any local list is left to
     * the caller.
     */
    public static void deletePhotosFromUserCollection(final DeletePhotosFromCollectionRequestModel
                                                              deletePhotosFromCollectionRequestModel, final GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                deletePhotosFromCollectionRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerCollectionsAPIService().deletePhotosFromUserCollection(deletePhotosFromCollectionRequestModel), callback);
            }
        });
    }

    /**
     * Mirrors deletePhotosFromUserCollection with a page-specific request model and the same
     * success-only result.
     */
    public static void deletePagesFromUserCollection(final DeletePagesFromCollectionRequestModel
                                                             deletePagesFromCollectionRequestModel, final GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                deletePagesFromCollectionRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerCollectionsAPIService().deletePagesFromUserCollection(deletePagesFromCollectionRequestModel), callback);
            }
        });
    }

    /**
     * Returns the updated CoverModel so the caller can show the new cover without reloading the
     * collection.
     */
    public static void updateCoverOfAlbumFromUserCollection(final CoverRequestModel coverRequestModel, final GeneralResponseInterface<CoverModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                coverRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerCollectionsAPIService().updateCoverOfAlbumFromUserCollection(coverRequestModel), callback);
            }
        });
    }
}
