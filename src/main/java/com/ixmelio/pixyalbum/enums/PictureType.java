/*
 * Picture kinds with lower-case text codes; fromString ignores case when matching.
 */
package com.ixmelio.pixyalbum.enums;

public enum PictureType {

    FRAME("frame"),
    SIZE("size"), UNKNOWN("unknown")
    ;

    private final String text;

    PictureType(String text) {
        this.text = text;
    }

    /**
     * @return The getter method returns a String value
     */
    public String getText() {
        return text;
    }

    /**
     * Unmatched or null text returns null rather than UNKNOWN, so check the result.
     */
    public static PictureType fromString(String language){
        for(PictureType r: PictureType.values()){
            if(r.text.equalsIgnoreCase(language))
                return r;
        }
        return null;
    }
}
