/*
 * Page layout kinds whose text codes differ from their names, such as HORIZONTAL being "2h" and
 * COLLAGE "2x2".
 */
package com.ixmelio.pixyalbum.enums;

public enum PageType {

    BORDER("border"),FULL("full"),FIT("fit"), HORIZONTAL("2h"),VERTICAL("2v"),COLLAGE("2x2"),UNKNOWN("");
    private final String text;
    PageType(String text) {
        this.text = text;
    }

    /**
     * @return The getter method returns a String value
     */
    public String getText() {
        return text;
    }

    /**
     * Use this rather than valueOf on incoming codes; it ignores case and returns null when
     * nothing matches.
     */
    public static PageType fromString(String language){
        for(PageType r: PageType.values()){
            if(r.text.equalsIgnoreCase(language))
                return r;
        }
        return null;
    }
}
