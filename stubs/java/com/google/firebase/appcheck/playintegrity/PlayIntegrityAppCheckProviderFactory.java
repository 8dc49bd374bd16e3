package com.google.firebase.appcheck.playintegrity;

/**
 * Stand-in for Firebase App Check's Play Integrity provider factory (the real one attests the
 * device through Google Play). Plain: there is no device to attest.
 */
public class PlayIntegrityAppCheckProviderFactory {

    private static final PlayIntegrityAppCheckProviderFactory INSTANCE = new PlayIntegrityAppCheckProviderFactory();

    private PlayIntegrityAppCheckProviderFactory() {
    }

    public static PlayIntegrityAppCheckProviderFactory getInstance() {
        return INSTANCE;
    }
}
