/*
 * Request carrying an album id and a list of album configurations, which Gson sends with
 * collectionId under "album_id" and which can also travel as a Parcelable. The parcel holds only
 * those two values, written by writeToParcel and read back in the same order by readFromParcel and
 * the Parcel constructor. The operation id given to GenericRequestModel is not part of it.
 */
package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.ArrayList;

public class UpdateConfigurationRequestModel extends GenericRequestModel implements Parcelable {

    @SerializedName("album_id")
    private String collectionId;

    /**
     * The empty list here is replaced by whatever list the constructor receives.
     */
    private ArrayList<AdditionalAlbumConfigurationModel> configurations = new ArrayList<>();

    public UpdateConfigurationRequestModel(String operationId, String collectionId, ArrayList<AdditionalAlbumConfigurationModel> configurations) {
        super(operationId);

        this.collectionId = collectionId;
        this.configurations = configurations;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public ArrayList<AdditionalAlbumConfigurationModel> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(ArrayList<AdditionalAlbumConfigurationModel> configurations) {
        this.configurations = configurations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.collectionId);
        // writeTypedList writes each element through its own writeToParcel, and the readers
        // rebuild them with AdditionalAlbumConfigurationModel.CREATOR, so the two sides must agree
        // on that class's layout.
        dest.writeTypedList(this.configurations);
    }

    public void readFromParcel(Parcel source) {
        this.collectionId = source.readString();
        this.configurations = source.createTypedArrayList(AdditionalAlbumConfigurationModel.CREATOR);
    }

    protected UpdateConfigurationRequestModel(Parcel in) {
        // The parent gets a null operation id because the parcel does not carry one, and the cast
        // fixes the argument type as String.
        super((String) null);
        this.collectionId = in.readString();
        this.configurations = in.createTypedArrayList(AdditionalAlbumConfigurationModel.CREATOR);
    }

    public static final Creator<UpdateConfigurationRequestModel> CREATOR = new Creator<UpdateConfigurationRequestModel>() {
        @Override
        public UpdateConfigurationRequestModel createFromParcel(Parcel source) {
            return new UpdateConfigurationRequestModel(source);
        }

        @Override
        public UpdateConfigurationRequestModel[] newArray(int size) {
            return new UpdateConfigurationRequestModel[size];
        }
    };
}
