/*
 * Retrofit declarations for signed-in customer data: profile, addresses, cart, saved cards,
 * orders, coupons, wallet and survey token. Every endpoint is a POST whose body is the given
 * request model and whose reply is wrapped in GenericResponseModel. Most calls that change data
 * return only a GenericSuccesMessageResponseModel; the profile and address create and update calls
 * return the updated model.
 */
package com.ixmelio.pixyalbum.services.interfaces;

import com.ixmelio.pixyalbum.models.AddressModel;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.CountryDataModel;
import com.ixmelio.pixyalbum.models.CouponItemModel;
import com.ixmelio.pixyalbum.models.OrderItemModel;
import com.ixmelio.pixyalbum.models.OrderModel;
import com.ixmelio.pixyalbum.models.ShoppingCartModel;
import com.ixmelio.pixyalbum.models.TokenizedCardModel;
import com.ixmelio.pixyalbum.models.TransactionModel;
import com.ixmelio.pixyalbum.models.WalletModel;
import com.ixmelio.pixyalbum.models.api.GenericDeviceRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.DataRequestModel;
import com.ixmelio.pixyalbum.models.api.products.DataCartRequestModel;
import com.ixmelio.pixyalbum.models.api.user.AddressIdRequestModel;
import com.ixmelio.pixyalbum.models.api.user.CreateCardRequestModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerRequestModel;
import com.ixmelio.pixyalbum.models.api.user.DeleteCardRequestModel;
import com.ixmelio.pixyalbum.models.api.user.DeleteCartItemRequestModel;
import com.ixmelio.pixyalbum.models.api.user.OrderDetailProductsResponseModel;
import com.ixmelio.pixyalbum.models.api.user.OrderDetailRequestModel;
import com.ixmelio.pixyalbum.models.api.user.ShoppingCartCountItemsResponseModel;
import com.ixmelio.pixyalbum.models.api.user.SurveyTokenRequestModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CustomerAPIService {
    @POST("me/")
    Call<GenericResponseModel<CustomerModel>> getCustomer(@Body GenericRequestModel request);

    /**
     * Takes the same CustomerRequestModel that FcmTokenService sends with every field null except
     * the device token and the platform, and returns the resulting CustomerModel.
     */
    @POST("customer/")
    Call<GenericResponseModel<CustomerModel>> updateCustomer(@Body CustomerRequestModel request);

    // Addresses
    @POST("countries/")
    Call<GenericResponseModel<List<CountryDataModel>>> getAddressCountries(@Body GenericRequestModel request);

    /**
     * Address listing is the only call here that posts a GenericDeviceRequestModel.
     */
    @POST("customer/addresses/")
    Call<GenericResponseModel<ArrayList<AddressModel>>> getCustomerAddresses(@Body GenericDeviceRequestModel request);

    /**
     * Create and update both wrap an AddressModel in DataRequestModel and return the stored
     * AddressModel. Delete and preferred take only an AddressIdRequestModel.
     */
    @POST("customer/addresses/create/")
    Call<GenericResponseModel<AddressModel>> createCustomerAddress(@Body DataRequestModel<AddressModel> request);

    @POST("customer/addresses/delete/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> deleteCustomerAddress(@Body AddressIdRequestModel request);

    @POST("customer/addresses/update/")
    Call<GenericResponseModel<AddressModel>> updateCustomerAddress(@Body DataRequestModel<AddressModel> request);

    @POST("customer/address/preferred/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> updatePreferredAddress(@Body AddressIdRequestModel request);

    // Customer cart
    @POST("v5/customer/cart/")
    Call<GenericResponseModel<CustomerCartResponseModel<AlbumConfigurationModel>>> getCustomerCart(@Body GenericRequestModel request);

    /**
     * The item count has its own v4 endpoint, separate from the v5 call that returns the whole
     * cart.
     */
    @POST("v4/customer/cart/count/")
    Call<GenericResponseModel<ShoppingCartCountItemsResponseModel>> getCustomerCartCountItems(@Body GenericRequestModel request);

    /**
     * Cart paths mix versions. Add is v4 and takes a DataCartRequestModel; delete is v3 and takes
     * a DeleteCartItemRequestModel.
     */
    @POST("v4/customer/cart/add/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> addCustomerCartItems(@Body DataCartRequestModel request);

    @POST("v3/customer/cart/delete/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> deleteCustomerCartItem(@Body DeleteCartItemRequestModel request);

    // card
    @POST("customer/cards/")
    Call<GenericResponseModel<ArrayList<TokenizedCardModel>>> getCustomerCards(@Body GenericRequestModel request);

    /**
     * Saving a card posts to addtoken/ at the API root, unlike the other card paths under
     * customer/.
     */
    @POST("addtoken/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> createCustomerCard(@Body CreateCardRequestModel request);

    @POST("customer/token/delete/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> deleteCustomerCard(@Body DeleteCardRequestModel request);

    // Orders
    @POST("v3/customer/orders/")
    Call<GenericResponseModel<ArrayList<OrderItemModel>>> getCustomerOrdes(@Body GenericRequestModel request);

    /**
     * Order detail (v3) and its product list (v4) are separate calls that share
     * OrderDetailRequestModel.
     */
    @POST("v3/customer/order/detail/")
    Call<GenericResponseModel<OrderModel>> getCustomerOrderDetail(@Body OrderDetailRequestModel request);

    @POST("v4/customer/order/detail/products/")
    Call<GenericResponseModel<OrderDetailProductsResponseModel>> getCustomerOrderProducts(@Body OrderDetailRequestModel request);

    // Vouchers
    @POST("customer/vouchers/")
    Call<GenericResponseModel<List<CouponItemModel>>> getCustomerCoupons(@Body GenericRequestModel request);

    // PixyPesos
    @POST("customer/wallet/")
    Call<GenericResponseModel<WalletModel>> getCustomerWallet(@Body GenericRequestModel request);

    /**
     * The wallet and its transaction list are fetched by separate calls, both from a
     * GenericRequestModel.
     */
    @POST("customer/wallet/transactions/")
    Call<GenericResponseModel<ArrayList<TransactionModel>>> getCustomerWalletTransactions(@Body GenericRequestModel request);

    // Update Survey Token
    @POST("surveytoken/update/")
    Call<GenericResponseModel<GenericSuccesMessageResponseModel>> updateSurveyToken(@Body SurveyTokenRequestModel request);
}
