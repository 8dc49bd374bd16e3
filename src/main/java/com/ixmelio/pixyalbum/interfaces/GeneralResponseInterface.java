/*
 * Generic result callback: one success value of type T, or error text.
 */
package com.ixmelio.pixyalbum.interfaces;

public interface GeneralResponseInterface<T> {
    void onSuccessResponse(T result);
    void onFailureResponse(String error);
}
