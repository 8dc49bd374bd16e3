package com.ixmelio.pixyalbum.models.api.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in customer as the server returns it, read by Gson and passed as a Parcelable: name,
 * e-mail, signed profile image URL, phone, whether the account is anonymous and the pending
 * survey's token ("" when there is none).
 */
public class CustomerModel implements Parcelable {

    private String name;
    private String email;
    @SerializedName("profile_image_signed")
    private String profileImageSigned;
    private String phone;
    private boolean anonymous;
    @SerializedName("survey_token")
    private String surveyToken;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfileImageSigned() {
        return profileImageSigned;
    }

    public String getPhone() {
        return phone;
    }

    public boolean getAnonymous() {
        return anonymous;
    }

    public String getSurveyToken() {
        return surveyToken;
    }

    public static final Creator<CustomerModel> CREATOR = new Creator<CustomerModel>() {
        @Override
        public CustomerModel createFromParcel(Parcel source) {
            return new CustomerModel(source);
        }

        @Override
        public CustomerModel[] newArray(int size) {
            return new CustomerModel[size];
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
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.profileImageSigned);
        dest.writeString(this.phone);
        dest.writeByte(this.anonymous ? (byte) 1 : (byte) 0);
        dest.writeString(this.surveyToken);
    }

    protected CustomerModel(Parcel in) {
        this.name = in.readString();
        this.email = in.readString();
        this.profileImageSigned = in.readString();
        this.phone = in.readString();
        this.anonymous = in.readByte() != 0;
        this.surveyToken = in.readString();
    }
}
