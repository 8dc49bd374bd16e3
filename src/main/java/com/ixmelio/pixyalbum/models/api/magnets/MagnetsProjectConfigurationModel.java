package com.ixmelio.pixyalbum.models.api.magnets;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One configuration of a magnets or prints project in the cart, read and sent back by Gson and
 * parceled with its project: its id, type (a PictureType text for prints), title, description and,
 * for a frame, the frame image URL.
 */
public class MagnetsProjectConfigurationModel implements Parcelable {

    private String id;
    private String type;
    private String title;
    private String description;
    @SerializedName("frame_url")
    private String frameUrl;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getFrameUrl() {
        return frameUrl;
    }

    public static final Creator<MagnetsProjectConfigurationModel> CREATOR = new Creator<MagnetsProjectConfigurationModel>() {
        @Override
        public MagnetsProjectConfigurationModel createFromParcel(Parcel source) {
            return new MagnetsProjectConfigurationModel(source);
        }

        @Override
        public MagnetsProjectConfigurationModel[] newArray(int size) {
            return new MagnetsProjectConfigurationModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Five strings in a fixed order that the Parcel constructor reads back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.frameUrl);
    }

    protected MagnetsProjectConfigurationModel(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.frameUrl = in.readString();
    }
}
