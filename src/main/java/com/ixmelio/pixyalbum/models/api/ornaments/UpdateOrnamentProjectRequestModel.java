/*
 * Request payload for updating an ornament project's title and configurations. T lets callers pass
 * whatever configuration object the request needs, and the token goes to the GenericRequestModel
 * constructor.
 */
package com.ixmelio.pixyalbum.models.api.ornaments;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

public class UpdateOrnamentProjectRequestModel<T> extends GenericRequestModel {

    @SerializedName("ornament_project_id")
    private String ornamentProjectId;
    private String title;
    /**
     * This is sent under the key configurations, and its JSON shape depends on the object passed
     * as T. title and configurations have no annotation, so their field names are the keys.
     */
    private T configurations;

    public UpdateOrnamentProjectRequestModel(String token, String ornamentProjectId, String title, T configurations) {
        super(token);
        this.ornamentProjectId = ornamentProjectId;
        this.title = title;
        this.configurations = configurations;
    }

    public String getOrnamentProjectId() {
        return ornamentProjectId;
    }

    public void setOrnamentProjectId(String ornamentProjectId) {
        this.ornamentProjectId = ornamentProjectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public T getConfigurations() {
        return configurations;
    }

    public void setConfigurations(T configurations) {
        this.configurations = configurations;
    }
}
