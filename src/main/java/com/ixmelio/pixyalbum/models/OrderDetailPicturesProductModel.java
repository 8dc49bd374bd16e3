package com.ixmelio.pixyalbum.models;

import java.util.List;

/**
 * A prints project in an order's detail, read by Gson: its name, cover image URL, configurations
 * (the frame), how many were ordered and their total.
 */
public class OrderDetailPicturesProductModel {

    private String name;
    private String cover;
    private List<CollectionConfigurationModel> configurations;
    private int quantity;
    private double total;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public List<CollectionConfigurationModel> getConfigurations() {
        return configurations;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getTotal() {
        return total;
    }
}
