/*
 * Each customer endpoint (profile, card, wallet, orders, cart, addresses, coupons, countries,
 * survey token) gets a static method that first asks the FirebaseTokenHelper singleton for the
 * user's token. The request is built and sent only from inside the token listener. Lookups with no
 * input wrap the token in a new request object. Methods that take a request model write the token
 * into that caller-owned object with setFirebaseToken and only then create the call, so the
 * caller's model still holds the token afterwards. Every call is made on the customer service of
 * the shared RetrofitClient and handed, with the caller's callback, to APIResponse.callRetrofit;
 * if no token arrives, the callback is never reached.
 */
package com.ixmelio.pixyalbum.services;

import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.AddressModel;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.CountryDataModel;
import com.ixmelio.pixyalbum.models.CouponItemModel;
import com.ixmelio.pixyalbum.models.OrderItemModel;
import com.ixmelio.pixyalbum.models.OrderModel;
import com.ixmelio.pixyalbum.models.ShoppingCartModel;
import com.ixmelio.pixyalbum.models.WalletModel;
import com.ixmelio.pixyalbum.models.api.GenericDeviceRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.DataRequestModel;
import com.ixmelio.pixyalbum.models.api.products.DataCartRequestModel;
import com.ixmelio.pixyalbum.models.api.user.AddressIdRequestModel;
import com.ixmelio.pixyalbum.models.api.user.CreateCardRequestModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerRequestModel;
import com.ixmelio.pixyalbum.models.api.user.DeleteCartItemRequestModel;
import com.ixmelio.pixyalbum.models.api.user.OrderDetailProductsResponseModel;
import com.ixmelio.pixyalbum.models.api.user.OrderDetailRequestModel;
import com.ixmelio.pixyalbum.models.api.user.ShoppingCartCountItemsResponseModel;
import com.ixmelio.pixyalbum.models.api.user.SurveyTokenRequestModel;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and no instance state; every method returns void, so results reach callers only
 * through the callback they pass in.
 */
public class APIResponseCustomer {

    /**
     * Needs no caller input besides the callback: the request carries the token, and the typed
     * CustomerModel result is passed on by callRetrofit.
     */
    public static void getCustomer(final GeneralResponseInterface<CustomerModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                // A new request object is created on each token callback, so two overlapping
                // lookups never share a request.
                GenericRequestModel genericRequestModel = new GenericRequestModel(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().getCustomer(genericRequestModel), callback);
            }
        });
    }

    /**
     * The caller's CustomerRequestModel is changed in place: its token field is overwritten on
     * every call, so sending the same instance twice just replaces the token with the newest one.
     */
    public static void updateCustomer(final CustomerRequestModel customerRequestModel, final GeneralResponseInterface<CustomerModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                // Set before the service call is created, so the model already carries the token
                // when it is handed to Retrofit.
                customerRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().updateCustomer(customerRequestModel), callback);
            }
        });
    }

    /**
     * Only a generic success message comes back, not the created card, so a caller that needs the
     * card must fetch it separately.
     */
    public static void createCustomerCard(final CreateCardRequestModel createCardRequestModel, final GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                createCardRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().createCustomerCard(createCardRequestModel), callback);
            }
        });
    }

    /**
     * Same token-only request as getCustomer; only the service method and the WalletModel result
     * type differ.
     */
    public static void getCustomerWallet(final GeneralResponseInterface<WalletModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                GenericRequestModel genericRequestModel = new GenericRequestModel(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().getCustomerWallet(genericRequestModel), callback);
            }
        });
    }

    /**
     * The method name matches the service method it calls, so renaming one means renaming both.
     * The result is a list of order summaries as OrderItemModel.
     */
    public static void getCustomerOrdes(final GeneralResponseInterface<ArrayList<OrderItemModel>> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                GenericRequestModel genericRequestModel = new GenericRequestModel(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().getCustomerOrdes(genericRequestModel), callback);
            }
        });
    }

    /**
     * Uses the same OrderDetailRequestModel type as getCustomerOrderProducts, so one instance can
     * be passed to both; each call only overwrites its token.
     */
    public static void getCustomerOrderDetail(final OrderDetailRequestModel orderDetailRequestModel, final GeneralResponseInterface<OrderModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                orderDetailRequestModel.setFirebaseToken(token);
                // Returns the single OrderModel for the order described by the request, while
                // getCustomerOrderProducts returns that order's products in a separate response
                // type.
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().getCustomerOrderDetail(orderDetailRequestModel), callback);
            }
        });
    }

    public static void getCustomerOrderProducts(final OrderDetailRequestModel orderDetailRequestModel, final GeneralResponseInterface<OrderDetailProductsResponseModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                // If the same model was just used for getCustomerOrderDetail, this overwrites the
                // token with the newest one before the second call is created.
                orderDetailRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().getCustomerOrderProducts(orderDetailRequestModel), callback);
            }
        });
    }

    /**
     * The request wraps a list of items of its product type. The whole list is sent in one call, and only
     * a generic success message comes back.
     */
    public static void addCustomerCartItems(final DataCartRequestModel dataRequestModel, final GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                // The token is written on the wrapper only, not on each item in the list it
                // carries.
                dataRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().addCustomerCartItems(dataRequestModel), callback);
            }
        });
    }

    /**
     * The callback's generic type has the cart's items parsed as AlbumConfigurationModel, so items
     * of another shape must be handled in that model or the response type.
     */
    public static void getCustomerCart(final GeneralResponseInterface<CustomerCartResponseModel<AlbumConfigurationModel>> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                GenericRequestModel genericRequestModel = new GenericRequestModel(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().getCustomerCart(genericRequestModel), callback);
            }
        });
    }

    /**
     * Fetches only the item count, which is lighter than getCustomerCart when only a badge or
     * total is needed.
     */
    public static void getCustomerCartCountItems(final GeneralResponseInterface<ShoppingCartCountItemsResponseModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                GenericRequestModel genericRequestModel = new GenericRequestModel(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().getCustomerCartCountItems(genericRequestModel), callback);
            }
        });
    }

    /**
     * Only a success message comes back, so a cart list already on screen must be refreshed or
     * edited locally after the callback.
     */
    public static void deleteCustomerCartItem(final DeleteCartItemRequestModel deleteCartItemRequestModel, final GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                deleteCartItemRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().deleteCustomerCartItem(deleteCartItemRequestModel), callback);
            }
        });
    }

    /**
     * Takes the same request and result types as updateCustomerAddress; only the service method
     * differs, and the saved AddressModel is returned.
     */
    public static void createCustomerAddress(final DataRequestModel<AddressModel> dataRequestModel, final GeneralResponseInterface<AddressModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                dataRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().createCustomerAddress(dataRequestModel), callback);
            }
        });
    }

    public static void updateCustomerAddress(final DataRequestModel<AddressModel> dataRequestModel, final GeneralResponseInterface<AddressModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                dataRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().updateCustomerAddress(dataRequestModel), callback);
            }
        });
    }

    /**
     * Written with a lambda in place of the anonymous listener, with the same flow. This is the
     * only request here built as a GenericDeviceRequestModel, with the fixed string "android"
     * passed next to the token.
     */
    public static void getCustomerAddresses(GeneralResponseInterface<ArrayList<AddressModel>> gri) {
        FirebaseTokenHelper.getInstance().getUserToken(s -> {
            GenericDeviceRequestModel genericDeviceRequestModel = new GenericDeviceRequestModel(s,"android");
            APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().getCustomerAddresses(genericDeviceRequestModel), gri);
        });
    }

    /**
     * The same AddressIdRequestModel type drives both this call and deleteCustomerAddress; the one
     * chosen decides which service method receives it.
     */
    public static void updatePreferredAddress(final AddressIdRequestModel addressIdRequestModel, final GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                addressIdRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().updatePreferredAddress(addressIdRequestModel), callback);
            }
        });
    }

    /**
     * Only a success message is returned, so the caller must drop the address from any local list
     * itself.
     */
    public static void deleteCustomerAddress(final AddressIdRequestModel addressIdRequestModel, final GeneralResponseInterface<GenericSuccesMessageResponseModel> callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                addressIdRequestModel.setFirebaseToken(token);
                APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().deleteCustomerAddress(addressIdRequestModel), callback);
            }
        });
    }

    /**
     * The result is typed as a List rather than an ArrayList, unlike the order and address
     * lookups.
     */
    public static void getCustomerCoupons(GeneralResponseInterface<List<CouponItemModel>> gri) {
        FirebaseTokenHelper.getInstance().getUserToken(s -> {
            GenericRequestModel genericRequestModel = new GenericRequestModel(s);
            APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().getCustomerCoupons(genericRequestModel), gri);
        });
    }

    /**
     * The countries list is also requested with the user token, so it can be loaded only once a
     * token is available.
     */
    public static void getAddressCountries(GeneralResponseInterface<List<CountryDataModel>> gri) {
        FirebaseTokenHelper.getInstance().getUserToken(s -> {
            GenericRequestModel genericRequestModel = new GenericRequestModel(s);
            APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().getAddressCountries(genericRequestModel), gri);
        });
    }

    /**
     * The model carries two values by the time it is sent: its own survey token, set by the
     * caller, and the user token written here.
     */
    public static void updateSurveyToken(SurveyTokenRequestModel model, GeneralResponseInterface<GenericSuccesMessageResponseModel> gri) {
        FirebaseTokenHelper.getInstance().getUserToken(s -> {
            model.setFirebaseToken(s);
            APIResponse.callRetrofit(RetrofitClient.sharedInstance().getCustomerAPIService().updateSurveyToken(model), gri);
        });
    }
}
