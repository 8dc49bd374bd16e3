package com.ixmelio.pixyalbum.models.api.products;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A product of the catalogue, read by Gson and passed to its description dialog as a Parcelable:
 * its type (a ProductType text), texts, list image and header images (URLs separated by commas).
 */
public class ProductModel implements Parcelable {

    @SerializedName("product_type")
    private String productType;
    private String title;
    private String subtitle;
    private String description;
    private String image;
    @SerializedName("image_header")
    private String imageHeader;

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getImageHeader() {
        return imageHeader;
    }

    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel source) {
            return new ProductModel(source);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Six strings in a fixed order that the Parcel constructor reads back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productType);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.imageHeader);
    }

    protected ProductModel(Parcel in) {
        this.productType = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.imageHeader = in.readString();
    }
}
