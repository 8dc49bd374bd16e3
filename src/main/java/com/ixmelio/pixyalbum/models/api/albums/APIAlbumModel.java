package com.ixmelio.pixyalbum.models.api.albums;

import com.google.gson.annotations.SerializedName;

/**
 * An album or category from an outside source (social network albums, quotes, predesigned and
 * mask cover categories), read by Gson: its id, name, cover image URL and photo count. Strings
 * start as "" so a missing key reads as empty, not null.
 */
public class APIAlbumModel {

    private int count;
    private String id = "";
    @SerializedName("image_url")
    private String imageURL = "";
    private String name = "";

    public APIAlbumModel() {
    }

    public APIAlbumModel(int count, String id, String imageURL, String name) {
        this.count = count;
        this.id = id;
        this.imageURL = imageURL;
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getName() {
        return name;
    }
}
