/*
 * Holds one shipping address that Gson maps to and from JSON, with SerializedName tying snake_case
 * keys such as no_ext and zip_code to camelCase fields. Instances come from the empty default
 * constructor, the full constructor, or the Parcel constructor that CREATOR calls when Android
 * rebuilds one. writeToParcel and the Parcel constructor share one fixed layout: twelve strings,
 * the nested country, then the formatted address. Any new field must go into both at the same
 * position.
 */
package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A customer's shipping address, read and sent by Gson and passed between screens as a
 * Parcelable. The formatted address is the one-line text the server builds.
 */
public class AddressModel implements Parcelable {

    private String id;
    private String name;
    private String street;
    @SerializedName("no_ext")
    private String noExt;
    @SerializedName("no_int")
    private String noInt;
    private String neighborhood;
    private String city;
    private String state;
    @SerializedName("zip_code")
    private String zipCode;
    @SerializedName("receiver_name")
    private String receiverName;
    @SerializedName("receiver_phone")
    private String receiverPhone;
    private String references;
    private CountryDataModel country;
    /**
     * Only Gson or the Parcel constructor fill this field. Neither public constructor sets it, so
     * an address built in code keeps it null.
     */
    @SerializedName("formatted_address")
    private String formattedAddress;

    /**
     * The empty address of a new cart: id "" (no address chosen yet) and an empty country, so
     * getId() and getCountry().getCode() return no null.
     */
    public AddressModel() {
        this.id = "";
        this.country = new CountryDataModel();
    }

    /**
     * A null id makes a new address; the server fills in the formatted address.
     */
    public AddressModel(String id,
                        String name,
                        String street,
                        String noExt,
                        String noInt,
                        String neighborhood,
                        String city,
                        String state,
                        String zipCode,
                        String receiverName,
                        String receiverPhone,
                        String references,
                        CountryDataModel country) {
        // id may be null here; only the default constructor guarantees a non-null id.
        this.id = id;
        this.name = name;
        this.street = street;
        this.noExt = noExt;
        this.noInt = noInt;
        this.neighborhood = neighborhood;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.receiverName = receiverName;
        this.receiverPhone = receiverPhone;
        this.references = references;
        this.country = country;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getNoExt() {
        return noExt;
    }

    public String getNoInt() {
        return noInt;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getReferences() {
        return references;
    }

    public CountryDataModel getCountry() {
        return country;
    }

    /**
     * Returns null for an address made by either public constructor until it is rebuilt from JSON
     * that carries formatted_address.
     */
    public String getformattedAddress() {
        return formattedAddress;
    }

    /**
     * Android finds this static field by name to rebuild addresses; newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<AddressModel> CREATOR = new Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel source) {
            return new AddressModel(source);
        }

        @Override
        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so fields the full constructor
        // left null survive the round trip.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.street);
        dest.writeString(this.noExt);
        dest.writeString(this.noInt);
        dest.writeString(this.neighborhood);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zipCode);
        dest.writeString(this.receiverName);
        dest.writeString(this.receiverPhone);
        dest.writeString(this.references);
        // writeParcelable records the class name before the content, so the reader needs a class
        // loader that can find that class.
        dest.writeParcelable(this.country, flags);
        dest.writeString(this.formattedAddress);
    }

    protected AddressModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.street = in.readString();
        this.noExt = in.readString();
        this.noInt = in.readString();
        this.neighborhood = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zipCode = in.readString();
        this.receiverName = in.readString();
        this.receiverPhone = in.readString();
        this.references = in.readString();
        // CountryDataModel's own class loader lets readParcelable locate its CREATOR. This read
        // must stay between references and formattedAddress to match the write order.
        this.country = in.readParcelable(CountryDataModel.class.getClassLoader());
        this.formattedAddress = in.readString();
    }
}
