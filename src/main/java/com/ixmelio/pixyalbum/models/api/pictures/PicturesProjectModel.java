package com.ixmelio.pixyalbum.models.api.pictures;

import com.ixmelio.pixyalbum.models.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A prints project, read by Gson: its id, name, photos, configurations (frame and the rest) and
 * price. A new instance is empty, with empty lists, until the project is loaded.
 */
public class PicturesProjectModel {

    private String id = "";
    private String name = "";
    private ArrayList<PhotoModel> photos = new ArrayList<>();
    private List<PicturesProjectConfigurationModel> configurations = new ArrayList<>();
    private double price;

    public PicturesProjectModel() {
    }

    public String getName() {
        return name;
    }

    public ArrayList<PhotoModel> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoModel> photos) {
        this.photos = photos;
    }

    public List<PicturesProjectConfigurationModel> getConfigurations() {
        return configurations;
    }

    public double getPrice() {
        return price;
    }
}
