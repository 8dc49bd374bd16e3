package com.ixmelio.pixyalbum.models.api.accessories;

/**
 * An accessory in an order's detail, read by Gson: its name, image URL, how many were ordered and
 * their total.
 */
public class OrderDetailAccessoriesProductModel {

    private String name;
    private String image;
    private int quantity;
    private double total;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getTotal() {
        return total;
    }
}
