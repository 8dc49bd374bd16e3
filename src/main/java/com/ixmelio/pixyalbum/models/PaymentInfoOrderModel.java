/*
 * Holds an order's payment summary as eight strings that Gson fills from snake_case JSON keys, and
 * passes the same values between Android components as a Parcelable. writeToParcel, readFromParcel
 * and the Parcel constructor share one fixed field order, so a new field has to go at the same
 * position in all three. Amounts such as totals and discounts stay strings, and any arithmetic or
 * formatting is left to callers.
 */
package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentInfoOrderModel implements Parcelable {

    /**
     * Gson matches these SerializedName keys, not the Java names, so renaming a field is harmless
     * but changing a key stops that value from being read or written.
     */
    @SerializedName("payment_reference")
    private String paymentReference;
    @SerializedName("total_shipping")
    private String totalShipping;
    @SerializedName("total_paid")
    private String totalPaid;
    @SerializedName("wallet_discount")
    private String walletDiscount;
    @SerializedName("cash_payment_reference")
    private String cashPaymentReference;
    @SerializedName("grand_total")
    private String grandTotal;
    @SerializedName("payment_method")
    private String paymentMethod;
    @SerializedName("voucher_code")
    private String voucherCode;

    /**
     * Leaves every field null, and Gson can create instances through it before setting the keys it
     * finds.
     */
    public PaymentInfoOrderModel() { }

    public String getTotalShipping() {
        return totalShipping;
    }

    public void setTotalShipping(String totalShipping) {
        this.totalShipping = totalShipping;
    }

    public String getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(String totalPaid) {
        this.totalPaid = totalPaid;
    }

    public String getWalletDiscount() {
        return walletDiscount;
    }

    public void setWalletDiscount(String walletDiscount) {
        this.walletDiscount = walletDiscount;
    }

    public String getCashPaymentReference() {
        return cashPaymentReference;
    }

    public void setCashPaymentReference(String cashPaymentReference) {
        this.cashPaymentReference = cashPaymentReference;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the order readFromParcel and the Parcel constructor read back, and
        // writeString accepts null, so absent values come back as null.
        dest.writeString(this.paymentReference);
        dest.writeString(this.totalShipping);
        dest.writeString(this.totalPaid);
        dest.writeString(this.walletDiscount);
        dest.writeString(this.cashPaymentReference);
        dest.writeString(this.grandTotal);
        dest.writeString(this.paymentMethod);
        dest.writeString(this.voucherCode);
    }

    /**
     * Refills an existing instance from a parcel in the same sequence writeToParcel used.
     */
    public void readFromParcel(Parcel source) {
        this.paymentReference = source.readString();
        this.totalShipping = source.readString();
        this.totalPaid = source.readString();
        this.walletDiscount = source.readString();
        this.cashPaymentReference = source.readString();
        this.grandTotal = source.readString();
        this.paymentMethod = source.readString();
        this.voucherCode = source.readString();
    }

    /**
     * CREATOR rebuilds instances through this constructor, and its reads mirror writeToParcel one
     * for one, so a mismatch would shift every later value into the wrong field.
     */
    protected PaymentInfoOrderModel(Parcel in) {
        this.paymentReference = in.readString();
        this.totalShipping = in.readString();
        this.totalPaid = in.readString();
        this.walletDiscount = in.readString();
        this.cashPaymentReference = in.readString();
        this.grandTotal = in.readString();
        this.paymentMethod = in.readString();
        this.voucherCode = in.readString();
    }

    /**
     * Android looks up this static field by name to unmarshal the class, and newArray returns a
     * typed array of the requested size with null slots.
     */
    public static final Creator<PaymentInfoOrderModel> CREATOR = new Creator<PaymentInfoOrderModel>() {
        @Override
        public PaymentInfoOrderModel createFromParcel(Parcel source) {
            return new PaymentInfoOrderModel(source);
        }

        @Override
        public PaymentInfoOrderModel[] newArray(int size) {
            return new PaymentInfoOrderModel[size];
        }
    };
}
