package com.ixmelio.pixyalbum.models;

import com.google.gson.annotations.SerializedName;

/**
 * Shipping part of an order's detail, read by Gson: the address it goes to and, once shipped, the
 * carrier and its tracking number ("" until then).
 */
public class ShippingInfoOrderModel {

    private AddressModel address;
    @SerializedName("shipping_company")
    private String shippingCompany;
    @SerializedName("tracking_number")
    private String trackingNumber;

    public AddressModel getAddress() {
        return address;
    }

    public String getShippingCompany() {
        return shippingCompany;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }
}
