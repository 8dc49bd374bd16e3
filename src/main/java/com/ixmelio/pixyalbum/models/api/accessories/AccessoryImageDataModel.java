/*
 * Describes one accessory image, with an index, a full url and a thumbnail url, read from JSON by
 * Gson and passed between Android components as a Parcelable. writeToParcel, the Parcel
 * constructor and readFromParcel use one order: int, string, string.
 */
package com.ixmelio.pixyalbum.models.api.accessories;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccessoryImageDataModel implements Parcelable {

    /**
     * These defaults stay when the no-argument constructor runs and JSON omits a key, so getters
     * return 0 or empty strings instead of null in that case.
     */
    private int index = 0;
    private String url = "";
    @SerializedName("thumbnail_url")
    private String thumbnailUrl = "";


    public AccessoryImageDataModel() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.url);
        dest.writeString(this.thumbnailUrl);
    }

    /**
     * Refills an existing instance from a Parcel; the reads must follow the write order exactly,
     * or values land in the wrong fields.
     */
    public void readFromParcel(Parcel source) {
        this.index = source.readInt();
        this.url = source.readString();
        this.thumbnailUrl = source.readString();
    }

    protected AccessoryImageDataModel(Parcel in) {
        this.index = in.readInt();
        this.url = in.readString();
        this.thumbnailUrl = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<AccessoryImageDataModel> CREATOR = new Creator<AccessoryImageDataModel>() {
        @Override
        public AccessoryImageDataModel createFromParcel(Parcel source) {
            return new AccessoryImageDataModel(source);
        }

        @Override
        public AccessoryImageDataModel[] newArray(int size) {
            return new AccessoryImageDataModel[size];
        }
    };
}
