/*
 * Holds one gift card's design id, recipient, message, send date, configurations and price. It can
 * be read from JSON through the @SerializedName keys and passed between Android components as a
 * Parcelable. writeToParcel writes the eight fields in a fixed order, and both the Parcel
 * constructor and readFromParcel read them back in that same order. CREATOR is how Android
 * rebuilds instances, so any field added or moved must change all three in step.
 */
package com.ixmelio.pixyalbum.models.api.giftcards;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GiftCardModel implements Parcelable {

    private String id;

    @SerializedName("gift_card_design_id")
    private String giftCardDesignId;

    @SerializedName("recipient_name")
    private String recipientName;

    @SerializedName("recipient_email")
    private String recipientEmail;

    private String message;

    @SerializedName("send_date")
    private String sendDate;

    private List<GiftCardConfigurationModel> configurations;

    /**
     * A boxed Double, so a missing price can be held as null; writeValue and readValue carry that
     * null through a parcel.
     */
    private Double price;

    public GiftCardModel(String id, String giftCardDesignId, String recipientName, String recipientEmail, String message, String sendDate, List<GiftCardConfigurationModel> configurations, Double price) {
        this.id = id;
        this.giftCardDesignId = giftCardDesignId;
        this.recipientName = recipientName;
        this.recipientEmail = recipientEmail;
        this.message = message;
        this.sendDate = sendDate;
        this.configurations = configurations;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGiftCardDesignId() {
        return giftCardDesignId;
    }

    public void setGiftCardDesignId(String giftCardDesignId) {
        this.giftCardDesignId = giftCardDesignId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientEmail() {
        return recipientEmail;
    }

    public void setRecipientEmail(String recipientEmail) {
        this.recipientEmail = recipientEmail;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public List<GiftCardConfigurationModel> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(List<GiftCardConfigurationModel> configurations) {
        this.configurations = configurations;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * The order here is the contract. If message and sendDate were swapped here but not in both
     * readers, the send date would land in message with no error. The strings may be null, because
     * writeString accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.giftCardDesignId);
        dest.writeString(this.recipientName);
        dest.writeString(this.recipientEmail);
        dest.writeString(this.message);
        dest.writeString(this.sendDate);
        // writeList writes each element through writeValue, so each GiftCardConfigurationModel
        // must be a type that Parcel can marshal, or writing fails at runtime.
        dest.writeList(this.configurations);
        dest.writeValue(this.price);
    }

    /**
     * Refills an existing instance with the same steps as the Parcel constructor, so the two must
     * be kept identical.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.giftCardDesignId = source.readString();
        this.recipientName = source.readString();
        this.recipientEmail = source.readString();
        this.message = source.readString();
        this.sendDate = source.readString();
        // readList fills a list it is given rather than returning one, so a fresh ArrayList is
        // created first; configurations is therefore non-null after reading.
        this.configurations = new ArrayList<GiftCardConfigurationModel>();
        source.readList(this.configurations, GiftCardConfigurationModel.class.getClassLoader());
        this.price = (Double) source.readValue(Double.class.getClassLoader());
    }

    protected GiftCardModel(Parcel in) {
        this.id = in.readString();
        this.giftCardDesignId = in.readString();
        this.recipientName = in.readString();
        this.recipientEmail = in.readString();
        this.message = in.readString();
        this.sendDate = in.readString();
        this.configurations = new ArrayList<GiftCardConfigurationModel>();
        in.readList(this.configurations, GiftCardConfigurationModel.class.getClassLoader());
        this.price = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to unparcel GiftCardModel; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<GiftCardModel> CREATOR = new Parcelable.Creator<GiftCardModel>() {
        @Override
        public GiftCardModel createFromParcel(Parcel source) {
            return new GiftCardModel(source);
        }

        // Only allocates an empty typed array of the requested size, for parcels that hold arrays
        // of these objects.
        @Override
        public GiftCardModel[] newArray(int size) {
            return new GiftCardModel[size];
        }
    };
}
