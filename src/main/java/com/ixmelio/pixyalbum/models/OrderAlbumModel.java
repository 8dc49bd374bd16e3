/*
 * Holds one album line for checkout: the album, its configuration, whether dates are printed, a
 * price and a quantity, plus a cart id and a selection flag that the constructor does not set. It
 * is not Parcelable and carries no Gson annotations.
 */
package com.ixmelio.pixyalbum.models;

public class OrderAlbumModel {

    private CheckoutAlbumModel album;

    /**
     * Starts as an empty string rather than null until setCartId assigns one.
     */
    private String cartId = "";

    /**
     * Starts false; only setSelected changes it.
     */
    private boolean selected;

    private boolean printDates;

    private AlbumConfigurationModel configurations;

    /**
     * Primitive double and int, so neither can be null; no total of price and quantity is computed
     * here.
     */
    private double price;
    private int quantity;

    public OrderAlbumModel(CheckoutAlbumModel album, boolean printDates, AlbumConfigurationModel configurations, double price, int quantity) {
        this.album = album;
        this.printDates = printDates;
        this.configurations = configurations;
        this.price = price;
        this.quantity = quantity;
    }


    public CheckoutAlbumModel getAlbum() {
        return album;
    }

    public void setAlbum(CheckoutAlbumModel album) {
        this.album = album;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPrintDates() {
        return printDates;
    }

    public void setPrintDates(boolean printDates) {
        this.printDates = printDates;
    }

    public AlbumConfigurationModel getConfigurations() {
        return configurations;
    }

    public void setConfigurations(AlbumConfigurationModel configurations) {
        this.configurations = configurations;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
