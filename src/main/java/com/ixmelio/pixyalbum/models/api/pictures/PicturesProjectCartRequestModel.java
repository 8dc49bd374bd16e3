package com.ixmelio.pixyalbum.models.api.pictures;

import com.ixmelio.pixyalbum.models.PhotoModel;

import java.util.List;

/**
 * A prints project as it is put in the cart: its name, photos and configurations.
 */
public class PicturesProjectCartRequestModel {

    private String name;
    private List<PhotoModel> photos;
    private List<PicturesProjectConfigurationModel> configurations;

    public PicturesProjectCartRequestModel(String name, List<PhotoModel> photos, List<PicturesProjectConfigurationModel> configurations) {
        this.name = name;
        this.photos = photos;
        this.configurations = configurations;
    }
}
