/*
 * Callback receiving a token string through onGetToken.
 */
package com.ixmelio.pixyalbum.interfaces;

public interface FirebaseTokenListener {
    void onGetToken(String tokenSender);
}
