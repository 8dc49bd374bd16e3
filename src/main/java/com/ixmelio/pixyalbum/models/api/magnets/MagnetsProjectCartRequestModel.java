package com.ixmelio.pixyalbum.models.api.magnets;

import com.ixmelio.pixyalbum.models.PhotoModel;

import java.util.ArrayList;

/**
 * A magnets project as it is put in the cart: its name, photos and configurations.
 */
public class MagnetsProjectCartRequestModel {

    private String name;
    private ArrayList<PhotoModel> photos;
    private ArrayList<MagnetsProjectConfigurationModel> configurations;

    public MagnetsProjectCartRequestModel(String name, ArrayList<PhotoModel> photos, ArrayList<MagnetsProjectConfigurationModel> configurations) {
        this.name = name;
        this.photos = photos;
        this.configurations = configurations;
    }
}
