/*
 * Maps page layout strings such as "2x1" and "1x2" to constants, with case-insensitive lookup in
 * fromString.
 */
package com.ixmelio.pixyalbum.models;

public enum TemplateChoice {

    BORDER("border"),
    FULL("full"),
    DOSXUNO("2x1"),
    UNOXDOS("1x2"),
    UNKNOWN("unknown");

    private final String text;

    TemplateChoice(final String s) {
        this.text = s;
    }

    public String getText() {
        return text;
    }

    /**
     * Unmatched or null text returns null, not UNKNOWN.
     */
    public static TemplateChoice fromString(String text) {
        for (TemplateChoice t : TemplateChoice.values()) {
            if (t.text.equalsIgnoreCase(text)) {
                return t;
            }
        }
        return null;
    }

}
