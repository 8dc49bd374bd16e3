/*
 * Declares the Retrofit calls that edit a customer's album collection on the server: its cover,
 * its settings, single pages and photos, and batch add, delete and reorder of pages and photos.
 * Each method only builds a Call, and nothing is sent until the caller runs execute() or
 * enqueue(). A Call runs once, so a retry needs clone(). Every endpoint is a POST whose body is
 * serialized by the converter the Retrofit instance was built with, and every reply comes wrapped
 * in GenericResponseModel. The paths have no leading slash, so they resolve under the base URL's
 * path; some carry a v2 or v3 segment and the rest have none.
 */
package com.ixmelio.pixyalbum.services.interfaces;

import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.CoverModel;
import com.ixmelio.pixyalbum.models.DeletePagesFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.PageRequestModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.ReorderPagesFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesWithResultAndMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.collections.AddPhotosToCollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.CollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.CoverRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.DeletePhotosFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.PhotoRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.ReorderPhotosFromCollectionRequestModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CustomerCollectionsAPIService {

    @POST("v3/customer/album/cover/")
    Call<GenericResponseModel<CoverModel>> updateCoverOfAlbumFromUserCollection(@Body CoverRequestModel coverRequestModel);

    @POST("customer/album/page/update/")
    Call<GenericResponseModel<CollectionPageModel>> updatePageFromUserCollection(@Body PageRequestModel pageRequestModel);


    @POST("v2/customer/album/photo/update/")
    Call<GenericResponseModel<PhotoModel>> updatePhotoFromUserCollection(@Body PhotoRequestModel setCoverPhotoModel);
    /**
     * Unlike the other updates, the settings reply nests a second wrapper, so the updated
     * CollectionModel sits inside GenericSuccesWithResultAndMessageResponseModel within the outer
     * envelope.
     */
    @POST("v2/customer/album/settings/")
    Call<GenericResponseModel<GenericSuccesWithResultAndMessageResponseModel<CollectionModel>>> updateUserCollection(@Body CollectionRequestModel updateAlbumHeaderRequestModel);


    /**
     * Batch deletes and reorders return only a success message, not the changed collection, so an
     * up-to-date collection has to come from the caller's own copy or a new fetch.
     */
    @POST("customer/album/pages/delete/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> deletePagesFromUserCollection(@Body DeletePagesFromCollectionRequestModel deletePhotosFromCollectionRequestModel);
    @POST("customer/album/photos/delete/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> deletePhotosFromUserCollection(@Body DeletePhotosFromCollectionRequestModel deletePhotosFromCollectionRequestModel);


    /**
     * Pages and photos are added with the same request type, and both return a list of PhotoModel;
     * only the path tells the server which one is meant.
     */
    @POST("customer/album/pages/add/")
    Call<GenericResponseModel<ArrayList<PhotoModel>>> addPagesToUserCollection(@Body AddPhotosToCollectionRequestModel addPhotosToCollectionRequestModel);
    @POST("customer/album/photos/add/")
    Call<GenericResponseModel<ArrayList<PhotoModel>>> addPhotosToUserCollection(@Body AddPhotosToCollectionRequestModel addPhotosToCollectionRequestModel);


    @POST("customer/album/pages/reorder/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> reorderPagesFromUserCollection(@Body ReorderPagesFromCollectionRequestModel reorderPhotosFromCollectionRequestModel);
    @POST("customer/album/photos/reorder/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> reorderPhotosFromUserCollection(@Body ReorderPhotosFromCollectionRequestModel reorderPhotosFromCollectionRequestModel);
}
