package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A person an album is shared with, read by Gson and passed as a Parcelable: name, e-mail, role
 * ("owner", "writer" or "reader") and profile image URL ("" when there is none).
 */
public class CollaboratorDataModel implements Parcelable {

    private String id;
    private String name;
    private String email;
    private String role;
    @SerializedName("profile_image")
    private String profileImage;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getRole() {
        return role;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public static final Creator<CollaboratorDataModel> CREATOR = new Creator<CollaboratorDataModel>() {
        @Override
        public CollaboratorDataModel createFromParcel(Parcel source) {
            return new CollaboratorDataModel(source);
        }

        @Override
        public CollaboratorDataModel[] newArray(int size) {
            return new CollaboratorDataModel[size];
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
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.role);
        dest.writeString(this.profileImage);
    }

    protected CollaboratorDataModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.role = in.readString();
        this.profileImage = in.readString();
    }
}
