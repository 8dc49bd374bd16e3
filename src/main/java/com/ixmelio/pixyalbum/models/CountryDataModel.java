package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country an address can be in: its name, its code ("MEX" for Mexico) and its shipping price,
 * read by Gson and carried inside a Parcelable AddressModel.
 */
public class CountryDataModel implements Parcelable {

    private String name;
    private String code;
    /**
     * Kept as the string received; callers convert it with Double.valueOf.
     */
    private String price;

    /**
     * Strings start as "", so the empty country of a new AddressModel has code "".
     */
    public CountryDataModel() {
        this.name = "";
        this.code = "";
        this.price = "";
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The country spinner's ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return name;
    }

    public static final Creator<CountryDataModel> CREATOR = new Creator<CountryDataModel>() {
        @Override
        public CountryDataModel createFromParcel(Parcel source) {
            return new CountryDataModel(source);
        }

        @Override
        public CountryDataModel[] newArray(int size) {
            return new CountryDataModel[size];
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
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.price);
    }

    protected CountryDataModel(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.price = in.readString();
    }
}
