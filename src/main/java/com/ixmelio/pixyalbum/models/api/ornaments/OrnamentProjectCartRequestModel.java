package com.ixmelio.pixyalbum.models.api.ornaments;

import com.ixmelio.pixyalbum.models.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An ornaments project as it is put in the cart: its name, photos and configurations (each an
 * id/type map).
 */
public class OrnamentProjectCartRequestModel {

    private String name;
    private ArrayList<PhotoModel> photos;
    private ArrayList<HashMap<String, Object>> configurations;

    public OrnamentProjectCartRequestModel(String name, ArrayList<PhotoModel> photos, ArrayList<HashMap<String, Object>> configurations) {
        this.name = name;
        this.photos = photos;
        this.configurations = configurations;
    }
}
