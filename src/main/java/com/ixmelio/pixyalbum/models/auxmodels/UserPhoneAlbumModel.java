/*
 * Plain holder for a phone album's bucket name and thumbnail string; both start null and are only
 * set through the setters.
 */
package com.ixmelio.pixyalbum.models.auxmodels;

public class UserPhoneAlbumModel {

    private String bucketName;
    private String thumbnail;

    public String getBucketName() { return bucketName; }
    public void setBucketName(String bucketName) { this.bucketName = bucketName; }

    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
}
