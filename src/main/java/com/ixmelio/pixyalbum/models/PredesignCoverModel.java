package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A predesigned album cover, read by Gson and passed as a Parcelable inside CoverModel.
 */
public class PredesignCoverModel implements Parcelable {

    private String id;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @SerializedName("thumbnail_square_url")
    private String thumbnailSquareUrl;

    /**
     * CoverModel builds its default with this constructor; "" means no predesigned cover, and
     * callers compare with "" rather than null.
     */
    public PredesignCoverModel() {
        this.id = "";
        this.thumbnailUrl = "";
        this.thumbnailSquareUrl = "";
    }

    public String getId() {
        return id;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getThumbnailSquareUrl() {
        return thumbnailSquareUrl;
    }

    public static final Creator<PredesignCoverModel> CREATOR = new Creator<PredesignCoverModel>() {
        @Override
        public PredesignCoverModel createFromParcel(Parcel source) {
            return new PredesignCoverModel(source);
        }

        @Override
        public PredesignCoverModel[] newArray(int size) {
            return new PredesignCoverModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Three strings in a fixed order that the Parcel constructor reads back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.thumbnailSquareUrl);
    }

    protected PredesignCoverModel(Parcel in) {
        this.id = in.readString();
        this.thumbnailUrl = in.readString();
        this.thumbnailSquareUrl = in.readString();
    }
}
