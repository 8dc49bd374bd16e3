/*
 * Bundles six lists of per-product request entries (albums, gift cards, magnets, pictures,
 * accessories and ornaments) behind one constructor and plain accessors. It has no Gson
 * annotations, so any JSON built from it uses the field names as keys. The accessory list shares
 * its element type with PlaceOrderRequestModel's items, while the other five lists use the
 * CalculateOrderRequest types instead of the types that PlaceOrderRequestModel holds.
 */
package com.ixmelio.pixyalbum.models.api.checkout;

import com.ixmelio.pixyalbum.models.api.accessories.AccessoryCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesCalculateOrderRequestModel;

import java.util.List;

public class ProductItemsModel {

    /**
     * AlbumCalculateOrderRequestModel needs no import because it is in this same package.
     */
    private List<AlbumCalculateOrderRequestModel> albums;
    private List<GiftCardCalculateOrderRequestModel> giftcards;
    private List<MagnetsCalculateOrderRequestModel> magnets;
    private List<PicturesCalculateOrderRequestModel> pictures;
    /**
     * Named items rather than accessories, matching the field name PlaceOrderRequestModel uses for
     * the same element type.
     */
    private List<AccessoryCalculateOrderRequestModel> items;
    private List<OrnamentCalculateOrderRequestModel> ornaments;

    /**
     * Stores each list by reference, without copying or null checks, so a null or empty list is
     * kept as given and later edits by the caller are visible here.
     */
    public ProductItemsModel(List<AlbumCalculateOrderRequestModel> albums, List<GiftCardCalculateOrderRequestModel> giftcards, List<MagnetsCalculateOrderRequestModel> magnets, List<PicturesCalculateOrderRequestModel> pictures, List<AccessoryCalculateOrderRequestModel> items, List<OrnamentCalculateOrderRequestModel> ornaments) {
        this.albums = albums;
        this.giftcards = giftcards;
        this.magnets = magnets;
        this.pictures = pictures;
        this.items = items;
        this.ornaments = ornaments;
    }

    public List<AlbumCalculateOrderRequestModel> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumCalculateOrderRequestModel> albums) {
        this.albums = albums;
    }

    public List<GiftCardCalculateOrderRequestModel> getGiftcards() {
        return giftcards;
    }

    public void setGiftcards(List<GiftCardCalculateOrderRequestModel> giftcards) {
        this.giftcards = giftcards;
    }

    public List<MagnetsCalculateOrderRequestModel> getMagnets() {
        return magnets;
    }

    public void setMagnets(List<MagnetsCalculateOrderRequestModel> magnets) {
        this.magnets = magnets;
    }

    public List<PicturesCalculateOrderRequestModel> getPictures() {
        return pictures;
    }

    public void setPictures(List<PicturesCalculateOrderRequestModel> pictures) {
        this.pictures = pictures;
    }

    public List<AccessoryCalculateOrderRequestModel> getItems() {
        return items;
    }

    public void setItems(List<AccessoryCalculateOrderRequestModel> items) {
        this.items = items;
    }

    public List<OrnamentCalculateOrderRequestModel> getOrnaments() {
        return ornaments;
    }

    public void setOrnaments(List<OrnamentCalculateOrderRequestModel> ornaments) {
        this.ornaments = ornaments;
    }
}
