/*
 * Declares the Retrofit calls for a customer's products as a whole: paged listing of the
 * customer's own and collaborative products, detail fetches per product kind, configuration
 * lookup, create, clone and delete, and creating and validating a social network session. Every
 * endpoint is a POST. Each method returns a Call that sends nothing until it is executed or
 * enqueued, and every reply arrives inside GenericResponseModel.
 */
package com.ixmelio.pixyalbum.services.interfaces;

import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.PageProductsRequestModel;
import com.ixmelio.pixyalbum.models.PageProductsResponseModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentsProjectModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesProjectConfigurationModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesProjectModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductResponseModel;
import com.ixmelio.pixyalbum.models.api.products.CreateSocialNetworkResponseModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductConfigurationRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.ValidateSocialNetworkRequestModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CustomerProductsAPIService {


    @POST("v5/customer/products/")
    Call<GenericResponseModel<PageProductsResponseModel>> getCustomerProducts(@Body PageProductsRequestModel pageProductsRequestModel);

    /**
     * Takes the same PageProductsRequestModel and yields the same PageProductsResponseModel as
     * getCustomerProducts; only the path differs.
     */
    @POST("customer/albums/collab/")
    Call<GenericResponseModel<PageProductsResponseModel>> getCustomerCollabProducts(@Body PageProductsRequestModel pageProductsRequestModel);

    /**
     * The four detail methods post the same request type to one path and differ only in the type
     * Retrofit parses the reply into. The caller therefore has to pick the method that matches the
     * kind of product the request names; otherwise the reply is parsed into the wrong model.
     */
    @POST("v4/customer/product/")
    Call<GenericResponseModel<CollectionModel>> getCustomerProductDetailAlbum(@Body CustomerProductRequestModel productDetailRequestModel);

    @POST("v4/customer/product/")
    Call<GenericResponseModel<PicturesProjectModel>> getCustomerProductDetailPictures(@Body CustomerProductRequestModel productDetailRequestModel);

    @POST("v4/customer/product/")
    Call<GenericResponseModel<MagnetsProjectModel>> getCustomerProductDetailMagnets(@Body CustomerProductRequestModel productDetailRequestModel);

    @POST("v4/customer/product/")
    Call<GenericResponseModel<OrnamentsProjectModel>> getCustomerProductDetailOrnamnet(@Body CustomerProductRequestModel productDetailRequestModel);

    /**
     * Same path and request type as getCustomerOrnamentConfigurations in
     * CustomerOrnamentsAPIService, but here the list elements are parsed as
     * PicturesProjectConfigurationModel.
     */
    @POST("v3/customer/product/configurations/")
    Call<GenericResponseModel<List<PicturesProjectConfigurationModel>>> getCustomerProductConfigurations(@Body CustomerProductConfigurationRequestModel customerProductConfigurationRequestModel);

    @POST("v3/customer/product/create/")
    Call<GenericResponseModel<CreateCustomerProductResponseModel>> createCustomerProduct(@Body CreateCustomerProductRequestModel createCustomerProductRequestModel);

    /**
     * Clone and delete identify the product with the same CustomerProductRequestModel used for
     * detail fetches. Both return only a success message, so the new or removed product is not in
     * the reply.
     */
    @POST("v3/customer/product/clone/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> cloneCustomerProduct(@Body CustomerProductRequestModel customerProductRequestModel);

    @POST("v3/customer/product/delete/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> deleteCustomerProduct(@Body CustomerProductRequestModel customerProductRequestModel);

    @POST("customer/social/session/create/")
    Call<GenericResponseModel<CreateSocialNetworkResponseModel>> createSocialNetworkSession(@Body GenericRequestModel socialNetworkRequestModel);

    /**
     * Validation returns a list of PhotoModel rather than a status, so a successful reply also
     * carries the photos it yields.
     */
    @POST("customer/social/session/validate/")
    Call<GenericResponseModel<ArrayList<PhotoModel>>> validateSocialNetworkSession(@Body ValidateSocialNetworkRequestModel socialNetworkRequestModel);
}
