/*
 * Pairs one photo with an OrnamentType and lets the pair travel through an Android Parcel.
 * writeToParcel writes the photo and then the type's ordinal. The protected constructor and
 * readFromParcel read the same two values in the same order, so all three must change together.
 */
package com.ixmelio.pixyalbum.models.api.ornaments;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmelio.pixyalbum.enums.OrnamentType;
import com.ixmelio.pixyalbum.models.PhotoModel;

public class OrnamentModel implements Parcelable {

    private PhotoModel photo;
    /**
     * The SINGLE initializer is overwritten by both constructors, so a null type passed in stays
     * null.
     */
    private OrnamentType type = OrnamentType.SINGLE;

    public OrnamentModel(PhotoModel photo, OrnamentType type) {
        this.photo = photo;
        this.type = type;
    }

    public PhotoModel getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoModel photo) {
        this.photo = photo;
    }

    public OrnamentType getType() {
        return type;
    }

    public void setType(OrnamentType type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.photo, flags);
        // A null type is written as -1, otherwise its ordinal. Reordering the OrnamentType
        // constants therefore changes what existing parcels decode to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    public void readFromParcel(Parcel source) {
        this.photo = source.readParcelable(PhotoModel.class.getClassLoader());
        int tmpType = source.readInt();
        // -1 maps back to null. Any other value indexes OrnamentType.values(), so a number outside
        // that range throws.
        this.type = tmpType == -1 ? null : OrnamentType.values()[tmpType];
    }

    protected OrnamentModel(Parcel in) {
        this.photo = in.readParcelable(PhotoModel.class.getClassLoader());
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : OrnamentType.values()[tmpType];
    }

    public static final Creator<OrnamentModel> CREATOR = new Creator<OrnamentModel>() {
        @Override
        public OrnamentModel createFromParcel(Parcel source) {
            return new OrnamentModel(source);
        }

        @Override
        public OrnamentModel[] newArray(int size) {
            return new OrnamentModel[size];
        }
    };
}
