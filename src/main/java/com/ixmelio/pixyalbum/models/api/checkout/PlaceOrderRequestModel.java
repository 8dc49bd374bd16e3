/*
 * Request body for placing an order, turned into JSON by Gson. It groups the album, gift card,
 * magnet, picture, accessory and ornament lines with the shipping address, voucher, device,
 * payment method, campaign tags and shipping method. Every field is set at once through the
 * constructor and can be changed afterwards through its setter; nothing here validates or copies
 * the values. Keys come from @SerializedName where given and from the field name otherwise, so
 * renaming an unannotated field changes the JSON key the server receives.
 */
package com.ixmelio.pixyalbum.models.api.checkout;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.AddressModel;
import com.ixmelio.pixyalbum.models.ShoppingCartModel;
import com.ixmelio.pixyalbum.models.api.accessories.AccessoryCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentsProductModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesPlaceOrderRequestModel;

import java.util.HashMap;
import java.util.List;

/**
 * T only reaches the album lines through ShoppingCartModel; the other lists have fixed element
 * types.
 */
public class PlaceOrderRequestModel<T> {
    private List<ShoppingCartModel<T>> albums;
    private List<GiftCardRequestModel> giftcards;
    private List<MagnetsProjectModel> magnets;
    private List<PicturesPlaceOrderRequestModel> pictures;
    /**
     * Accessories go out under the JSON key items, since this field has no annotation.
     */
    private List<AccessoryCalculateOrderRequestModel> items;
    private List<OrnamentsProductModel> ornaments;
    @SerializedName("shipping_address")
    private AddressModel shippingAddress;
    private String voucher;
    private String device;
    @SerializedName("from_cart")
    private boolean fromCart;
    @SerializedName("payment_method")
    private HashMap<String, Object> paymentMethod;
    @SerializedName("utm_source")
    private String utmSource;
    @SerializedName("utm_medium")
    private String utmMedium;
    @SerializedName("utm_campaign")
    private String utmCampaign;
    /*Shipping*/
    @SerializedName("shipping_method")
    private String shippingMethod;

    /**
     * Arguments are positional and six of them are Strings (voucher, device, utmSource, utmMedium,
     * utmCampaign, shippingMethod), so a swapped pair compiles yet sends values under the wrong
     * keys. Each list and the map are stored by reference, so later changes by the caller show up
     * in the serialized body.
     */
    public PlaceOrderRequestModel(List<ShoppingCartModel<T>> albums, List<GiftCardRequestModel> giftcards, List<MagnetsProjectModel> magnets, List<PicturesPlaceOrderRequestModel> pictures, List<AccessoryCalculateOrderRequestModel> items, List<OrnamentsProductModel> ornaments, AddressModel shippingAddress, String voucher, String device, boolean fromCart, HashMap<String, Object> paymentMethod, String utmSource, String utmMedium, String utmCampaign, String shippingMethod) {
        this.albums = albums;
        this.giftcards = giftcards;
        this.magnets = magnets;
        this.pictures = pictures;
        this.items = items;
        this.ornaments = ornaments;
        this.shippingAddress = shippingAddress;
        this.voucher = voucher;
        this.device = device;
        this.fromCart = fromCart;
        this.paymentMethod = paymentMethod;
        this.utmSource = utmSource;
        this.utmMedium = utmMedium;
        this.utmCampaign = utmCampaign;
        this.shippingMethod = shippingMethod;
    }

    public List<ShoppingCartModel<T>> getAlbums() {
        return albums;
    }

    public void setAlbums(List<ShoppingCartModel<T>> albums) {
        this.albums = albums;
    }

    public List<GiftCardRequestModel> getGiftcards() {
        return giftcards;
    }

    public void setGiftcards(List<GiftCardRequestModel> giftcards) {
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

    public List<AccessoryCalculateOrderRequestModel> getItems() {
        return items;
    }

    public void setItems(List<AccessoryCalculateOrderRequestModel> items) {
        this.items = items;
    }

    public List<OrnamentsProductModel> getOrnaments() {
        return ornaments;
    }

    public void setOrnaments(List<OrnamentsProductModel> ornaments) {
        this.ornaments = ornaments;
    }

    public AddressModel getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(AddressModel shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Gson reads the fields directly, so the accessor name isFromCart has no effect on the
     * from_cart key.
     */
    public boolean isFromCart() {
        return fromCart;
    }

    public void setFromCart(boolean fromCart) {
        this.fromCart = fromCart;
    }

    public HashMap<String, Object> getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(HashMap<String, Object> paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getUtmSource() {
        return utmSource;
    }

    public void setUtmSource(String utmSource) {
        this.utmSource = utmSource;
    }

    public String getUtmMedium() {
        return utmMedium;
    }

    public void setUtmMedium(String utmMedium) {
        this.utmMedium = utmMedium;
    }

    public String getUtmCampaign() {
        return utmCampaign;
    }

    public void setUtmCampaign(String utmCampaign) {
        this.utmCampaign = utmCampaign;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }
}
