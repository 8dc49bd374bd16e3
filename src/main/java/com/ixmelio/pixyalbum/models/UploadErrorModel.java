/*
 * Keeps together an upload error message, the model of type T it concerns and a Bitmap. All three
 * are set in the constructor and can be replaced through setters.
 */
package com.ixmelio.pixyalbum.models;

import android.graphics.Bitmap;

public class UploadErrorModel<T> {

    private String errorMessage;
    private T photoModel;
    private Bitmap bitmap;

    public UploadErrorModel (String errorMessage, T photoModel, Bitmap bitmap) {
        this.errorMessage = errorMessage;
        this.photoModel = photoModel;
        this.bitmap = bitmap;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getPhotoModel() {
        return photoModel;
    }

    public void setPhotoModel(T photoModel) {
        this.photoModel = photoModel;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
