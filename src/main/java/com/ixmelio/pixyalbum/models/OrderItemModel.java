/*
 * Summarises one order: id, grand total, status and creation time, all strings, with grand_total
 * and created_at taken from snake_case JSON keys. As a Parcelable it writes id, grandTotal, status
 * and createdAt in that order, which differs from the getter order. The Parcel constructor and
 * readFromParcel follow the write order.
 */
package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderItemModel implements Parcelable {

    private String id;
    @SerializedName("grand_total")
    private String grandTotal;
    private String status;
    @SerializedName("created_at")
    private String createdAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    public static final Creator<OrderItemModel> CREATOR = new Creator<OrderItemModel>() {
        @Override
        public OrderItemModel createFromParcel(Parcel source) {
            return new OrderItemModel(source);
        }

        @Override
        public OrderItemModel[] newArray(int size) {
            return new OrderItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields come back as null.
        dest.writeString(this.id);
        dest.writeString(this.grandTotal);
        dest.writeString(this.status);
        dest.writeString(this.createdAt);
    }

    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.grandTotal = source.readString();
        this.status = source.readString();
        this.createdAt = source.readString();
    }

    /**
     * Leaves every field null, to be filled by Gson or through the setters.
     */
    public OrderItemModel() {
    }

    protected OrderItemModel(Parcel in) {
        this.id = in.readString();
        this.grandTotal = in.readString();
        this.status = in.readString();
        this.createdAt = in.readString();
    }
}
