package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of an album size, read by Gson and passed as a Parcelable: its type ("cover", "page"
 * or "size"), its description ("dura", "suave", or the page count for "page") and its added price.
 */
public class AdditionalAlbumConfigurationModel implements Parcelable {

    private String id;
    private String type;
    private String description;
    private Double price;

    public AdditionalAlbumConfigurationModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public static final Creator<AdditionalAlbumConfigurationModel> CREATOR = new Creator<AdditionalAlbumConfigurationModel>() {
        @Override
        public AdditionalAlbumConfigurationModel createFromParcel(Parcel source) {
            return new AdditionalAlbumConfigurationModel(source);
        }

        @Override
        public AdditionalAlbumConfigurationModel[] newArray(int size) {
            return new AdditionalAlbumConfigurationModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.description);
        // writeValue keeps a null price null.
        dest.writeValue(this.price);
    }

    protected AdditionalAlbumConfigurationModel(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.description = in.readString();
        this.price = (Double) in.readValue(Double.class.getClassLoader());
    }
}
