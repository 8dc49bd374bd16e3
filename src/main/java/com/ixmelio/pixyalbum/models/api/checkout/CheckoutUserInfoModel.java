/*
 * Holds a user's default shipping address and default payment card for checkout, read from JSON
 * under snake_case keys and passed between components as a Parcelable. Both values are nested
 * Parcelables written in a fixed order, address first, and both readers expect that order.
 */
package com.ixmelio.pixyalbum.models.api.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.AddressModel;
import com.ixmelio.pixyalbum.models.TokenizedCardModel;

public class CheckoutUserInfoModel implements Parcelable {

    @SerializedName("default_address")
    private AddressModel defaultAddress;

    @SerializedName("default_payment_method")
    private TokenizedCardModel defaultPaymentMethod;

    /**
     * Starts with empty AddressModel and TokenizedCardModel objects so the getters return non-null
     * values until a setter or JSON replaces them.
     */
    public CheckoutUserInfoModel() {
        this.defaultAddress = new AddressModel();
        this.defaultPaymentMethod = new TokenizedCardModel();
    }

    public AddressModel getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(AddressModel defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public TokenizedCardModel getDefaultPaymentMethod() {
        return defaultPaymentMethod;
    }

    public void setDefaultPaymentMethod(TokenizedCardModel defaultPaymentMethod) {
        this.defaultPaymentMethod = defaultPaymentMethod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class name, so the readers pass a class loader; a
        // null field is written as a null marker and reads back as null.
        dest.writeParcelable(this.defaultAddress, flags);
        dest.writeParcelable(this.defaultPaymentMethod, flags);
    }

    public void readFromParcel(Parcel source) {
        this.defaultAddress = source.readParcelable(AddressModel.class.getClassLoader());
        this.defaultPaymentMethod = source.readParcelable(TokenizedCardModel.class.getClassLoader());
    }

    protected CheckoutUserInfoModel(Parcel in) {
        this.defaultAddress = in.readParcelable(AddressModel.class.getClassLoader());
        this.defaultPaymentMethod = in.readParcelable(TokenizedCardModel.class.getClassLoader());
    }

    /**
     * Android locates this static field by name to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<CheckoutUserInfoModel> CREATOR = new Parcelable.Creator<CheckoutUserInfoModel>() {
        @Override
        public CheckoutUserInfoModel createFromParcel(Parcel source) {
            return new CheckoutUserInfoModel(source);
        }

        @Override
        public CheckoutUserInfoModel[] newArray(int size) {
            return new CheckoutUserInfoModel[size];
        }
    };
}
