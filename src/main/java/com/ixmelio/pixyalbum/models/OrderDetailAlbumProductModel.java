package com.ixmelio.pixyalbum.models;

import java.util.List;

/**
 * An album in an order's detail, read by Gson: its name, its configurations (size, cover, pages),
 * its cover, how many were ordered and their total.
 */
public class OrderDetailAlbumProductModel {

    private String name;
    private List<CollectionConfigurationModel> configurations;
    private CoverModel cover;
    private int quantity;
    private double total;

    public String getName() {
        return name;
    }

    public List<CollectionConfigurationModel> getConfigurations() {
        return configurations;
    }

    public CoverModel getCover() {
        return cover;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getTotal() {
        return total;
    }
}
