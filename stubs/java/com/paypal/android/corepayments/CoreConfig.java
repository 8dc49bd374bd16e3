package com.paypal.android.corepayments;

/**
 * Stand-in for the PayPal Android SDK's configuration (PayPal Android SDK, core payments; PayPal is
 * a billing service that can't be had here). The stand-in checkout talks to no server, so it
 * needs neither the client id nor the environment.
 */
public class CoreConfig {

    public CoreConfig(String clientId, Environment environment) {
    }
}
