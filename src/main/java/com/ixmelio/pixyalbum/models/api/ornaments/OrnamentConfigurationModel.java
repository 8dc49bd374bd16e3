package com.ixmelio.pixyalbum.models.api.ornaments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of an ornaments project, read by Gson and parceled with its project: its id, type
 * (an OrnamentType text) and description (for "size", the number of photos the project takes).
 */
public class OrnamentConfigurationModel implements Parcelable {

    private String id;
    private String type;
    private String description;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public static final Creator<OrnamentConfigurationModel> CREATOR = new Creator<OrnamentConfigurationModel>() {
        @Override
        public OrnamentConfigurationModel createFromParcel(Parcel source) {
            return new OrnamentConfigurationModel(source);
        }

        @Override
        public OrnamentConfigurationModel[] newArray(int size) {
            return new OrnamentConfigurationModel[size];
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
        dest.writeString(this.type);
        dest.writeString(this.description);
    }

    protected OrnamentConfigurationModel(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.description = in.readString();
    }
}
