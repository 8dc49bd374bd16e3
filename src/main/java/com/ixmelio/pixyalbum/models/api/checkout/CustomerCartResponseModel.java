/*
 * Carries the checkout cart payload (the cart, its computed cost, the customer info and an
 * estimated delivery date), filled by Gson and passed between Android components as a Parcelable.
 * The parcel layout is cart, cost, customerInfo, then the date string. writeToParcel,
 * readFromParcel and the Parcel constructor must all keep that order, or fields are read from the
 * wrong slots.
 */
package com.ixmelio.pixyalbum.models.api.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomerCartResponseModel<T> implements Parcelable {

    /**
     * Starts as an empty instance, so getCart is non-null on an object built with the no-arg
     * constructor; Gson keeps it when the cart key is absent.
     */
    private CartResponseModel<T> cart = new CartResponseModel<>();
    private CalculateOrderResponseModel cost = new CalculateOrderResponseModel();
    /**
     * Gson maps the JSON key customer_info here; cart and cost use their field names as keys.
     */
    @SerializedName("customer_info")
    private CheckoutUserInfoModel customerInfo = new CheckoutUserInfoModel();
    @SerializedName("estimated_delivery_date")
    private String estimatedDeliveryDate;

    public CustomerCartResponseModel() {
    }

    public CartResponseModel<T> getCart() {
        return cart;
    }

    public void setCart(CartResponseModel<T> cart) {
        this.cart = cart;
    }

    public CalculateOrderResponseModel getCost() {
        return cost;
    }

    public void setCost(CalculateOrderResponseModel cost) {
        this.cost = cost;
    }

    public String getEstimatedDeliveryDate() {
        return estimatedDeliveryDate;
    }

    public void setEstimatedDeliveryDate(String estimatedDeliveryDate) {
        this.estimatedDeliveryDate = estimatedDeliveryDate;
    }

    public CheckoutUserInfoModel getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(CheckoutUserInfoModel customerInfo) {
        this.customerInfo = customerInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.cart, flags);
        dest.writeParcelable(this.cost, flags);
        dest.writeParcelable(this.customerInfo, flags);
        dest.writeString(this.estimatedDeliveryDate);
    }

    public void readFromParcel(Parcel source) {
        // T is not recorded in the parcel, so the object is rebuilt through CartResponseModel's
        // class loader; a null written earlier reads back as null and replaces the default
        // instance.
        this.cart = source.readParcelable(CartResponseModel.class.getClassLoader());
        this.cost = source.readParcelable(CalculateOrderResponseModel.class.getClassLoader());
        this.customerInfo = source.readParcelable(CheckoutUserInfoModel.class.getClassLoader());
        this.estimatedDeliveryDate = source.readString();
    }

    protected CustomerCartResponseModel(Parcel in) {
        this.cart = in.readParcelable(CartResponseModel.class.getClassLoader());
        this.cost = in.readParcelable(CalculateOrderResponseModel.class.getClassLoader());
        this.customerInfo = in.readParcelable(CheckoutUserInfoModel.class.getClassLoader());
        this.estimatedDeliveryDate = in.readString();
    }

    /**
     * Raw type because a static field cannot use T; Android looks up this field to recreate
     * instances.
     */
    public static final Creator<CustomerCartResponseModel> CREATOR = new Creator<CustomerCartResponseModel>() {
        @Override
        public CustomerCartResponseModel createFromParcel(Parcel source) {
            return new CustomerCartResponseModel(source);
        }

        @Override
        public CustomerCartResponseModel[] newArray(int size) {
            return new CustomerCartResponseModel[size];
        }
    };
}
