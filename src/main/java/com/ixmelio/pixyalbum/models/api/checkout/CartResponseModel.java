/*
 * Holds a shopping cart response: six typed lists of albums, gift cards, magnets, pictures,
 * accessory items and ornaments, plus a nullable total, and can be sent through a Parcel. The
 * no-argument constructor starts every list empty so getTotalProducts can count right away.
 * writeToParcel, the Parcel constructor and readFromParcel must keep the same order: albums, the
 * five typed lists, then the total.
 */
package com.ixmelio.pixyalbum.models.api.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmelio.pixyalbum.models.ShoppingCartModel;
import com.ixmelio.pixyalbum.models.api.accessories.AccessoriesCartResponseModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentsProjectModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesPlaceOrderRequestModel;

import java.util.ArrayList;
import java.util.List;

public class CartResponseModel<T> implements Parcelable {

    private List<ShoppingCartModel<T>> albums;
    private List<GiftCardModel> giftcards;
    private List<MagnetsProjectModel> magnets;
    private List<PicturesPlaceOrderRequestModel> pictures;
    private List<AccessoriesCartResponseModel> items;
    private List<OrnamentsProjectModel> ornaments;

    /**
     * A boxed Double so a missing total stays null; writeValue and readValue carry that null
     * through the Parcel.
     */
    private Double total;

    public CartResponseModel() {
        albums = new ArrayList<>();
        giftcards = new ArrayList<>();
        magnets = new ArrayList<>();
        pictures = new ArrayList<>();
        items = new ArrayList<>();
        ornaments = new ArrayList<>();
    }


    public List<ShoppingCartModel<T>> getAlbums() {
        return albums;
    }

    public void setAlbums(List<ShoppingCartModel<T>> albums) {
        this.albums = albums;
    }

    public List<GiftCardModel> getGiftcards() {
        return giftcards;
    }

    public void setGiftcards(List<GiftCardModel> giftcards) {
        this.giftcards = giftcards;
    }

    public List<MagnetsProjectModel> getMagnets() {
        return magnets;
    }

    public void setMagnets(List<MagnetsProjectModel> magnets) {
        this.magnets = magnets;
    }

    public List<PicturesPlaceOrderRequestModel> getPictures() {
        return pictures;
    }

    public void setPictures(List<PicturesPlaceOrderRequestModel> pictures) {
        this.pictures = pictures;
    }

    public List<AccessoriesCartResponseModel> getItems() {
        return items;
    }

    public void setItems(List<AccessoriesCartResponseModel> items) {
        this.items = items;
    }

    public List<OrnamentsProjectModel> getOrnaments() {
        return ornaments;
    }

    public void setOrnaments(List<OrnamentsProjectModel> ornaments) {
        this.ornaments = ornaments;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    /**
     * Sums the sizes of all six lists, so 2 albums, 1 gift card and 3 magnets give 6; any list set
     * to null through a setter or JSON makes this throw NullPointerException.
     */
    public int getTotalProducts() {
        return albums.size() + giftcards.size() + magnets.size() + pictures.size() + items.size() + ornaments.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // albums uses writeList because its elements are generic ShoppingCartModel values, which
        // writeList stores through writeValue with type information; the other lists use
        // writeTypedList and are read back through each element type's CREATOR.
        dest.writeList(this.albums);
        dest.writeTypedList(this.giftcards);
        dest.writeTypedList(this.magnets);
        dest.writeTypedList(this.pictures);
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.ornaments);
        dest.writeValue(this.total);
    }

    /**
     * Replaces every list and the total on this instance from the Parcel, reading in the same
     * order writeToParcel wrote them.
     */
    public void readFromParcel(Parcel source) {
        // readList fills a list it is given, so albums gets a fresh ArrayList first, and the
        // ShoppingCartModel class loader lets it resolve the element classes.
        this.albums = new ArrayList<ShoppingCartModel<T>>();
        source.readList(this.albums, ShoppingCartModel.class.getClassLoader());
        this.giftcards = source.createTypedArrayList(GiftCardModel.CREATOR);
        this.magnets = source.createTypedArrayList(MagnetsProjectModel.CREATOR);
        this.pictures = source.createTypedArrayList(PicturesPlaceOrderRequestModel.CREATOR);
        this.items = source.createTypedArrayList(AccessoriesCartResponseModel.CREATOR);
        this.ornaments = source.createTypedArrayList(OrnamentsProjectModel.CREATOR);
        this.total = (Double) source.readValue(Double.class.getClassLoader());
    }

    protected CartResponseModel(Parcel in) {
        this.albums = new ArrayList<ShoppingCartModel<T>>();
        in.readList(this.albums, ShoppingCartModel.class.getClassLoader());
        this.giftcards = in.createTypedArrayList(GiftCardModel.CREATOR);
        this.magnets = in.createTypedArrayList(MagnetsProjectModel.CREATOR);
        this.pictures = in.createTypedArrayList(PicturesPlaceOrderRequestModel.CREATOR);
        this.items = in.createTypedArrayList(AccessoriesCartResponseModel.CREATOR);
        this.ornaments = in.createTypedArrayList(OrnamentsProjectModel.CREATOR);
        this.total = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Declared with the raw Creator type, so instances come back without a type argument for T;
     * Android finds this field by name when unparceling.
     */
    public static final Creator<CartResponseModel> CREATOR = new Creator<CartResponseModel>() {
        @Override
        public CartResponseModel createFromParcel(Parcel source) {
            return new CartResponseModel(source);
        }

        @Override
        public CartResponseModel[] newArray(int size) {
            return new CartResponseModel[size];
        }
    };
}
