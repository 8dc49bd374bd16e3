/*
 * Static entry points for checkout: pricing an order, placing it, listing delivery options and
 * creating a PayPal order. Each waits for the user's Firebase token, builds or fills a request
 * with it, gets a Call from the shared RetrofitClient's checkout service and passes it to
 * APIResponse.callRetrofit, which gives the callback one success or failure. Two request styles
 * appear: DataRequestModel holds a payload beside the token, while the other models carry the
 * token themselves.
 */
package com.ixmelio.pixyalbum.services;

import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.CountryDataModel;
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
import com.ixmelio.pixyalbum.models.api.checkout.ProductItemsModel;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.List;

import retrofit2.Call;

public class APIResponseCheckout {

    /**
     * Takes the raw pricing inputs rather than a prepared request; nothing is built until the
     * token arrives.
     */
    public static void calculateOrder(String addOnCode, String serverVersion, CountryDataModel countryData, ProductItemsModel product, GeneralResponseInterface<CalculateOrderResponseModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(token -> {
            // The four arguments go into CalculateOrderRequestModel in the same order, and that
            // model is then wrapped with the token in a DataRequestModel, so the token sits beside
            // the payload instead of inside it.
            CalculateOrderRequestModel calculateOrderRequestModel = new CalculateOrderRequestModel(addOnCode, serverVersion, countryData, product);

            DataRequestModel<CalculateOrderRequestModel> calculateOrderRequestData = new DataRequestModel<>(token, calculateOrderRequestModel);

            Call<GenericResponseModel<CalculateOrderResponseModel>> calculateOrderResponseService =
                    RetrofitClient.sharedInstance().getCheckoutAPIService().calculateOrder(calculateOrderRequestData);

            APIResponse.callRetrofit(calculateOrderResponseService, callback);
        });
    }

    public static void placeOrder(DataRequestModel<PlaceOrderRequestModel> placeOrderRequestData, GeneralResponseInterface<PlaceOrderSuccessResponseModel> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                // The caller already built the DataRequestModel; only its token is filled in,
                // which modifies the caller's object when the listener runs.
                placeOrderRequestData.setFirebaseToken(token);

                Call<GenericResponseModel<PlaceOrderSuccessResponseModel>> placeOrderResponseSuccessService =
                        RetrofitClient.sharedInstance().getCheckoutAPIService().placeOrder(placeOrderRequestData);

                APIResponse.callRetrofit(placeOrderResponseSuccessService, callback);
            }
        });
    }

    public static void getDeliveryList(GeneralResponseInterface<List<DeliveryResponseModel>> callback) {
        FirebaseTokenHelper.getInstance().getUserToken(token -> {
            // The request is built with the token and a fixed second argument of 1, so callers
            // cannot change that value through this method.
            GenericVersionRequestModel genericVersionRequestModel = new GenericVersionRequestModel(token, 1);

            Call<GenericResponseModel<List<DeliveryResponseModel>>> getDeliveryListService =
                    RetrofitClient.sharedInstance().getCheckoutAPIService().getDeliveryList(genericVersionRequestModel);

            APIResponse.callRetrofit(getDeliveryListService, callback);
        });
    }

    public static void createPayPalOrder(PayPalOrderRequestModel payPalOrderRequestModel, GeneralResponseInterface<PayPalOrderResponseModel> callback){
        FirebaseTokenHelper.getInstance().getUserToken(token -> {
            // The caller's PayPal request object gets the token written into it before the Call is
            // created.
            payPalOrderRequestModel.setFirebaseToken(token);

            Call<GenericResponseModel<PayPalOrderResponseModel>> createPayPalOrderService =
                    RetrofitClient.sharedInstance().getCheckoutAPIService().createPayPalOrder(payPalOrderRequestModel);

            APIResponse.callRetrofit(createPayPalOrderService, callback);
        });
    }
}
