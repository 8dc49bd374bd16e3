package com.ixmelio.pixyalbum.models.api.accessories;

import java.util.List;

/**
 * An accessory of the shop, read by Gson: its id and position, name, description, price, whether
 * it is in stock, and its images.
 */
public class AccessoryDataModel {

    private int id;
    private int index;
    private String name;
    private String description;
    private Double price;
    private boolean available;
    private List<AccessoryImageDataModel> images;

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Double getPrice() {
        return price;
    }

    public boolean isAvailable() {
        return available;
    }

    public List<AccessoryImageDataModel> getImages() {
        return images;
    }
}
