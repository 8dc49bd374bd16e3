/*
 * Manages the user's product projects on the server. It covers paged lists of own and
 * collaborative products, creating, deleting and cloning a product, loading detail for each
 * product kind (magnets, pictures, album, ornament), loading configurations, and a social-network
 * session used to pull photos. Every method waits for FirebaseTokenHelper to supply the user
 * token. It then either sets that token on the caller's model or wraps it in a fresh
 * GenericRequestModel, builds the call from the customer-products Retrofit service, and passes it
 * with the callback to APIResponse.callRetrofit. Some methods use lambdas and others anonymous
 * FirebaseTokenListener classes, but they behave the same. The social-network session appears to
 * be created before it is validated.
 */
package com.ixmelio.pixyalbum.services;

import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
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
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Static request helpers for customer products. They hold no fields, so concurrent calls share
 * nothing here beyond the singletons they use.
 */
public class APIResponseCustomerProducts {

    /**
     * The lambda stands in for FirebaseTokenListener.onGetToken. The callback receives one page of
     * products as a PageProductsResponseModel, and the page to fetch is described by the caller's
     * PageProductsRequestModel.
     */
    public static void getCustomerProducts(PageProductsRequestModel model, GeneralResponseInterface<PageProductsResponseModel> gri) {
        FirebaseTokenHelper.getInstance().getUserToken((String token) -> {
            // Setting the token on the page model means a model reused to fetch the next page
            // still sends the latest token.
            model.setFirebaseToken(token);
            Call<GenericResponseModel<PageProductsResponseModel>> call = RetrofitClient.sharedInstance().getCustomerProductsAPIService().getCustomerProducts(model);
            APIResponse.callRetrofit(call, gri);
        });
    }

    /**
     * Creates a new product for the user. The callback receives the server's
     * CreateCustomerProductResponseModel.
     */
    public static void createUserProduct(CreateCustomerProductRequestModel createCustomerProductRequestModel, GeneralResponseInterface<CreateCustomerProductResponseModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                createCustomerProductRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<CreateCustomerProductResponseModel>> call =
                        RetrofitClient.sharedInstance().getCustomerProductsAPIService().createCustomerProduct(createCustomerProductRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * The four detail methods all take the same CustomerProductRequestModel. The result type is
     * chosen by which service method is called: here it is a MagnetsProjectModel, so the caller
     * must pick the method that matches the product's kind.
     */
    public static void getCustomerProductDetailMagnets(CustomerProductRequestModel customerProductRequestModel, GeneralResponseInterface<MagnetsProjectModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                customerProductRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<MagnetsProjectModel>> call =
                        RetrofitClient.sharedInstance().getCustomerProductsAPIService().getCustomerProductDetailMagnets(customerProductRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * Same request as the magnets variant, but the detail comes back as a PicturesProjectModel.
     */
    public static void getCustomerProductDetailPictures(CustomerProductRequestModel customerProductRequestModel, GeneralResponseInterface<PicturesProjectModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                customerProductRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<PicturesProjectModel>> call =
                        RetrofitClient.sharedInstance().getCustomerProductsAPIService().getCustomerProductDetailPictures(customerProductRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * Album detail comes back as a CollectionModel, not as a dedicated project model.
     */
    public static void getCustomerProductDetailAlbum(CustomerProductRequestModel customerProductRequestModel, GeneralResponseInterface<CollectionModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                customerProductRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<CollectionModel>> call =
                        RetrofitClient.sharedInstance().getCustomerProductsAPIService().getCustomerProductDetailAlbum(customerProductRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * Ornament detail comes back as an OrnamentsProjectModel, the same type returned by the
     * ornament project update.
     */
    public static void getCustomerProductDetailOrnamnet(CustomerProductRequestModel customerProductRequestModel, GeneralResponseInterface<OrnamentsProjectModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                customerProductRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<OrnamentsProjectModel>> call =
                        RetrofitClient.sharedInstance().getCustomerProductsAPIService().getCustomerProductDetailOrnamnet(customerProductRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * Deletes the product identified by the request model. The callback receives only a success
     * message, so callers must drop the product from their own lists.
     */
    public static void deleteCustomerProductWith(CustomerProductRequestModel customerProductRequestModel, GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                customerProductRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<GenericSuccesMessageResponseModel>> call =
                        RetrofitClient.sharedInstance().getCustomerProductsAPIService().deleteCustomerProduct(customerProductRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * Returns PicturesProjectConfigurationModel entries. The ornament helper sends this same
     * request type to its own service for ornament configurations.
     */
    public static void getCustomerProductConfigurations(CustomerProductConfigurationRequestModel customerProductConfigurationRequestModel, GeneralResponseInterface<List<PicturesProjectConfigurationModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                customerProductConfigurationRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<List<PicturesProjectConfigurationModel>>> call =
                        RetrofitClient.sharedInstance().getCustomerProductsAPIService().getCustomerProductConfigurations(customerProductConfigurationRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * Asks the server to clone the identified product. The callback receives only a message, not
     * the new product, so the copy has to be fetched again to be shown.
     */
    public static void cloneCustomerProductWith(CustomerProductRequestModel customerProductRequestModel, GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                customerProductRequestModel.setFirebaseToken(token);
                Call<GenericResponseModel<GenericSuccesMessageResponseModel>> call =
                        RetrofitClient.sharedInstance().getCustomerProductsAPIService().cloneCustomerProduct(customerProductRequestModel);
                APIResponse.callRetrofit(call, callback);
            }
        });
    }

    /**
     * Same flow and page types as getCustomerProducts, but it calls the collaborative-products
     * endpoint.
     */
    public static void getCustomerCollabProducts(PageProductsRequestModel model, GeneralResponseInterface<PageProductsResponseModel> gri) {
        FirebaseTokenHelper.getInstance().getUserToken((String token) -> {
            model.setFirebaseToken(token);
            Call<GenericResponseModel<PageProductsResponseModel>> call = RetrofitClient.sharedInstance().getCustomerProductsAPIService().getCustomerCollabProducts(model);
            APIResponse.callRetrofit(call, gri);
        });
    }

    /**
     * Takes no request from the caller. Inside the listener a new GenericRequestModel is built
     * from the token alone, so the session request carries nothing else.
     */
    public static void createSocialNetworkSession(GeneralResponseInterface<CreateSocialNetworkResponseModel> gri) {
        FirebaseTokenHelper.getInstance().getUserToken((String token) -> {
            GenericRequestModel model = new GenericRequestModel(token);
            Call<GenericResponseModel<CreateSocialNetworkResponseModel>> call = RetrofitClient.sharedInstance().getCustomerProductsAPIService().createSocialNetworkSession(model);
            APIResponse.callRetrofit(call, gri);
        });
    }

    /**
     * Validates the session using the caller's ValidateSocialNetworkRequestModel. The callback
     * receives an ArrayList of PhotoModel rather than a List.
     */
    public static void validateSocialNetworkSession(ValidateSocialNetworkRequestModel model, GeneralResponseInterface<ArrayList<PhotoModel>> gri) {
        FirebaseTokenHelper.getInstance().getUserToken((String token) -> {
            model.setFirebaseToken(token);
            Call<GenericResponseModel<ArrayList<PhotoModel>>> call = RetrofitClient.sharedInstance().getCustomerProductsAPIService().validateSocialNetworkSession(model);
            APIResponse.callRetrofit(call, gri);
        });
    }
}
