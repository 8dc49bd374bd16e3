package com.google.firebase;

/**
 * Stand-in for Firebase's network failure (Firebase's common library). The in-memory stand-in
 * services never lose the network, so nothing raises it; the app tests for it.
 */
public class FirebaseNetworkException extends Exception {
}
