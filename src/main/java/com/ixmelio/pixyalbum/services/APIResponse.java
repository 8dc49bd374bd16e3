/*
 * Turns an asynchronous Retrofit call whose body is a GenericResponseModel into exactly one
 * callback: onSuccessResponse with the unwrapped data, or onFailureResponse with a user-facing
 * Spanish message. Every service helper in this package hands its prepared Call here, so these
 * success and error rules apply to all of their requests.
 */
package com.ixmelio.pixyalbum.services;

import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIResponse {

    public static<RESPONSE> void callRetrofit(Call<GenericResponseModel<RESPONSE>> call, GeneralResponseInterface<RESPONSE> callback) {
        call.enqueue(new Callback<GenericResponseModel<RESPONSE>>() {
            @Override
            public void onResponse(Call<GenericResponseModel<RESPONSE>> call, Response<GenericResponseModel<RESPONSE>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // An HTTP 2xx with a body is still a failure unless the server's success
                        // flag is true; a true flag with null data also falls back to the generic
                        // retry message instead of passing null to onSuccessResponse.
                        if(response.body().getSuccess()) {
                            if (response.body().getData() != null) {
                                callback.onSuccessResponse(response.body().getData());
                            } else {
                                callback.onFailureResponse("Hubo un error, por favor intenta nuevamente.");
                            }
                        } else {
                            String message;
                            if(response.body().getMessage() != null){
                                message = response.body().getMessage();
                            }else {
                                message = "Hubo un error, por favor intenta nuevamente.";
                            }
                            callback.onFailureResponse(message);
                        }
                    } else {
                        callback.onFailureResponse("La información de respuesta tiene un formato inválido.");
                    }
                }
                else {
                    // Non-2xx codes split into two messages: a code from 500 to 599 inclusive,
                    // such as 503, gets the service-error text, while anything else, such as 404
                    // or 401, gets the generic retry text.
                    if(response.code() >= 500 && response.code() <= 599) {
                        callback.onFailureResponse("La respuesta no pudo ser recuperada debido a un error en el servicio.");
                    } else {
                        callback.onFailureResponse("Hubo un error, por favor intenta nuevamente.");
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel<RESPONSE>> call, Throwable t) {
                // Transport failures with no HTTP response land here; a socket timeout gets its
                // own message, and any other throwable forwards its localized message.
                if(t instanceof SocketTimeoutException){
                    callback.onFailureResponse("El servicio está tardando en responder.");
                } else {
                    callback.onFailureResponse(t.getLocalizedMessage());
                }
            }
        });
    }
}
