package com.ixmelio.pixyalbum.models;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request that updates one album page's title, date and template; null title or date are left out
 * of the JSON.
 */
public class PageRequestModel extends GenericRequestModel {

    @SerializedName("page_id")
    private String pageId;
    @SerializedName("album_id")
    private String collectionId;
    private String title;
    private String date;
    private String template;

    public PageRequestModel(String token, String pageId, String collectionId, String title, String date, String template) {
        super(token);
        this.pageId = pageId;
        this.collectionId = collectionId;
        this.title = title;
        this.date = date;
        this.template = template;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getTemplate() {
        return template;
    }
}
