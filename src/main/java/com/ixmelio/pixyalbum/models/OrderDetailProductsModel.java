/*
 * Groups the products of an order detail into six typed lists: albums, gift cards, magnets,
 * pictures, accessories and ornaments. With no annotations, Gson reads each list from the JSON key
 * that equals its field name. It is a plain holder with no Parcelable support.
 */
package com.ixmelio.pixyalbum.models;

import com.ixmelio.pixyalbum.models.api.accessories.OrderDetailAccessoriesProductModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrderDetailOrnamentsProductModel;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailProductsModel {

    /**
     * The constructor assigns all six fields from its arguments and replaces these empty-list
     * initializers, so a null argument leaves that list null; callers should null-check before
     * iterating.
     */
    private List<OrderDetailAlbumProductModel> albums = new ArrayList<>();
    private List<OrderDetailGiftCardProductModel> giftcards = new ArrayList<>();
    private List<OrderDetailMagnetsProductModel> magnets = new ArrayList<>();
    private List<OrderDetailPicturesProductModel> pictures = new ArrayList<>();
    /**
     * Named items, so accessories are read from the items key, not from an accessories key.
     */
    private List<OrderDetailAccessoriesProductModel> items = new ArrayList<>();
    /**
     * The only list with no initializer.
     */
    private List<OrderDetailOrnamentsProductModel> ornaments;

    public OrderDetailProductsModel(List<OrderDetailAlbumProductModel> albums, List<OrderDetailGiftCardProductModel> giftcards, List<OrderDetailMagnetsProductModel> magnets, List<OrderDetailPicturesProductModel> pictures, List<OrderDetailAccessoriesProductModel> items, List<OrderDetailOrnamentsProductModel> ornaments) {
        this.albums = albums;
        this.giftcards = giftcards;
        this.magnets = magnets;
        this.pictures = pictures;
        this.items = items;
        this.ornaments = ornaments;
    }

    public List<OrderDetailAlbumProductModel> getAlbums() {
        return albums;
    }

    public void setAlbums(List<OrderDetailAlbumProductModel> albums) {
        this.albums = albums;
    }

    public List<OrderDetailGiftCardProductModel> getGiftcards() {
        return giftcards;
    }

    public void setGiftcards(List<OrderDetailGiftCardProductModel> giftcards) {
        this.giftcards = giftcards;
    }

    public List<OrderDetailMagnetsProductModel> getMagnets() {
        return magnets;
    }

    public void setMagnets(List<OrderDetailMagnetsProductModel> magnets) {
        this.magnets = magnets;
    }

    public List<OrderDetailPicturesProductModel> getPictures() {
        return pictures;
    }

    public void setPictures(List<OrderDetailPicturesProductModel> pictures) {
        this.pictures = pictures;
    }

    public List<OrderDetailAccessoriesProductModel> getItems() {
        return items;
    }

    public void setItems(List<OrderDetailAccessoriesProductModel> items) {
        this.items = items;
    }

    public List<OrderDetailOrnamentsProductModel> getOrnaments() {
        return ornaments;
    }

    public void setOrnaments(List<OrderDetailOrnamentsProductModel> ornaments) {
        this.ornaments = ornaments;
    }
}
