/*
 * Bundles a picture order (id, name, photos, configurations, price and quantity) so it can be
 * passed between Android components as a Parcelable. writeToParcel, the Parcel constructor and
 * readFromParcel must handle the fields in the same order and with the same types, because a
 * Parcel is read back by position. CREATOR hands the Parcel to the protected constructor when the
 * system rebuilds the object.
 */
package com.ixmelio.pixyalbum.models.api.pictures;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public class PicturesPlaceOrderRequestModel implements Parcelable {

    private String id = "";
    private String name = "";
    private List<PhotoModel> photos = new ArrayList<>();
    private List<MagnetsProjectConfigurationModel> configurations = new ArrayList<>();
    private double price = 0;
    private int quantity = 1;

    public PicturesPlaceOrderRequestModel(String id, String name, List<PhotoModel> photos, List<MagnetsProjectConfigurationModel> configurations, double price, int quantity) {
        this.id = id;
        this.name = name;
        this.photos = photos;
        this.configurations = configurations;
        this.price = price;
        this.quantity = quantity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PhotoModel> getPhoto() {
        return photos;
    }

    public void setPhoto(List<PhotoModel> calendar) {
        this.photos = calendar;
    }

    public List<MagnetsProjectConfigurationModel> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(List<MagnetsProjectConfigurationModel> configurations) {
        this.configurations = configurations;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor: only strings, lists of Parcelables,
        // a double and an int are written.
        return 0;
    }

    // implement Parcelable interface
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // writeTypedList writes a length and then each element. A null list is written as -1 and
        // read back as null by createTypedArrayList, so nulls survive the round trip.
        dest.writeTypedList(photos);
        dest.writeTypedList(configurations);
        dest.writeDouble(price);
        dest.writeInt(quantity);
    }

    // alternative constructor
    protected PicturesPlaceOrderRequestModel(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        // Each list is rebuilt through its element type's own CREATOR, so PhotoModel and
        // MagnetsProjectConfigurationModel must read exactly what they wrote.
        photos = parcel.createTypedArrayList(PhotoModel.CREATOR);
        configurations = parcel.createTypedArrayList(MagnetsProjectConfigurationModel.CREATOR);
        price = parcel.readDouble();
        quantity = parcel.readInt();
    }

    /**
     * Refills an existing instance from a Parcel in the same order as writeToParcel, overwriting
     * every field.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        name = in.readString();
        photos = in.createTypedArrayList(PhotoModel.CREATOR);
        configurations = in.createTypedArrayList(MagnetsProjectConfigurationModel.CREATOR);
        price = in.readDouble();
        quantity = in.readInt();
    }


    /**
     * Android finds this through a public static field named CREATOR, so its name and modifiers
     * must not change. newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<PicturesPlaceOrderRequestModel> CREATOR
            = new Parcelable.Creator<PicturesPlaceOrderRequestModel>() {
        @Override
        public PicturesPlaceOrderRequestModel createFromParcel(Parcel source) {
            return new PicturesPlaceOrderRequestModel(source);
        }

        @Override
        public PicturesPlaceOrderRequestModel[] newArray(int size) {
            return new PicturesPlaceOrderRequestModel[size];
        }
    };
}
