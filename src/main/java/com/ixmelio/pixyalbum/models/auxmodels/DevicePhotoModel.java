package com.ixmelio.pixyalbum.models.auxmodels;

/**
 * An image in the device's media store: its album (bucket), its date in milliseconds as text, its
 * file path and display name, and its position in the current upload.
 */
public class DevicePhotoModel {

    private String bucketName;
    private String date;
    private String data;
    private String name;
    private int indexForUpload;

    public DevicePhotoModel(String bucketName, String date, String data, String name) {
        this.bucketName = bucketName;
        this.date = date;
        this.data = data;
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public int getIndexForUpload() {
        return indexForUpload;
    }

    public void setIndexForUpload(int indexForUpload) {
        this.indexForUpload = indexForUpload;
    }
}
