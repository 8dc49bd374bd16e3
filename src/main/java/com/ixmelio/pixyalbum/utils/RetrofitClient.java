/*
 * Builds one Retrofit client on first use and hands out the backend's service interfaces from it,
 * so every API call shares the same base URL, JSON converter and callback thread. sharedInstance
 * creates the client under the class lock and returns the same one after that. Each
 * get...APIService method asks that one Retrofit instance for an implementation of its service
 * interface.
 */
package com.ixmelio.pixyalbum.utils;

import android.os.Handler;
import android.os.Looper;

import com.ixmelio.pixyalbum.services.interfaces.AccessoriesAPIService;
import com.ixmelio.pixyalbum.services.interfaces.AlbumsAPIService;
import com.ixmelio.pixyalbum.services.interfaces.AppSettingsAPIService;
import com.ixmelio.pixyalbum.services.interfaces.CheckoutAPIService;
import com.ixmelio.pixyalbum.services.interfaces.CustomerAPIService;
import com.ixmelio.pixyalbum.services.interfaces.CustomerCollectionsAPIService;
import com.ixmelio.pixyalbum.services.interfaces.CustomerMagnetsAPIService;
import com.ixmelio.pixyalbum.services.interfaces.CustomerOrnamentsAPIService;
import com.ixmelio.pixyalbum.services.interfaces.CustomerPicturesAPIService;
import com.ixmelio.pixyalbum.services.interfaces.CustomerProductsAPIService;
import com.ixmelio.pixyalbum.services.interfaces.GiftCardsAPIService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Single Retrofit client of the backend. The base URL is the system property pixyalbum.api.url
 * (http://localhost:8089/ when unset), read once when the client is first built; bodies go through
 * Gson and callbacks run on the main thread.
 */
public class RetrofitClient {

    /**
     * Null until the first sharedInstance call; nothing in this class clears it afterwards.
     */
    private static RetrofitClient ourInstance;

    /**
     * Set once in the constructor and used by every service getter.
     */
    private final Retrofit retrofit;

    private RetrofitClient() {
        // Each response callback is posted to this Handler, so it runs on the main Looper rather
        // than on the network thread, and views can be touched from it.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit requires the base URL's path to end in "/", so a pixyalbum.api.url value
        // without the trailing slash makes build() throw.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("pixyalbum.api.url", "http://localhost:8089/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }

    /**
     * Being synchronized means two threads calling this first at the same time still build only
     * one client.
     */
    public static synchronized RetrofitClient sharedInstance() {
        if (ourInstance == null) {
            ourInstance = new RetrofitClient();
        }
        return ourInstance;
    }

    /**
     * Like the getters below, this asks the shared Retrofit for an implementation of the service
     * interface.
     */
    public AccessoriesAPIService getAccessoriesAPIService() {
        return this.retrofit.create(AccessoriesAPIService.class);
    }

    public AlbumsAPIService getAlbumsAPIService() {
        return this.retrofit.create(AlbumsAPIService.class);
    }

    public AppSettingsAPIService getAppSettingsAPIService() {
        return this.retrofit.create(AppSettingsAPIService.class);
    }

    public CheckoutAPIService getCheckoutAPIService() {
        return this.retrofit.create(CheckoutAPIService.class);
    }

    public CustomerAPIService getCustomerAPIService() {
        return this.retrofit.create(CustomerAPIService.class);
    }

    public CustomerCollectionsAPIService getCustomerCollectionsAPIService() {
        return this.retrofit.create(CustomerCollectionsAPIService.class);
    }

    public CustomerMagnetsAPIService getCustomerMagnetsAPIService() {
        return this.retrofit.create(CustomerMagnetsAPIService.class);
    }

    public CustomerOrnamentsAPIService getCustomerOrnamentsAPIService() {
        return this.retrofit.create(CustomerOrnamentsAPIService.class);
    }

    public CustomerPicturesAPIService getCustomerPicturesAPIService() {
        return this.retrofit.create(CustomerPicturesAPIService.class);
    }

    public CustomerProductsAPIService getCustomerProductsAPIService() {
        return this.retrofit.create(CustomerProductsAPIService.class);
    }

    public GiftCardsAPIService getGiftCardsAPIService() {
        return this.retrofit.create(GiftCardsAPIService.class);
    }
}
