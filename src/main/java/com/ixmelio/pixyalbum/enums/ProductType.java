/*
 * Product kinds with lower-case text codes; fromString matches ignoring case, so "Magnet" gives
 * MAGNET.
 */
package com.ixmelio.pixyalbum.enums;

public enum ProductType {

    ALBUM("album"),
    GIFTCARD("giftcard"),
    MAGNET("magnet"),
    PICTURE("picture"),
    ORNAMENT("ornament"), ITEM("item"), UNKNOWN("unknown")
    ;

    private final String text;

    ProductType(String text) {
        this.text = text;
    }

    /**
     * @return The getter method returns a String value
     */
    public String getText() {
        return text;
    }

    /**
     * Unrecognised or null text returns null, not UNKNOWN, so callers must guard against null.
     */
    public static ProductType fromString(String language){
        for(ProductType r: ProductType.values()){
            if(r.text.equalsIgnoreCase(language))
                return r;
        }
        return null;
    }
}
