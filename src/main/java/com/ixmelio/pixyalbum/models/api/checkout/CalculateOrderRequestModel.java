/*
 * Bundles a voucher code, shipping method, country and product items into one request body for
 * order calculation; country and items are nested objects that Gson serializes with their own
 * fields.
 */
package com.ixmelio.pixyalbum.models.api.checkout;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.CountryDataModel;

public class CalculateOrderRequestModel {

    private String voucher;
    @SerializedName("shipping_method")
    private String shippingMethod;
    private CountryDataModel country;
    private ProductItemsModel items;

    /**
     * All four values are stored as given with no checks; a null voucher or shipping method is,
     * with Gson defaults, dropped from the JSON.
     */
    public CalculateOrderRequestModel(String voucher, String shippingMethod, CountryDataModel country, ProductItemsModel items) {
        this.voucher = voucher;
        this.shippingMethod = shippingMethod;
        this.country = country;
        this.items = items;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public CountryDataModel getCountry() {
        return country;
    }

    public void setCountry(CountryDataModel country) {
        this.country = country;
    }

    public ProductItemsModel getItems() {
        return items;
    }

    public void setItems(ProductItemsModel items) {
        this.items = items;
    }
}
