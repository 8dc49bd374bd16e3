/*
 * Ornament kinds with lower-case text codes; fromString matches case-insensitively, so "Form"
 * gives FORM.
 */
package com.ixmelio.pixyalbum.enums;

public enum OrnamentType {

    SINGLE("single"),FORM("form"),SIZE("size"),MATERIAL("material"),UNKNOWN("unknown")
    ;

    private final String text;

    OrnamentType(String text) {
        this.text = text;
    }

    /**
     * @return The getter method returns a String value
     */
    public String getText() {
        return text;
    }

    /**
     * Returns null, not UNKNOWN, when nothing matches or the argument is null.
     */
    public static OrnamentType fromString(String language){
        for(OrnamentType r: OrnamentType.values()){
            if(r.text.equalsIgnoreCase(language))
                return r;
        }
        return null;
    }
}
