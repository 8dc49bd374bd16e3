/*
 * Push action targets whose text codes often differ from their names; for example CREATE_PHOTOBOOK
 * is "photobook" and CREATE_MAGNETS is "magnets".
 */
package com.ixmelio.pixyalbum.enums;

public enum PushActionChoice {
    HOME("home"),
    CREATE_PROJECT("create_project"),
    COUPONS("coupons"),
    CART("cart"),
    PIXYPESOS("pixypesos"),
    ORDERS("orders"),
    CREATE_PHOTOBOOK("photobook"),
    CREATE_MAGNETS("magnets"),
    CREATE_PICTURES("pictures"),
    CREATE_ORNAMENTS("ornaments"),UNKNOWN("unknown")
    ;

    private final String text;

    PushActionChoice(String text) {
        this.text = text;
    }

    /**
     * @return The getter method returns a String value
     */
    public String getText() {
        return text;
    }

    /**
     * Because codes differ from names, valueOf on incoming text would fail; this ignores case and
     * returns null, not UNKNOWN, for unknown or null text.
     */
    public static PushActionChoice fromString(String language){
        for(PushActionChoice r: PushActionChoice.values()){
            if(r.text.equalsIgnoreCase(language))
                return r;
        }
        return null;
    }
}
