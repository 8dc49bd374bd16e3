/*
 * Pairs a PreviewPageType with a CollectionPageModel and makes the pair Parcelable; writeToParcel,
 * readFromParcel and the Parcel constructor share one layout: the enum as an int, then the page
 * model as a nested parcelable.
 */
package com.ixmelio.pixyalbum.models.auxmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmelio.pixyalbum.enums.PreviewPageType;
import com.ixmelio.pixyalbum.models.CollectionPageModel;

public class PreviewPageModel implements Parcelable {

    private PreviewPageType pageType;
    private CollectionPageModel pageModel;

    public PreviewPageModel(PreviewPageType pageType, CollectionPageModel pageModel) {
        this.pageType = pageType;
        this.pageModel = pageModel;
    }

    public PreviewPageType getPageType() { return pageType; }
    public void setPageType(PreviewPageType pageType) { this.pageType = pageType; }

    public CollectionPageModel getPageModel() { return pageModel; }
    public void setPageModel(CollectionPageModel pageModel) { this.pageModel = pageModel; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is stored by ordinal, with -1 standing for null; for example the third declared
        // constant is written as 2 and read back through values()[2], so reordering the
        // PreviewPageType constants changes what earlier parcels decode to.
        dest.writeInt(this.pageType == null ? -1 : this.pageType.ordinal());
        dest.writeParcelable(this.pageModel, flags);
    }

    public void readFromParcel(Parcel source) {
        // Reads must follow the write order exactly, int first and page model second, or each
        // field picks up the other's bytes.
        int tmpPageType = source.readInt();
        this.pageType = tmpPageType == -1 ? null : PreviewPageType.values()[tmpPageType];
        this.pageModel = source.readParcelable(CollectionPageModel.class.getClassLoader());
    }

    protected PreviewPageModel(Parcel in) {
        int tmpPageType = in.readInt();
        this.pageType = tmpPageType == -1 ? null : PreviewPageType.values()[tmpPageType];
        this.pageModel = in.readParcelable(CollectionPageModel.class.getClassLoader());
    }

    public static final Creator<PreviewPageModel> CREATOR = new Creator<PreviewPageModel>() {
        @Override
        public PreviewPageModel createFromParcel(Parcel source) {
            return new PreviewPageModel(source);
        }

        @Override
        public PreviewPageModel[] newArray(int size) {
            return new PreviewPageModel[size];
        }
    };
}
