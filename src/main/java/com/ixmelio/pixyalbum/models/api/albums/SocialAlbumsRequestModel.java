/*
 * Builds a request body for listing albums from a social source, adding source, social token and a
 * next_page paging token to the username kept by GenericRequestModel.
 */
package com.ixmelio.pixyalbum.models.api.albums;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

public class SocialAlbumsRequestModel extends GenericRequestModel {
    String source;

    @SerializedName("social_token")
    String socialToken;

    @SerializedName("next_page")
    String nextPage;

    /**
     * Username goes to the superclass constructor; a null nextPage is, with Gson defaults, left
     * out of the JSON rather than sent as null.
     */
    public SocialAlbumsRequestModel(String username, String source, String socialToken, String nextPage) {
        super(username);
        this.source = source;
        this.socialToken = socialToken;
        this.nextPage = nextPage;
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
}
