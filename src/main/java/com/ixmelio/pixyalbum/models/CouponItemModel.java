/*
 * Holds one coupon as received from JSON through Gson, where the annotated fields take snake_case
 * keys, and passes it between Android components as a Parcelable. writeToParcel writes the twelve
 * fields in one fixed order. Both the Parcel constructor used by CREATOR and readFromParcel read
 * them back in that same order, so all three must change together. Amounts and flags are boxed
 * types, so an absent value stays null instead of becoming zero or false.
 */
package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponItemModel implements Parcelable {

    private String id;
    private String title;
    private List<String> products;
    private String code;

    /**
     * Boxed Double and Integer let a coupon carry neither a cash amount nor a percentage; callers
     * must null-check before unboxing, since auto-unboxing a null throws NullPointerException.
     */
    private Double cash;
    private Integer percentage;
    /**
     * Kept as the raw String received; this class does no numeric parsing of it.
     */
    @SerializedName("minimum_purchase")
    private String minimumPurchase;
    @SerializedName("free_shipping")
    private Boolean freeShipping;
    @SerializedName("terms_and_conditions")
    private String termsAndConditions;
    /**
     * Stored as raw text; no date parsing happens here.
     */
    @SerializedName("valid_until")
    private String validUntil;

    @SerializedName("pay_two_get_three")
    private Boolean payTwoGetThree;
    @SerializedName("first_purchase_only")
    private Boolean firstPurchaseOnly;

    /**
     * The products list is stored by reference, so later changes to the caller's list show through
     * getProducts.
     */
    public CouponItemModel(String id, String title, List<String> products, String code, Double cash, Integer percentage, String minimumPurchase, Boolean freeShipping, String termsAndConditions, String validUntil, Boolean payTwoGetThree, Boolean firstPurchaseOnly) {
        this.id = id;
        this.title = title;
        this.products = products;
        this.code = code;
        this.cash = cash;
        this.percentage = percentage;
        this.minimumPurchase = minimumPurchase;
        this.freeShipping = freeShipping;
        this.termsAndConditions = termsAndConditions;
        this.validUntil = validUntil;
        this.payTwoGetThree = payTwoGetThree;
        this.firstPurchaseOnly = firstPurchaseOnly;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getProducts() {
        return products;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Double getCash() {
        return cash;
    }

    public void setCash(Double cash) {
        this.cash = cash;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public void setPercentage(Integer percentage) {
        this.percentage = percentage;
    }

    public String getMinimumPurchase() {
        return minimumPurchase;
    }

    public void setMinimumPurchase(String minimumPurchase) {
        this.minimumPurchase = minimumPurchase;
    }

    public Boolean getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Boolean freeShipping) {
        this.freeShipping = freeShipping;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public Boolean getPayTwoGetThree() {
        return payTwoGetThree;
    }

    public void setPayTwoGetThree(Boolean payTwoGetThree) {
        this.payTwoGetThree = payTwoGetThree;
    }

    public Boolean getFirstPurchaseOnly() {
        return firstPurchaseOnly;
    }

    public void setFirstPurchaseOnly(Boolean firstPurchaseOnly) {
        this.firstPurchaseOnly = firstPurchaseOnly;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; createFromParcel delegates to the
     * protected Parcel constructor, and newArray only allocates an array of nulls of the requested
     * length.
     */
    public static final Creator<CouponItemModel> CREATOR = new Creator<CouponItemModel>() {
        @Override
        public CouponItemModel createFromParcel(Parcel source) {
            return new CouponItemModel(source);
        }

        @Override
        public CouponItemModel[] newArray(int size) {
            return new CouponItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        // writeStringList accepts null; a null list is written as a -1 length and comes back as
        // null from createStringArrayList.
        dest.writeStringList(this.products);
        dest.writeString(this.code);
        // writeValue tags each boxed value with its type, so a null cash, percentage or flag
        // survives the round trip as null.
        dest.writeValue(this.cash);
        dest.writeValue(this.percentage);
        dest.writeString(this.minimumPurchase);
        dest.writeValue(this.freeShipping);
        dest.writeString(this.termsAndConditions);
        dest.writeString(this.validUntil);
        dest.writeValue(this.payTwoGetThree);
        dest.writeValue(this.firstPurchaseOnly);
    }

    /**
     * Refills this existing object from a Parcel, replacing every field, with the same body as the
     * Parcel constructor; a new field must be added to writeToParcel, here and below at the same
     * position.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.title = source.readString();
        this.products = source.createStringArrayList();
        this.code = source.readString();
        // readValue returns Object, so each cast must match what writeValue put in this slot;
        // reading slots out of order would throw ClassCastException.
        this.cash = (Double) source.readValue(Double.class.getClassLoader());
        this.percentage = (Integer) source.readValue(Integer.class.getClassLoader());
        this.minimumPurchase = source.readString();
        this.freeShipping = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.termsAndConditions = source.readString();
        this.validUntil = source.readString();
        this.payTwoGetThree = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.firstPurchaseOnly = (Boolean) source.readValue(Boolean.class.getClassLoader());
    }

    protected CouponItemModel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.products = in.createStringArrayList();
        this.code = in.readString();
        this.cash = (Double) in.readValue(Double.class.getClassLoader());
        this.percentage = (Integer) in.readValue(Integer.class.getClassLoader());
        this.minimumPurchase = in.readString();
        this.freeShipping = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.termsAndConditions = in.readString();
        this.validUntil = in.readString();
        this.payTwoGetThree = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.firstPurchaseOnly = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
