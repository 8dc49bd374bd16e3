/*
 * Retrofit declarations for the checkout flow: creating a PayPal order, listing shipping methods,
 * calculating the cart and placing the order.
 */
package com.ixmelio.pixyalbum.services.interfaces;

import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericVersionRequestModel;
import com.ixmelio.pixyalbum.models.api.checkout.CalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.checkout.CalculateOrderResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.DataRequestModel;
import com.ixmelio.pixyalbum.models.api.checkout.DeliveryResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.PayPalOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.checkout.PayPalOrderResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.PlaceOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.checkout.PlaceOrderSuccessResponseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * calculateOrder and placeOrder both wrap their payload in DataRequestModel and use the v4 paths.
 * Shipping methods need only a GenericVersionRequestModel. Each method returns a Call wrapped in
 * GenericResponseModel, and nothing is sent until that Call is executed or enqueued.
 */
public interface CheckoutAPIService {
    // PayPal
    @POST("checkout/paypal/order/")
    Call<GenericResponseModel<PayPalOrderResponseModel>> createPayPalOrder(@Body PayPalOrderRequestModel request);

    // Shipping
    @POST("checkout/shipping_methods/")
    Call<GenericResponseModel<List<DeliveryResponseModel>>> getDeliveryList(@Body GenericVersionRequestModel request);

    //Order Calculate
    @POST("v4/checkout/calculatecart/")
    Call<GenericResponseModel<CalculateOrderResponseModel>> calculateOrder(@Body DataRequestModel<CalculateOrderRequestModel> request);

    //Confirm Order
    @POST("v4/checkout/placeorder/")
    Call<GenericResponseModel<PlaceOrderSuccessResponseModel>> placeOrder(@Body DataRequestModel<PlaceOrderRequestModel> request);
}
