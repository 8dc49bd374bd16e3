/*
 * Receives only a username string from a JSON sign-in response, bound by field name.
 */
package com.ixmelio.pixyalbum.models.api.albums;

public class SignInSocialNetworkResponseModel {

    String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
