package com.ixmelio.pixyalbum.models.api.ornaments;

import com.ixmelio.pixyalbum.models.PhotoModel;

import java.util.ArrayList;

/**
 * An ornaments project of the cart as an order sends it; T is the configurations object the
 * caller builds.
 */
public class OrnamentsPlaceCartModel<T> {

    private String id;
    private String name;
    private ArrayList<PhotoModel> photos;
    private int quantity;
    private double price;
    private T configurations;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotos(ArrayList<PhotoModel> photos) {
        this.photos = photos;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setConfigurations(T configurations) {
        this.configurations = configurations;
    }
}
