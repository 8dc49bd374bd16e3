/*
 * Describes one delivery option as a description, a method and a price, and moves it between
 * Android components as a Parcelable. It has no no-arg constructor, so it is built either with all
 * three values or from a parcel. The parcel order is description, method, price in writeToParcel,
 * readFromParcel and the Parcel constructor alike.
 */
package com.ixmelio.pixyalbum.models.api.checkout;

import android.os.Parcel;
import android.os.Parcelable;

public class DeliveryResponseModel implements Parcelable {
    private String description;
    private String method;
    /**
     * Boxed, so the price can be null.
     */
    private Double price;

    public DeliveryResponseModel(String description, String method, Double price) {
        this.description = description;
        this.method = method;
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void readFromParcel(Parcel source) {
        this.description = source.readString();
        this.method = source.readString();
        // Paired with writeValue in writeToParcel, which tags the type, so a null price
        // round-trips as null, something writeDouble could not carry.
        this.price = (Double) source.readValue(Double.class.getClassLoader());
    }

    protected DeliveryResponseModel(Parcel in) {
        this.description = in.readString();
        this.method = in.readString();
        this.price = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<DeliveryResponseModel> CREATOR = new Parcelable.Creator<DeliveryResponseModel>() {
        @Override
        public DeliveryResponseModel createFromParcel(Parcel source) {
            return new DeliveryResponseModel(source);
        }

        @Override
        public DeliveryResponseModel[] newArray(int size) {
            return new DeliveryResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeString(this.method);
        dest.writeValue(this.price);
    }
}
