/*
 * Describes one selectable configuration of a picture project, filled by Gson from JSON and passed
 * between Android components as a Parcelable. The price and the extra-item price are kept as
 * strings, while the count of items covered by the standard cost is a double. writeToParcel,
 * readFromParcel and the Parcel constructor must keep the same eight fields in the same order,
 * because Parcel reads are positional. CREATOR sends unparceling to the protected constructor.
 */
package com.ixmelio.pixyalbum.models.api.pictures;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PicturesProjectConfigurationModel implements Parcelable {
    /**
     * Fields are package-private and have no initializers, so any key the JSON omits leaves its
     * field null, or 0.0 for itemsForStandardCost.
     */
    String id;
    String title;
    String type;
    String price;
    String description;
    /**
     * Read from items_for_standard_cost, and because it is a double, a JSON value of 3 arrives as
     * 3.0.
     */
    @SerializedName(value = "items_for_standard_cost")
    double itemsForStandardCost;
    @SerializedName(value = "price_for_extra_item")
    String priceForExtraItem;
    @SerializedName(value = "frame_url")
    String frameUrl;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getItemsForStandardCost() {
        return itemsForStandardCost;
    }

    public void setItemsForStandardCost(double itemsForStandardCost) {
        this.itemsForStandardCost = itemsForStandardCost;
    }

    public String getPriceForExtraItem() {
        return priceForExtraItem;
    }

    public void setPriceForExtraItem(String priceForExtraItem) {
        this.priceForExtraItem = priceForExtraItem;
    }

    public String getFrameUrl() {
        return frameUrl;
    }

    public void setFrameUrl(String frameUrl) {
        this.frameUrl = frameUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // implement Parcelable interface
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so unset strings survive the
        // round trip.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(price);
        dest.writeString(description);
        dest.writeDouble(itemsForStandardCost);
        dest.writeString(priceForExtraItem);
        dest.writeString(frameUrl);
    }

    /**
     * Overwrites all fields of this instance from a Parcel, in the order writeToParcel wrote them.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        price = in.readString();
        description = in.readString();
        itemsForStandardCost = in.readDouble();
        priceForExtraItem = in.readString();
        frameUrl = in.readString();
    }

    /**
     * Lets callers create an empty instance and fill it with setters. Gson also uses a no-argument
     * constructor when one exists.
     */
    public PicturesProjectConfigurationModel() {
    }

    // alternative constructor
    protected PicturesProjectConfigurationModel(Parcel parcel) {
        id = parcel.readString();
        title = parcel.readString();
        type = parcel.readString();
        price = parcel.readString();
        description = parcel.readString();
        itemsForStandardCost = parcel.readDouble();
        priceForExtraItem = parcel.readString();
        frameUrl = parcel.readString();
    }

    /**
     * Must stay a public static field named CREATOR for Android to unparcel this type.
     */
    public static final Parcelable.Creator<PicturesProjectConfigurationModel> CREATOR
            = new Parcelable.Creator<PicturesProjectConfigurationModel>() {
        @Override
        public PicturesProjectConfigurationModel createFromParcel(Parcel source) {
            return new PicturesProjectConfigurationModel(source);
        }

        @Override
        public PicturesProjectConfigurationModel[] newArray(int size) {
            return new PicturesProjectConfigurationModel[size];
        }
    };

}
