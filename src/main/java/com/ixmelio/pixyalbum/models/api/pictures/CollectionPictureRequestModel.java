/*
 * Holds a request body that ties a picture project id to a title and a list of picture
 * configurations, with the token passed up to the superclass constructor. The constructor fills
 * every field once, and setters can replace them later.
 */
package com.ixmelio.pixyalbum.models.api.pictures;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.List;

public class CollectionPictureRequestModel extends GenericRequestModel {

    @SerializedName(value = "picture_project_id")
    private String pictureProjectId;
    /**
     * This field has no SerializedName, so Gson writes title, like configurations, under its field
     * name by default.
     */
    private String title;
    /**
     * Each element is serialized with the keys declared in PicturesProjectConfigurationModel.
     */
    private List<PicturesProjectConfigurationModel> configurations;

    public CollectionPictureRequestModel(String token, String pictureProjectId, String title, List<PicturesProjectConfigurationModel> configurations) {
        super(token);
        this.pictureProjectId = pictureProjectId;
        this.title = title;
        this.configurations = configurations;
    }

    public String getPictureProjectId() {
        return pictureProjectId;
    }

    public void setPictureProjectId(String pictureProjectId) {
        this.pictureProjectId = pictureProjectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PicturesProjectConfigurationModel> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(List<PicturesProjectConfigurationModel> configurations) {
        this.configurations = configurations;
    }
}
