package com.ixmelio.pixyalbum.models.api;

/**
 * Envelope of every backend answer: the success flag, an optional message and the payload.
 */
public class GenericResponseModel<T> {

    private boolean success;
    private String message;
    private T data;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
