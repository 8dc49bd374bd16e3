/*
 * Carries one cart accessory between the Gson-read backend answer and Android parcels. Every field
 * is read through a getter and only quantity can change afterwards, through setQuantity.
 * writeToParcel and the protected Parcel constructor are mirror images, and CREATOR is the entry
 * point Android calls to rebuild an instance from a parcel.
 */
package com.ixmelio.pixyalbum.models.api.accessories;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An accessory in the cart, read by Gson and parceled with the cart: the cart entry's id, the
 * accessory's id (itemId), how many, and the name, short description, unit price and image shown.
 */
public class AccessoriesCartResponseModel implements Parcelable {

    private int id;
    @SerializedName("item_id")
    private int itemId;
    private int quantity;
    private String name;
    @SerializedName("short_description")
    private String shortDescription;
    /**
     * Only the unit price is kept; nothing in this class multiplies it by quantity.
     */
    private double price;
    private String image;

    public int getId() {
        return id;
    }

    public int getItemId() {
        return itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * This is the only mutator, and it does no range check, so a zero or negative count is stored
     * as given.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public double getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    /**
     * Android finds this public static field by its exact name when unparceling, so renaming it or
     * making it non-public breaks reading the cart back.
     */
    public static final Creator<AccessoriesCartResponseModel> CREATOR = new Creator<AccessoriesCartResponseModel>() {
        @Override
        public AccessoriesCartResponseModel createFromParcel(Parcel source) {
            return new AccessoriesCartResponseModel(source);
        }

        @Override
        public AccessoriesCartResponseModel[] newArray(int size) {
            return new AccessoriesCartResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.itemId);
        dest.writeInt(this.quantity);
        dest.writeString(this.name);
        dest.writeString(this.shortDescription);
        dest.writeDouble(this.price);
        dest.writeString(this.image);
    }

    /**
     * A Parcel carries no field names, so a swapped pair here, such as reading itemId before id,
     * would silently give each field the other's value.
     */
    protected AccessoriesCartResponseModel(Parcel in) {
        this.id = in.readInt();
        this.itemId = in.readInt();
        this.quantity = in.readInt();
        this.name = in.readString();
        this.shortDescription = in.readString();
        this.price = in.readDouble();
        this.image = in.readString();
    }
}
