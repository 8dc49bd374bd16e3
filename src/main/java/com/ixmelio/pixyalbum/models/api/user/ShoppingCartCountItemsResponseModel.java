/*
 * Carries one integer count from a user API call and lets it travel between Android components as
 * a Parcelable; the CREATOR rebuilds instances through the protected Parcel constructor, which
 * reads the single int that writeToParcel writes.
 */
package com.ixmelio.pixyalbum.models.api.user;

import android.os.Parcel;
import android.os.Parcelable;

public class ShoppingCartCountItemsResponseModel implements Parcelable {

    /**
     * Starts at 0, so an object made with the no-argument constructor reports zero until a value
     * is set or read from a parcel.
     */
    int count = 0;

    public ShoppingCartCountItemsResponseModel(){}

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
    }

    /**
     * Reads the same single int that writeToParcel writes, overwriting the current count in place.
     */
    public void readFromParcel(Parcel source) {
        this.count = source.readInt();
    }

    protected ShoppingCartCountItemsResponseModel(Parcel in) {
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<ShoppingCartCountItemsResponseModel> CREATOR = new Parcelable.Creator<ShoppingCartCountItemsResponseModel>() {
        @Override
        public ShoppingCartCountItemsResponseModel createFromParcel(Parcel source) {
            return new ShoppingCartCountItemsResponseModel(source);
        }

        @Override
        public ShoppingCartCountItemsResponseModel[] newArray(int size) {
            return new ShoppingCartCountItemsResponseModel[size];
        }
    };
}
