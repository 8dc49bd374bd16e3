/*
 * Holds one gift card amount option in a form Android can parcel. App code builds it with the
 * public constructor. writeToParcel flattens it, and CREATOR passes the parcel to the protected
 * constructor, which reads the fields back in the same order. Only price and balance have getters;
 * id, title, type and selected are set only through a constructor.
 */
package com.ixmelio.pixyalbum.models.api.giftcards;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift card amount, read and sent by Gson and parceled inside GiftCardModel: the price the
 * catalogue offers it at ("500.00") and the balance the card carries.
 */
public class GiftCardConfigurationModel implements Parcelable {

    private String id;
    private String title;
    private String type;
    /**
     * Price and balance are kept as text, so a value such as "500.00" stays exactly as received,
     * trailing zeros included.
     */
    private String price;
    private String balance;
    /**
     * Has no getter here; it is carried only through Gson and the parcel.
     */
    private boolean selected;

    public GiftCardConfigurationModel(String id, String title, String type, String price, String balance, boolean selected) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.price = price;
        this.balance = balance;
        this.selected = selected;
    }

    public String getPrice() {
        return price;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * Android looks up this public static field by name to unparcel the configurations inside
     * GiftCardModel.
     */
    public static final Creator<GiftCardConfigurationModel> CREATOR = new Creator<GiftCardConfigurationModel>() {
        @Override
        public GiftCardConfigurationModel createFromParcel(Parcel source) {
            return new GiftCardConfigurationModel(source);
        }

        @Override
        public GiftCardConfigurationModel[] newArray(int size) {
            return new GiftCardConfigurationModel[size];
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
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.price);
        dest.writeString(this.balance);
        // Parcel is given the boolean as one byte, 1 or 0; the constructor turns any nonzero byte
        // back into true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected GiftCardConfigurationModel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.price = in.readString();
        this.balance = in.readString();
        this.selected = in.readByte() != 0;
    }
}
