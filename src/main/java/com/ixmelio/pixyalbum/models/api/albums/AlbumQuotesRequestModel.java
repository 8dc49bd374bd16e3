package com.ixmelio.pixyalbum.models.api.albums;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request for the quote images of one quotes album.
 */
public class AlbumQuotesRequestModel extends GenericRequestModel {

    @SerializedName("album_id")
    private String albumId;

    public AlbumQuotesRequestModel(String token, String albumId) {
        super(token);
        this.albumId = albumId;
    }
}
