/*
 * Describes an ornaments product by its id, cover URL, name, configurations, image count, date,
 * two flags and product type. Gson keys are given for the snake_case fields, and the class is
 * Parcelable. writeToParcel, readFromParcel and the protected Parcel constructor share one
 * nine-value order: six strings, two flag bytes, then the product type. Adding or moving a field
 * means updating all three in step.
 */
package com.ixmelio.pixyalbum.models.api.ornaments;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrnamentsProductModel implements Parcelable {
    private String id;
    @SerializedName("cover_url")
    private String coverUrl;
    private String name;
    /**
     * configurations, imagesCount and date are all held as plain strings. Nothing in this class
     * parses them.
     */
    private String configurations;
    @SerializedName("images_count")
    private String imagesCount;
    private String date;
    /**
     * This is a primitive boolean, so unlike the string fields it can never be null.
     */
    @SerializedName("has_predesign_cover")
    private boolean hasPredesignCover;
    /**
     * It has no annotation, so Gson uses the field name migrating as the JSON key.
     */
    private boolean migrating;
    @SerializedName("product_type")
    private String productType;

    /**
     * Takes all nine values in declaration order and stores them unchanged.
     */
    public OrnamentsProductModel(String id, String coverUrl, String name, String configurations, String imagesCount, String date, boolean hasPredesignCover, boolean migrating, String productType) {
        this.id = id;
        this.coverUrl = coverUrl;
        this.name = name;
        this.configurations = configurations;
        this.imagesCount = imagesCount;
        this.date = date;
        this.hasPredesignCover = hasPredesignCover;
        this.migrating = migrating;
        this.productType = productType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConfigurations() {
        return configurations;
    }

    public void setConfigurations(String configurations) {
        this.configurations = configurations;
    }

    public String getImagesCount() {
        return imagesCount;
    }

    public void setImagesCount(String imagesCount) {
        this.imagesCount = imagesCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isHasPredesignCover() {
        return hasPredesignCover;
    }

    public void setHasPredesignCover(boolean hasPredesignCover) {
        this.hasPredesignCover = hasPredesignCover;
    }

    public boolean isMigrating() {
        return migrating;
    }

    public void setMigrating(boolean migrating) {
        this.migrating = migrating;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.coverUrl);
        dest.writeString(this.name);
        dest.writeString(this.configurations);
        dest.writeString(this.imagesCount);
        dest.writeString(this.date);
        // Each flag is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.hasPredesignCover ? (byte) 1 : (byte) 0);
        dest.writeByte(this.migrating ? (byte) 1 : (byte) 0);
        // productType comes after the two flag bytes, so the readers must read it last too.
        dest.writeString(this.productType);
    }

    /**
     * Refills an existing instance with the same reads as the Parcel constructor. Keep both in
     * step with writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.coverUrl = source.readString();
        this.name = source.readString();
        this.configurations = source.readString();
        this.imagesCount = source.readString();
        this.date = source.readString();
        this.hasPredesignCover = source.readByte() != 0;
        this.migrating = source.readByte() != 0;
        this.productType = source.readString();
    }

    protected OrnamentsProductModel(Parcel in) {
        this.id = in.readString();
        this.coverUrl = in.readString();
        this.name = in.readString();
        this.configurations = in.readString();
        this.imagesCount = in.readString();
        this.date = in.readString();
        // readByte() != 0 turns a stored 1 back into true and 0 into false.
        this.hasPredesignCover = in.readByte() != 0;
        this.migrating = in.readByte() != 0;
        this.productType = in.readString();
    }

    public static final Creator<OrnamentsProductModel> CREATOR = new Creator<OrnamentsProductModel>() {
        @Override
        public OrnamentsProductModel createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which is the path Android uses to rebuild
            // instances from a Parcel.
            return new OrnamentsProductModel(source);
        }

        @Override
        public OrnamentsProductModel[] newArray(int size) {
            return new OrnamentsProductModel[size];
        }
    };
}
