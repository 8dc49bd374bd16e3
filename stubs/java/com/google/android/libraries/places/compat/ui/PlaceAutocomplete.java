package com.google.android.libraries.places.compat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.libraries.places.compat.AutocompleteFilter;
import com.google.android.libraries.places.compat.Place;

/**
 * Stand-in for the Places SDK compatibility library's autocomplete screen (Places is a Google
 * service that can't be had here). Plain: the intent opens no screen; a test that plays the user
 * delivers the result itself, an intent with the string extras "place_name" and "place_address",
 * which getPlace reads.
 */
public class PlaceAutocomplete {

    /** The autocomplete screen shown over the app. */
    public static final int MODE_OVERLAY = 2;

    static final String ACTION_AUTOCOMPLETE = "com.google.android.libraries.places.compat.ui.AUTOCOMPLETE";

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent data) {
        String name = data.getStringExtra("place_name");
        String address = data.getStringExtra("place_address");
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }
        };
    }

    /** Builds the intent of the autocomplete screen. */
    public static class IntentBuilder {

        public IntentBuilder(int mode) {
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            return this;
        }

        /** Throws nothing here; the signature keeps the library's checked exceptions the caller handles. */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_AUTOCOMPLETE);
        }
    }
}
