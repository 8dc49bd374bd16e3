package com.google.android.libraries.places.compat;

/**
 * Stand-in for the Places SDK compatibility library's place (Places is a Google service that can't
 * be had here): the name and address of the place chosen in the autocomplete screen.
 */
public interface Place {

    CharSequence getName();

    CharSequence getAddress();
}
