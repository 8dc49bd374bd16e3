/*
 * Acts as the entry screen, recording campaign attribution and then routing the user. If the
 * launching intent carries a URI, its utm query parameters are saved to the "utm_values"
 * preferences. Otherwise the Play install referrer is queried asynchronously, and its utm pairs
 * are saved later through the same editor. Firebase App Check is given the Play Integrity
 * provider, and the activity then starts the main screen for a signed-in user or registration
 * otherwise, finishing itself in both cases.
 */
package com.ixmelio.pixyalbum.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.auth.FirebaseAuth;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Shared between onCreate and the referrer callback, which can still write to it after this
     * activity has finished.
     */
    private SharedPreferences.Editor editor;
    private InstallReferrerClient referrerClient;
    private static final String TAG = "com.ixmelio.pixyalbum.activities.SplashScreenActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SharedPreference to save deepLink params
        this.editor = getApplicationContext().getSharedPreferences("utm_values", Context.MODE_PRIVATE).edit();
        Uri data = this.getIntent().getData();

        if (data != null) {
            // Missing parameters are stored as empty strings, so these three keys always exist
            // after a deep-link launch. utm_term and utm_content are only read on the referrer
            // path.
            this.editor.putString("utm_source",data.getQueryParameter("utm_source") != null ? data.getQueryParameter("utm_source") : "");
            this.editor.putString("utm_medium",data.getQueryParameter("utm_medium") != null ? data.getQueryParameter("utm_medium") : "");
            this.editor.putString("utm_campaign",data.getQueryParameter("utm_campaign") != null ? data.getQueryParameter("utm_campaign") : "");
            this.editor.apply();
        } else {
            // The install referrer is consulted only when there is no deep link, so deep-link
            // values are never overwritten by it.
            this.initReferrerClient();
        }

        // AppCheck
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
        firebaseAppCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        // Routing does not wait for the referrer connection, so the referrer values may be saved
        // after the next activity has started.
        if (firebaseAuth.getCurrentUser() != null) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        } else {
            Intent registerIntent = new Intent(this, RegisterActivity.class);
            startActivity(registerIntent);
            finish();
        }
    }

    private void initReferrerClient() {
        this.referrerClient = InstallReferrerClient.newBuilder(this).build();
        this.referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only OK is handled; any other response code skips straight to endConnection.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        ReferrerDetails referrerDetails;
                        try {
                            referrerDetails = referrerClient.getInstallReferrer();
                            String referrerUrl = referrerDetails.getInstallReferrer();

                            // A referrer such as "utm_source=google&utm_medium=cpc" becomes two
                            // pairs, and utm_source=google and utm_medium=cpc are saved. Values
                            // are stored as they appear, without URL decoding.
                            String[] params = referrerUrl.split("&");

                            if (params.length > 0) {
                                for (String param : params) {
                                    String[] pair = param.split("=");

                                    // Pairs with no value, such as "utm_term=" (split gives one
                                    // element), or with a second "=" (three elements), are
                                    // skipped. Unrecognised keys are ignored.
                                    if (pair.length == 2) {
                                        String key = pair[0];
                                        String value = pair[1];

                                        switch (key) {
                                            case "utm_source":
                                                editor.putString("utm_source", value);
                                                break;
                                            case "utm_medium":
                                                editor.putString("utm_medium", value);
                                                break;
                                            case "utm_term":
                                                editor.putString("utm_term", value);
                                                break;
                                            case "utm_content":
                                                editor.putString("utm_content", value);
                                                break;
                                            case "utm_campaign":
                                                editor.putString("utm_campaign", value);
                                                break;
                                        }
                                    }
                                }

                                editor.apply();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // The connection is closed after every setup result, including errors, so the
                // referrer is read at most once per launch.
                referrerClient.endConnection();
            }

            // A dropped connection is ignored and never retried.
            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }
}
