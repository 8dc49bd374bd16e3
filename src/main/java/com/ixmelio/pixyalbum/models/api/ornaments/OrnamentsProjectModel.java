/*
 * Describes an ornament project by its id, name, photos, a single configuration object, price and
 * quantity, and makes it Parcelable so it can be passed between Android components. writeToParcel,
 * readFromParcel and the protected Parcel constructor all use the same six-value order, so a field
 * change must touch all three. Both constructors assign every field, so the empty-string and
 * empty-list initializers never survive as defaults.
 */
package com.ixmelio.pixyalbum.models.api.ornaments;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmelio.pixyalbum.models.PhotoModel;

import java.util.ArrayList;

public class OrnamentsProjectModel implements Parcelable {

    private String id = "";
    private String name = "";
    private ArrayList<PhotoModel> photos = new ArrayList<>();
    /**
     * This is a single configuration object rather than a list, so it travels through
     * writeParcelable and readParcelable instead of the typed-list calls.
     */
    private OrnamentProjectConfigurationModel configurations;
    private double price;
    private int quantity;

    public OrnamentsProjectModel(String id, String name, ArrayList<PhotoModel> photos, OrnamentProjectConfigurationModel configurations, double price, int quantity) {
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

    public OrnamentProjectConfigurationModel getConfigurations() {
        return configurations;
    }

    public void setConfigurations(OrnamentProjectConfigurationModel configurations) {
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
        // back as null. A null photo list therefore stays null.
        dest.writeTypedList(this.photos);
        // writeParcelable records the object's class name ahead of its data. A null is written as
        // a marker that readParcelable turns back into null.
        dest.writeParcelable(this.configurations, flags);
        dest.writeDouble(this.price);
        dest.writeInt(this.quantity);
    }

    /**
     * Mirrors the Parcel constructor but fills an instance that already exists. Its reads must
     * follow the write order exactly.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
        this.photos = source.createTypedArrayList(PhotoModel.CREATOR);
        this.configurations = source.readParcelable(OrnamentProjectConfigurationModel.class.getClassLoader());
        this.price = source.readDouble();
        this.quantity = source.readInt();
    }

    protected OrnamentsProjectModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.photos = in.createTypedArrayList(PhotoModel.CREATOR);
        // The class loader of OrnamentProjectConfigurationModel resolves the class name that
        // writeParcelable stored.
        this.configurations = in.readParcelable(OrnamentProjectConfigurationModel.class.getClassLoader());
        this.price = in.readDouble();
        this.quantity = in.readInt();
    }

    public static final Creator<OrnamentsProjectModel> CREATOR = new Creator<OrnamentsProjectModel>() {
        @Override
        public OrnamentsProjectModel createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which is the path Android uses to rebuild
            // instances from a Parcel.
            return new OrnamentsProjectModel(source);
        }

        @Override
        public OrnamentsProjectModel[] newArray(int size) {
            return new OrnamentsProjectModel[size];
        }
    };
}
