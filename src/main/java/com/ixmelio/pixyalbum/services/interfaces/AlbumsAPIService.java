/*
 * Retrofit endpoint declarations for album-related backend calls: album configurations, photos and
 * albums from linked social networks, predesigned and mask cover catalogs, quote albums, and album
 * collaborators. Each method posts its request model as the body and returns a Call, which does
 * nothing until the caller executes or enqueues it. Every response is wrapped in
 * GenericResponseModel. Several endpoints share request and response types, so only the path tells
 * them apart.
 */
package com.ixmelio.pixyalbum.services.interfaces;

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
import com.ixmelio.pixyalbum.models.api.albums.SocialAlbumDetailRequestModel;
import com.ixmelio.pixyalbum.models.api.albums.SocialAlbumDetailResponseModel;
import com.ixmelio.pixyalbum.models.api.albums.SocialAlbumsReponseModel;
import com.ixmelio.pixyalbum.models.api.albums.SocialAlbumsRequestModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * getAlbumConfigurations posts a GenericVersionRequestModel and reads a list of
 * AlbumConfigurationModel. AppSettingsAPIService declares the same configuration/albums/ path with
 * different request and response types.
 */
public interface AlbumsAPIService {
    // ALBUM CONFIGURATIONS
    @POST("configuration/albums/")
    Call<GenericResponseModel<ArrayList<AlbumConfigurationModel>>> getAlbumConfigurations(@Body GenericVersionRequestModel request);

    // SOCIAL ALBUMS
    @POST("customer/social/album/")
    Call<GenericResponseModel<SocialAlbumDetailResponseModel>> loadPhotosFromSocialNetworkWith(@Body SocialAlbumDetailRequestModel request);

    /**
     * Same request and response types as loadPhotosFromSocialNetworkWith; only the path differs
     * (photos/ instead of album/).
     */
    @POST("customer/social/photos/")
    Call<GenericResponseModel<SocialAlbumDetailResponseModel>> loadAllPhotosFromSocialNetwork(@Body SocialAlbumDetailRequestModel request);

    /**
     * Social sign-in is a backend POST like the others and returns
     * SignInSocialNetworkResponseModel inside the usual wrapper.
     */
    @POST("customer/social/auth/")
    Call<GenericResponseModel<SignInSocialNetworkResponseModel>> signInSocialNetwork(@Body SignInSocialNetworkRequestModel request);

    @POST("customer/social/albums/")
    Call<GenericResponseModel<SocialAlbumsReponseModel>> getAlbumsFromSocialNetwork(@Body SocialAlbumsRequestModel request);

    // PREDESIGN COVERS
    @POST("v2/predesign/categories/")
    Call<GenericResponseModel<ArrayList<APIAlbumModel>>> getCategoriesPredesignCovers(@Body GenericRequestModel request);

    /**
     * Categories come back as APIAlbumModel lists. The covers of one category are fetched with a
     * PredesignCoversFromCategoryRequestModel.
     */
    @POST("v2/predesign/category/covers/")
    Call<GenericResponseModel<ArrayList<PredesignCoverModel>>> getPredesignCoversFromCategory(@Body PredesignCoversFromCategoryRequestModel predesignCoversFromCategoryRequestModel);

    // MASK COVERS
    @POST("mask/categories/")
    Call<GenericResponseModel<ArrayList<APIAlbumModel>>> getCategoriesMaskCovers(@Body GenericRequestModel request);

    /**
     * Mask covers reuse the predesign category request type; only the path and the element type,
     * MaskCoverModel, differ.
     */
    @POST("mask/category/covers/")
    Call<GenericResponseModel<ArrayList<MaskCoverModel>>> getMaskCoversFromCategory(@Body PredesignCoversFromCategoryRequestModel request);

    // QUOTES
    @POST("quotes/albums/")
    Call<GenericResponseModel<ArrayList<APIAlbumModel>>> getAlbumsQuotes(@Body GenericRequestModel request);

    /**
     * Quote albums are listed as APIAlbumModel, like the cover categories, but their contents
     * arrive as PhotoModel entries.
     */
    @POST("quotes/album/")
    Call<GenericResponseModel<ArrayList<PhotoModel>>> getQuotesFromAlbum(@Body AlbumQuotesRequestModel request);

    // Collaborators
    @POST("customer/album/collab/list/")
    Call<GenericResponseModel<ArrayList<CollaboratorDataModel>>> getAlbumCollaboratorList(@Body CollaboratorRequestModel request);

    /**
     * Add, edit and delete all take the same CollaboratorRequestModel as the list call. They
     * return only a success message, not the updated collaborator list.
     */
    @POST("customer/album/collab/add/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> addAlbumCollaborator(@Body CollaboratorRequestModel addCollaboratorRequestModel);

    @POST("customer/album/collab/edit/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> editAlbumCollaborator(@Body CollaboratorRequestModel request);

    @POST("customer/album/collab/delete/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> deleteAlbumCollaborator(@Body CollaboratorRequestModel request);
}
