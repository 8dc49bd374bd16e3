/*
 * Identifies a cover mask by id and template and keeps two thumbnail URLs, mapped from
 * thumbnail_square_url and thumbnail_url in JSON. It parcels its four strings in the order id,
 * template, square thumbnail, thumbnail. The Parcel constructor and readFromParcel must read them
 * in that order; since all four are strings, a swap would not fail at runtime but would silently
 * mix up the values.
 */
package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MaskCoverModel implements Parcelable {
    private String id;
    private String template;

    @SerializedName("thumbnail_square_url")
    private String thumbnailSquareUrl;

    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    /**
     * Leaves every field null; CoverModel's field initializer uses it for its default mask.
     */
    public MaskCoverModel() {
    }

    public MaskCoverModel(String id, String template, String thumbnailSquareUrl, String thumbnailUrl) {
        this.id = id;
        this.template = template;
        this.thumbnailSquareUrl = thumbnailSquareUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getThumbnailSquareUrl() {
        return thumbnailSquareUrl;
    }

    public void setThumbnailSquareUrl(String thumbnailSquareUrl) {
        this.thumbnailSquareUrl = thumbnailSquareUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public static final Creator<MaskCoverModel> CREATOR = new Creator<MaskCoverModel>() {
        @Override
        public MaskCoverModel createFromParcel(Parcel source) {
            return new MaskCoverModel(source);
        }

        @Override
        public MaskCoverModel[] newArray(int size) {
            return new MaskCoverModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields round-trip as null.
        dest.writeString(this.id);
        dest.writeString(this.template);
        dest.writeString(this.thumbnailSquareUrl);
        dest.writeString(this.thumbnailUrl);
    }

    /**
     * Overwrites all four fields in place, so the Parcel must be positioned at the start of this
     * object's data.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.template = source.readString();
        this.thumbnailSquareUrl = source.readString();
        this.thumbnailUrl = source.readString();
    }

    protected MaskCoverModel(Parcel in) {
        this.id = in.readString();
        this.template = in.readString();
        this.thumbnailSquareUrl = in.readString();
        this.thumbnailUrl = in.readString();
    }
}
