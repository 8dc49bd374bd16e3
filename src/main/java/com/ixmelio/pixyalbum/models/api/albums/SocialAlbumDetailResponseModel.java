package com.ixmelio.pixyalbum.models.api.albums;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.PhotoModel;

import java.util.ArrayList;

/**
 * One page of an outside album's photos; nextPage is sent back under the same next_page key to
 * get the following page.
 */
public class SocialAlbumDetailResponseModel {

    private ArrayList<PhotoModel> images;
    @SerializedName("next_page")
    private String nextPage;

    public ArrayList<PhotoModel> getImages() {
        return images;
    }

    public String getNextPage() {
        return nextPage;
    }
}
