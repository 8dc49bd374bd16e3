/*
 * Describes a magnets project by its id, name, photos, configuration list, price and quantity, and
 * makes it Parcelable so it can be passed between Android components. writeToParcel,
 * readFromParcel and the protected Parcel constructor all use the same six-value order, so adding
 * or moving a field means updating all three. Both constructors assign every field, so the
 * empty-string and empty-list initializers never survive as defaults.
 */
package com.ixmelio.pixyalbum.models.api.magnets;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmelio.pixyalbum.models.PhotoModel;

import java.util.ArrayList;

public class MagnetsProjectModel implements Parcelable {

    private String id = "";
    private String name = "";
    /**
     * The constructor keeps the caller's list reference, so later changes to that list show up
     * here.
     */
    private ArrayList<PhotoModel> photos = new ArrayList<>();
    private ArrayList<MagnetsProjectConfigurationModel> configurations = new ArrayList<>();
    private double price;
    private int quantity;

    public MagnetsProjectModel(String id, String name, ArrayList<PhotoModel> photos, ArrayList<MagnetsProjectConfigurationModel> configurations, double price, int quantity) {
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

    public ArrayList<PhotoModel> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoModel> photos) {
        this.photos = photos;
    }

    public ArrayList<MagnetsProjectConfigurationModel> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(ArrayList<MagnetsProjectConfigurationModel> configurations) {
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // writeTypedList writes a -1 count for a null list, and createTypedArrayList reads that
        // back as null. A null list therefore stays null through the round trip rather than
        // becoming empty.
        dest.writeTypedList(this.photos);
        dest.writeTypedList(this.configurations);
        // The double and the int follow both lists. The readers must take them in this order,
        // since Parcel values carry no names.
        dest.writeDouble(this.price);
        dest.writeInt(this.quantity);
    }

    public void readFromParcel(Parcel source) {
        // Mirrors the Parcel constructor but fills an instance that already exists. Its reads must
        // follow the write order exactly.
        this.id = source.readString();
        this.name = source.readString();
        this.photos = source.createTypedArrayList(PhotoModel.CREATOR);
        this.configurations = source.createTypedArrayList(MagnetsProjectConfigurationModel.CREATOR);
        this.price = source.readDouble();
        this.quantity = source.readInt();
    }

    protected MagnetsProjectModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Photos and configurations are rebuilt through each element type's CREATOR, so both types
        // must stay Parcelable.
        this.photos = in.createTypedArrayList(PhotoModel.CREATOR);
        this.configurations = in.createTypedArrayList(MagnetsProjectConfigurationModel.CREATOR);
        this.price = in.readDouble();
        this.quantity = in.readInt();
    }

    public static final Creator<MagnetsProjectModel> CREATOR = new Creator<MagnetsProjectModel>() {
        @Override
        public MagnetsProjectModel createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which is the path Android uses to rebuild
            // instances from a Parcel.
            return new MagnetsProjectModel(source);
        }

        @Override
        public MagnetsProjectModel[] newArray(int size) {
            return new MagnetsProjectModel[size];
        }
    };
}
