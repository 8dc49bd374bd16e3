/*
 * Upload callback reporting integer progress, then a response string or error text.
 */
package com.ixmelio.pixyalbum.interfaces;

public interface ResponseUploadInterface {

    void onProgressResponse(int progress);

    void onSuccessResponse(String response);

    void onFailureResponse(String error);
}
