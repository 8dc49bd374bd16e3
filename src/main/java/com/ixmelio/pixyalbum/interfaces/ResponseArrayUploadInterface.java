/*
 * Upload callback that reports integer progress and ends in a photo list or one of three failures:
 * connectivity, error text, or retry.
 */
package com.ixmelio.pixyalbum.interfaces;

import com.ixmelio.pixyalbum.models.PhotoModel;

import java.util.ArrayList;

public interface ResponseArrayUploadInterface {

    void onProgressResponse(int progress);

    void onSuccessResponse(ArrayList<PhotoModel> response);

    void onFailureConectivityResponse();

    void onFailureResponse(String error);
    void onFailureRetryUploadResponse();
}
