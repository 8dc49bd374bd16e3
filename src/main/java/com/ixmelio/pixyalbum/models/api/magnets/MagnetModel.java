/*
 * Pairs one photo with a MagnetType and lets the pair travel through an Android Parcel.
 * writeToParcel writes the photo and then the type's ordinal. The protected constructor and
 * readFromParcel read the same two values in the same order, so all three must change together.
 */
package com.ixmelio.pixyalbum.models.api.magnets;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmelio.pixyalbum.enums.MagnetType;
import com.ixmelio.pixyalbum.models.PhotoModel;

public class MagnetModel implements Parcelable {

    private PhotoModel photo;
    /**
     * The SINGLE initializer is overwritten by both constructors, so a null type passed in stays
     * null.
     */
    private MagnetType type = MagnetType.SINGLE;

    public MagnetModel(PhotoModel photo, MagnetType type) {
        this.photo = photo;
        this.type = type;
    }

    public PhotoModel getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoModel photo) {
        this.photo = photo;
    }

    public MagnetType getType() {
        return type;
    }

    public void setType(MagnetType type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.photo, flags);
        // A null type is written as -1, otherwise its ordinal. Reordering the MagnetType constants
        // therefore changes what existing parcels decode to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    public void readFromParcel(Parcel source) {
        this.photo = source.readParcelable(PhotoModel.class.getClassLoader());
        int tmpType = source.readInt();
        // -1 maps back to null. Any other value indexes MagnetType.values(), so a number outside
        // that range throws.
        this.type = tmpType == -1 ? null : MagnetType.values()[tmpType];
    }

    protected MagnetModel(Parcel in) {
        this.photo = in.readParcelable(PhotoModel.class.getClassLoader());
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : MagnetType.values()[tmpType];
    }

    public static final Creator<MagnetModel> CREATOR = new Creator<MagnetModel>() {
        @Override
        public MagnetModel createFromParcel(Parcel source) {
            return new MagnetModel(source);
        }

        @Override
        public MagnetModel[] newArray(int size) {
            return new MagnetModel[size];
        }
    };
}
