/*
 * Extends an album with a cover image URL and a predesigned cover id, both read from JSON under
 * their serialized names, and keeps the inherited Parcelable layout. Each write and read runs the
 * parent's part first and then appends these two strings, so the parent's order must stay
 * unchanged.
 */
package com.ixmelio.pixyalbum.models;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class CheckoutAlbumModel extends AlbumModel {

  @SerializedName("cover_url")
  private String coverImageUrl;
  @SerializedName("predesign_cover_id")
  private String predesignCoverId;

  public CheckoutAlbumModel() {

  }

  protected CheckoutAlbumModel(Parcel in) {
    super(in);
    coverImageUrl = in.readString();
    predesignCoverId = in.readString();
  }

  /**
   * Its own CREATOR makes unparceling build a CheckoutAlbumModel and read the two extra strings;
   * the parent's CREATOR would stop after the parent fields.
   */
  public static final Creator<CheckoutAlbumModel> CREATOR = new Creator<CheckoutAlbumModel>() {
    @Override
    public CheckoutAlbumModel createFromParcel(Parcel in) {
      return new CheckoutAlbumModel(in);
    }

    @Override
    public CheckoutAlbumModel[] newArray(int size) {
      return new CheckoutAlbumModel[size];
    }
  };

  public String getCoverImageUrl() {
    return coverImageUrl;
  }

  public void setCoverImageUrl(String coverImageUrl) {
    this.coverImageUrl = coverImageUrl;
  }

  public String getPredesignCoverId() {
    return predesignCoverId;
  }

  public void setPredesignCoverId(String predesignCoverId) {
    this.predesignCoverId = predesignCoverId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(coverImageUrl);
    dest.writeString(predesignCoverId);
  }

  @Override
  public void readFromParcel(Parcel source) {
    super.readFromParcel(source);
    coverImageUrl = source.readString();
    predesignCoverId = source.readString();
  }

}
