package com.ixmelio.pixyalbum.models;

import com.google.gson.annotations.SerializedName;

/**
 * One configuration of an ordered product, read by Gson: its type (a CollectionConfigurationType
 * text), id, title, description and, for a framed print, the frame image URL.
 */
public class CollectionConfigurationModel {

    private String id;
    private String type;
    private String title;
    private String description;
    @SerializedName("frame_url")
    private String frameUrl;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFrameUrl() {
        return frameUrl;
    }
}
