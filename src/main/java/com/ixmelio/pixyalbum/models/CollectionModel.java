/*
 * Holds a collection's identity, its photos and pages, its cover and configuration objects, and
 * its price and template settings. Gson fills it from JSON, and Android components pass it on as a
 * Parcelable. The parcel constructor, writeToParcel and readFromParcel share one field order, so
 * any added field must go at the same spot in all three. readFromParcel overwrites every field of
 * an existing instance, including the lists, with fresh values from the parcel.
 */
package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CollectionModel implements Parcelable {

    /**
     * The empty defaults hold for objects built here and for JSON lacking those keys, since Gson
     * runs the no-arg constructor. An explicit JSON null or a parcel can still set them to null.
     */
    String id = "";
    @SerializedName("name")
    private String name = "";
    private ArrayList<PhotoModel> photos = new ArrayList<>();
    private ArrayList<CollectionPageModel> pages = new ArrayList<>();
    /**
     * No default: cover and configurations stay null until set, and a null written with
     * writeParcelable reads back as null.
     */
    private CoverModel cover;
    /**
     * Defaults to true, so dates are on unless JSON or a setter says false.
     */
    @SerializedName("print_dates")
    private boolean printDates = true;
    private AlbumConfigurationModel configurations;
    /**
     * Without an annotation, Gson maps this from a JSON key named price; the default 0.0 stays
     * when the key is absent.
     */
    private double price = 0.0;
    @SerializedName("pages_template")
    private String pagesTemplate;
    @SerializedName("customer_role")
    private String customerRole;

    public CollectionModel() {
    }

    protected CollectionModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        photos = in.createTypedArrayList(PhotoModel.CREATOR);
        pages = in.createTypedArrayList(CollectionPageModel.CREATOR);
        cover = in.readParcelable(CoverModel.class.getClassLoader());
        printDates = in.readByte() != 0;
        // Read with AlbumConfigurationModel's class loader, because writeParcelable stores the
        // class name and the loader must resolve it.
        configurations = in.readParcelable(AlbumConfigurationModel.class.getClassLoader());
        // Position matters: the double comes after the configuration object and before the two
        // strings, exactly as written.
        price = in.readDouble();
        pagesTemplate = in.readString();
        customerRole = in.readString();
    }

    public static final Creator<CollectionModel> CREATOR = new Creator<CollectionModel>() {
        @Override
        public CollectionModel createFromParcel(Parcel in) {
            return new CollectionModel(in);
        }

        @Override
        public CollectionModel[] newArray(int size) {
            return new CollectionModel[size];
        }
    };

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

    public ArrayList<CollectionPageModel> getPages() {
        return pages;
    }

    public void setPages(ArrayList<CollectionPageModel> pages) {
        this.pages = pages;
    }

    public CoverModel getCover() {
        return cover;
    }

    public void setCover(CoverModel cover) {
        this.cover = cover;
    }

    public boolean isPrintDates() {
        return printDates;
    }

    public void setPrintDates(boolean printDates) {
        this.printDates = printDates;
    }

    public AlbumConfigurationModel getConfigurations() {
        return configurations;
    }

    public void setConfigurations(AlbumConfigurationModel configurations) {
        this.configurations = configurations;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPagesTemplate() {
        return pagesTemplate;
    }

    public void setPagesTemplate(String pagesTemplate) {
        this.pagesTemplate = pagesTemplate;
    }

    public String getCustomerRole() {
        return customerRole;
    }

    public void setCustomerRole(String customerRole) {
        this.customerRole = customerRole;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(photos);
        dest.writeTypedList(pages);
        dest.writeParcelable(cover, flags);
        dest.writeByte((byte) (printDates ? 1 : 0));
        dest.writeParcelable(configurations, flags);
        dest.writeDouble(price);
        dest.writeString(pagesTemplate);
        dest.writeString(customerRole);
    }

    public void readFromParcel(Parcel source) {
        id = source.readString();
        name = source.readString();
        photos = source.createTypedArrayList(PhotoModel.CREATOR);
        pages = source.createTypedArrayList(CollectionPageModel.CREATOR);
        cover = source.readParcelable(CoverModel.class.getClassLoader());
        printDates = source.readByte() != 0;
        configurations = source.readParcelable(AlbumConfigurationModel.class.getClassLoader());
        price = source.readDouble();
        pagesTemplate = source.readString();
        customerRole = source.readString();
    }
}
