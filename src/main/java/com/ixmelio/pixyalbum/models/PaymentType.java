/*
 * Maps payment-method strings to constants, matching case-insensitively in fromString.
 */
package com.ixmelio.pixyalbum.models;

public enum  PaymentType {

    CARD("card"),
    OXXO("oxxo"),
    PAYPAL("paypal"),
    UNKNOWN("unknown");

    private final String text;

    PaymentType(final String s) {
        this.text = s;
    }

    public String getText() {
        return text;
    }

    /**
     * "PayPal" gives PAYPAL, while an unmatched or null argument gives null rather than UNKNOWN.
     */
    public static PaymentType fromString(String text) {
        for (PaymentType t : PaymentType.values()) {
            if (t.text.equalsIgnoreCase(text)) {
                return t;
            }
        }
        return null;
    }

}
