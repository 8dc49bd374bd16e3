/*
 * Receives a page of albums plus a next_page token from JSON; the token uses the same key the
 * social album request models carry, and albums stays null if the key is absent.
 */
package com.ixmelio.pixyalbum.models.api.albums;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SocialAlbumsReponseModel {

    ArrayList<APIAlbumModel> albums;

    @SerializedName("next_page")
    String nextPage;

    public ArrayList<APIAlbumModel> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<APIAlbumModel> albums) {
        this.albums = albums;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }
}
