/*
 * Describes an album cover: its photos, a predesign section and a mask section (under the
 * predesign_data and mask_data JSON keys), plus price and template strings, and passes it between
 * components as a Parcelable. writeToParcel writes the list, the two nested parcelables and the
 * strings in order. The Parcel constructor and readFromParcel read them back in that same order.
 */
package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CoverModel implements Parcelable {

    /**
     * These initializers give a no-arg-constructed cover an empty photo list and empty nested
     * models, so the getters return non-null values until a setter or a Parcel read replaces them.
     */
    private ArrayList<PhotoModel> photos = new ArrayList<>();

    @SerializedName("predesign_data")
    private PredesignCoverModel predesingData = new PredesignCoverModel();

    @SerializedName("mask_data")
    private MaskCoverModel maskCoverData = new MaskCoverModel();

    private String price;
    private String template;

    public CoverModel() {
    }

    public ArrayList<PhotoModel> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoModel> photos) {
        this.photos = photos;
    }

    public PredesignCoverModel getPredesingData() {
        return predesingData;
    }

    public void setPredesingData(PredesignCoverModel predesingData) {
        this.predesingData = predesingData;
    }

    public MaskCoverModel getMaskCoverData() {
        return maskCoverData;
    }

    public void setMaskCoverData(MaskCoverModel maskCoverData) {
        this.maskCoverData = maskCoverData;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public static final Creator<CoverModel> CREATOR = new Creator<CoverModel>() {
        @Override
        public CoverModel createFromParcel(Parcel source) {
            return new CoverModel(source);
        }

        @Override
        public CoverModel[] newArray(int size) {
            return new CoverModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each PhotoModel through its own writeToParcel; writeParcelable
        // also records the class name so readParcelable can recreate the right type, and both
        // accept null.
        dest.writeTypedList(this.photos);
        dest.writeParcelable(this.predesingData, flags);
        dest.writeParcelable(this.maskCoverData, flags);
        dest.writeString(this.price);
        dest.writeString(this.template);
    }

    public void readFromParcel(Parcel source) {
        // Reading replaces the initialized defaults; a null list or null nested model that was
        // written comes back null here, not empty.
        this.photos = source.createTypedArrayList(PhotoModel.CREATOR);
        this.predesingData = source.readParcelable(PredesignCoverModel.class.getClassLoader());
        this.maskCoverData = source.readParcelable(MaskCoverModel.class.getClassLoader());
        this.price = source.readString();
        this.template = source.readString();
    }

    protected CoverModel(Parcel in) {
        this.photos = in.createTypedArrayList(PhotoModel.CREATOR);
        this.predesingData = in.readParcelable(PredesignCoverModel.class.getClassLoader());
        this.maskCoverData = in.readParcelable(MaskCoverModel.class.getClassLoader());
        this.price = in.readString();
        this.template = in.readString();
    }
}
