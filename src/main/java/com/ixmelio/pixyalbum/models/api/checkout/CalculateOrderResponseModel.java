/*
 * Holds a computed order summary from JSON, with shipping, subtotal, total, voucher details, a
 * wallet discount and an error message, and lets it travel in a Parcel. Field initializers give
 * zero amounts and empty strings, so a missing JSON key leaves a usable default. The Parcel
 * writer, the Parcel constructor and readFromParcel share one fixed field order that must stay in
 * step.
 */
package com.ixmelio.pixyalbum.models.api.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CalculateOrderResponseModel implements Parcelable {

    /**
     * Money amounts are doubles while walletDiscount is an int, so the two kinds use different
     * Parcel calls when written and read.
     */
    double shipping = 0D;
    @SerializedName("sub_total")
    double subTotal = 0D;
    double total = 0D;
    @SerializedName("voucher_code")
    String voucherCode = "";
    /**
     * The voucher value arrives as a string, not a number, and is passed along unparsed.
     */
    @SerializedName("voucher_value")
    String voucherValue = "";
    /**
     * Defaults to empty rather than null so callers can test for an empty message, though an
     * explicit JSON null would still replace it.
     */
    @SerializedName("error_message")
    String errorMessage = "";
    @SerializedName("wallet_discount")
    int walletDiscount = 0;
    @SerializedName("voucher_title")
    String voucherTitle = "";


    public CalculateOrderResponseModel() {
    }

    public double getShipping() {
        return shipping;
    }

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getVoucherValue() {
        return voucherValue;
    }

    public void setVoucherValue(String voucherValue) {
        this.voucherValue = voucherValue;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getWalletDiscount() {
        return walletDiscount;
    }

    public void setWalletDiscount(int walletDiscount) {
        this.walletDiscount = walletDiscount;
    }

    public String getVoucherTitle() {
        return voucherTitle;
    }

    public void setVoucherTitle(String voucherTitle) {
        this.voucherTitle = voucherTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three doubles, three strings, one int, then the title string; a new field must be
     * added at the same position here and in both readers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.shipping);
        dest.writeDouble(this.subTotal);
        dest.writeDouble(this.total);
        dest.writeString(this.voucherCode);
        dest.writeString(this.voucherValue);
        dest.writeString(this.errorMessage);
        dest.writeInt(this.walletDiscount);
        dest.writeString(this.voucherTitle);
    }

    /**
     * Overwrites every field of this instance in write order; reading walletDiscount before
     * errorMessage, for example, would consume the wrong bytes and shift every later field.
     */
    public void readFromParcel(Parcel source) {
        this.shipping = source.readDouble();
        this.subTotal = source.readDouble();
        this.total = source.readDouble();
        this.voucherCode = source.readString();
        this.voucherValue = source.readString();
        this.errorMessage = source.readString();
        this.walletDiscount = source.readInt();
        this.voucherTitle = source.readString();
    }

    protected CalculateOrderResponseModel(Parcel in) {
        this.shipping = in.readDouble();
        this.subTotal = in.readDouble();
        this.total = in.readDouble();
        this.voucherCode = in.readString();
        this.voucherValue = in.readString();
        this.errorMessage = in.readString();
        this.walletDiscount = in.readInt();
        this.voucherTitle = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild the object, and newArray sizes arrays for
     * typed list reads.
     */
    public static final Parcelable.Creator<CalculateOrderResponseModel> CREATOR = new Parcelable.Creator<CalculateOrderResponseModel>() {
        @Override
        public CalculateOrderResponseModel createFromParcel(Parcel source) {
            return new CalculateOrderResponseModel(source);
        }

        @Override
        public CalculateOrderResponseModel[] newArray(int size) {
            return new CalculateOrderResponseModel[size];
        }
    };
}
