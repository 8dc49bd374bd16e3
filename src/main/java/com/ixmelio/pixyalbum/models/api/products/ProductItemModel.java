/*
 * Holds one product item read from JSON by Gson, with snake_case keys mapped onto camelCase
 * fields. Every String field starts as an empty string and each boolean as false. Because Gson
 * runs the implicit no-argument constructor, missing keys keep these defaults instead of becoming
 * null, and only albumData can be null.
 */
package com.ixmelio.pixyalbum.models.api.products;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.AlbumCoverDataModel;

public class ProductItemModel {
    private String id = "";
    private String name = "";

    @SerializedName(value = "cover_url")
    private String coverUrl = "";

    /**
     * configurations arrives here as a single string, not as a structured list.
     */
    private String configurations = "";
    private String date = "";

    @SerializedName(value = "has_predesign_cover")
    private boolean hasPredesignCover = false;

    /**
     * Kept as a String even though it holds a count, so callers must parse it when they need a
     * number.
     */
    @SerializedName(value = "images_count")
    private String imagesCount = "";

    @SerializedName(value = "product_type")
    private String productType = "";

    /**
     * Has no SerializedName, so it maps to the JSON key migrating by default.
     */
    private boolean migrating = false;

    /**
     * Nested object read as an AlbumCoverDataModel. It has no default, so it stays null when
     * album_data is absent.
     */
    @SerializedName("album_data")
    private AlbumCoverDataModel albumData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getConfigurations() {
        return configurations;
    }

    public void setConfigurations(String configurations) {
        this.configurations = configurations;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isHasPredesignCover() {
        return hasPredesignCover;
    }

    public void setHasPredesignCover(boolean hasPredesignCover) {
        this.hasPredesignCover = hasPredesignCover;
    }

    public String getImagesCount() {
        return imagesCount;
    }

    public void setImagesCount(String imagesCount) {
        this.imagesCount = imagesCount;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public boolean isMigrating() {
        return migrating;
    }

    public void setMigrating(boolean migrating) {
        this.migrating = migrating;
    }

    public AlbumCoverDataModel getAlbumData() {
        return albumData;
    }

    public void setAlbumData(AlbumCoverDataModel albumData) { this.albumData = albumData; }
}
