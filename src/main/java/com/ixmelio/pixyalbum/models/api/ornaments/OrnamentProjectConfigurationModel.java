package com.ixmelio.pixyalbum.models.api.ornaments;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The configuration of an ornaments project, read by Gson and parceled with its project: its own
 * id and type, and the options it is made of.
 */
public class OrnamentProjectConfigurationModel implements Parcelable {

    private String id;
    private String type;
    private List<OrnamentConfigurationModel> configurations;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public List<OrnamentConfigurationModel> getConfigurations() {
        return configurations;
    }

    public static final Creator<OrnamentProjectConfigurationModel> CREATOR = new Creator<OrnamentProjectConfigurationModel>() {
        @Override
        public OrnamentProjectConfigurationModel createFromParcel(Parcel source) {
            return new OrnamentProjectConfigurationModel(source);
        }

        @Override
        public OrnamentProjectConfigurationModel[] newArray(int size) {
            return new OrnamentProjectConfigurationModel[size];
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
        dest.writeTypedList(this.configurations);
    }

    protected OrnamentProjectConfigurationModel(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.configurations = in.createTypedArrayList(OrnamentConfigurationModel.CREATOR);
    }
}
