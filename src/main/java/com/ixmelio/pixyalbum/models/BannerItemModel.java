package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A home banner (a product or a promotion), read by Gson and passed to the detail dialog as a
 * Parcelable. productType names the album type a product banner stands for.
 */
public class BannerItemModel implements Parcelable {

    private String type;
    private String title;
    @SerializedName("image_url")
    private String imageUrl;
    private String description;
    private double price;
    @SerializedName("product_type")
    private String productType;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public String getProductType() {
        return productType;
    }

    public static final Creator<BannerItemModel> CREATOR = new Creator<BannerItemModel>() {
        @Override
        public BannerItemModel createFromParcel(Parcel source) {
            return new BannerItemModel(source);
        }

        @Override
        public BannerItemModel[] newArray(int size) {
            return new BannerItemModel[size];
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
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeString(this.description);
        dest.writeDouble(this.price);
        dest.writeString(this.productType);
    }

    protected BannerItemModel(Parcel in) {
        this.type = in.readString();
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.description = in.readString();
        this.price = in.readDouble();
        this.productType = in.readString();
    }
}
