package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A saved card as the payment provider tokenized it, read by Gson and passed as a Parcelable. It
 * also serves as the cart's default payment method, whose payment type is set on the device only.
 */
public class TokenizedCardModel implements Parcelable {

    private String brand;
    @SerializedName("last_four")
    private String lastFour;
    private String name;
    @SerializedName("token_id")
    private String tokenId;
    private PaymentType paymentType;

    /**
     * Strings start as "" (no card chosen) and the payment type as null (no method chosen).
     */
    public TokenizedCardModel() {
        this.brand = "";
        this.lastFour = "";
        this.name = "";
        this.tokenId = "";
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLastFour() {
        return lastFour;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public static final Creator<TokenizedCardModel> CREATOR = new Creator<TokenizedCardModel>() {
        @Override
        public TokenizedCardModel createFromParcel(Parcel source) {
            return new TokenizedCardModel(source);
        }

        @Override
        public TokenizedCardModel[] newArray(int size) {
            return new TokenizedCardModel[size];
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
        dest.writeString(this.brand);
        dest.writeString(this.lastFour);
        dest.writeString(this.name);
        dest.writeString(this.tokenId);
        // The payment type is written as its ordinal, with -1 for null.
        dest.writeInt(this.paymentType == null ? -1 : this.paymentType.ordinal());
    }

    protected TokenizedCardModel(Parcel in) {
        this.brand = in.readString();
        this.lastFour = in.readString();
        this.name = in.readString();
        this.tokenId = in.readString();
        int tmpPaymentType = in.readInt();
        this.paymentType = tmpPaymentType == -1 ? null : PaymentType.values()[tmpPaymentType];
    }
}
