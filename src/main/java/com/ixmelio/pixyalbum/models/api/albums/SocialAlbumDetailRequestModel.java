/*
 * Builds a request body for one album's contents, adding source, social token, paging token, album
 * id and product type to the username that GenericRequestModel holds. Gson writes the snake_case
 * keys from the annotations and source under its own name.
 */
package com.ixmelio.pixyalbum.models.api.albums;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

public class SocialAlbumDetailRequestModel extends GenericRequestModel {

    String source;

    @SerializedName("social_token")
    String socialToken;

    @SerializedName("next_page")
    String nextPage;

    @SerializedName("album_id")
    String albumId;

    @SerializedName("product_type")
    String productType;

    /**
     * Passes username to the GenericRequestModel constructor first, as Java requires; productType
     * can be set only here, since the class has no getter or setter for it.
     */
    public SocialAlbumDetailRequestModel(String username, String source, String socialToken, String nextPage, String albumId, String productType) {
        super(username);
        this.source = source;
        this.socialToken = socialToken;
        this.nextPage = nextPage;
        this.albumId = albumId;
        this.productType = productType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSocialToken() {
        return socialToken;
    }

    public void setSocialToken(String socialToken) {
        this.socialToken = socialToken;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
