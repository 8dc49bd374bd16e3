package com.google.android.libraries.places.compat;

/**
 * Stand-in for the Places SDK compatibility library's autocomplete filter (Places is a Google
 * service that can't be had here). Plain: there are no suggestions to filter, so it keeps nothing.
 */
public class AutocompleteFilter {

    /** No restriction on the place type. */
    public static final int TYPE_FILTER_NONE = 0;

    private AutocompleteFilter() {
    }

    /** Builds the filter. */
    public static class Builder {

        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public Builder setCountry(String country) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
