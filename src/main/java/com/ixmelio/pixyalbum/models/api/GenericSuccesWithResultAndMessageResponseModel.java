package com.ixmelio.pixyalbum.models.api;

/**
 * Answer of an update endpoint: the updated object under "result" beside a "message".
 */
public class GenericSuccesWithResultAndMessageResponseModel<T> {

    private T result;
    private String message;

    public T getResult() {
        return result;
    }
}
