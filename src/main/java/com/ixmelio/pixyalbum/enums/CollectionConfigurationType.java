/*
 * Configuration kinds with lower-case text codes; fromString compares ignoring case, so "SIZE" and
 * "size" both give SIZE.
 */
package com.ixmelio.pixyalbum.enums;

public enum CollectionConfigurationType {
    SIZE("size"),COVER("cover"),PAGE("page"),UNKNOWN("unknown")
    ;

    private String text;

    CollectionConfigurationType(String text) {
        this.text = text;
    }

    /**
     * @return The getter method returns a String value
     */
    public String getText() {
        return text;
    }

    /**
     * Unmatched or null text returns null instead of UNKNOWN, so callers must handle null.
     */
    public static CollectionConfigurationType fromString(String language){
        for(CollectionConfigurationType albumType: CollectionConfigurationType.values()){
            if(albumType.text.equalsIgnoreCase(language))
                return albumType;
        }
        return null;
    }
}
