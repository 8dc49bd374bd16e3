/*
 * Pairs each picture type with a lowercase label and looks a type up from its label, ignoring
 * case.
 */
package com.ixmelio.pixyalbum.fragments;

enum PictureType {
    FRAME("frame"),
    SIZE("size"),
    UNKNOWN("unknown");

    private final String text;

    PictureType(final String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public static PictureType fromString(String text) {
        for (PictureType type: PictureType.values()) {
            if (type.text.equalsIgnoreCase(text))
                return type;
        }

        // Unmatched or null text yields null, not UNKNOWN.
        return null;
    }
}
