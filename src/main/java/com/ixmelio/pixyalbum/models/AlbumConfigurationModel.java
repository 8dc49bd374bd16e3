package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An album size as the catalogue offers it, read by Gson and passed as a Parcelable: its id, type
 * ("size"), title, description, base price and the cover and page options it comes with.
 */
public class AlbumConfigurationModel implements Parcelable {

    private String id;
    private String type;
    private String title;
    private String description;
    private Double price;
    private List<AdditionalAlbumConfigurationModel> configurations = new ArrayList<>();

    public AlbumConfigurationModel() {
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Double getPrice() {
        return price;
    }

    public List<AdditionalAlbumConfigurationModel> getConfigurations() {
        return configurations;
    }

    public static final Creator<AlbumConfigurationModel> CREATOR = new Creator<AlbumConfigurationModel>() {
        @Override
        public AlbumConfigurationModel createFromParcel(Parcel source) {
            return new AlbumConfigurationModel(source);
        }

        @Override
        public AlbumConfigurationModel[] newArray(int size) {
            return new AlbumConfigurationModel[size];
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
        dest.writeString(this.title);
        dest.writeString(this.description);
        // writeValue keeps a null price null.
        dest.writeValue(this.price);
        dest.writeTypedList(this.configurations);
    }

    protected AlbumConfigurationModel(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.price = (Double) in.readValue(Double.class.getClassLoader());
        this.configurations = in.createTypedArrayList(AdditionalAlbumConfigurationModel.CREATOR);
    }
}
