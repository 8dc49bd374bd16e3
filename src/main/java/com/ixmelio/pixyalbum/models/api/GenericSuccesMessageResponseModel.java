/*
 * Receives a single message string from a JSON response, bound by its field name.
 */
package com.ixmelio.pixyalbum.models.api;

public class GenericSuccesMessageResponseModel {
    String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
