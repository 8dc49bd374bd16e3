/*
 * Holds an album's name, cover, photo list and whether its cover was customised, and carries them
 * between Android components as a Parcelable. Writing and reading follow one order, with the name
 * first and the custom-cover byte last. CheckoutAlbumModel appends its own fields after these, so
 * any change here shifts its layout too.
 */
package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlbumModel implements Parcelable {

  String name;
  /**
   * A new album starts with an empty CoverModel, but a null cover written to a parcel reads back
   * as null.
   */
  CoverModel cover = new CoverModel();
  /**
   * No default: null until set, and a null list round-trips through the parcel as null.
   */
  ArrayList<PhotoModel> photos;
  boolean hasCustomCover = false;

  public AlbumModel() {

  }

  protected AlbumModel(Parcel in) {
    name = in.readString();
    cover = in.readParcelable(CoverModel.class.getClassLoader());
    photos = in.createTypedArrayList(PhotoModel.CREATOR);
    hasCustomCover = in.readByte() != 0;
  }

  public static final Creator<AlbumModel> CREATOR = new Creator<AlbumModel>() {
    @Override
    public AlbumModel createFromParcel(Parcel in) {
      return new AlbumModel(in);
    }

    @Override
    public AlbumModel[] newArray(int size) {
      return new AlbumModel[size];
    }
  };

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public CoverModel getCover() {
    return cover;
  }

  public void setCover(CoverModel cover) {
    this.cover = cover;
  }

  public ArrayList<PhotoModel> getPhotos() {
    return photos;
  }

  public void setPhotos(ArrayList<PhotoModel> photos) {
    this.photos = photos;
  }

  public boolean getHasCustomCover() {
    return hasCustomCover;
  }

  public void setHasCustomCover(boolean customCover) {
    this.hasCustomCover = customCover;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    // writeParcelable stores the cover's class name, which is why reading needs CoverModel's class
    // loader.
    dest.writeParcelable(cover, flags);
    dest.writeTypedList(photos);
    dest.writeByte((byte) (hasCustomCover ? 1 : 0));
  }

  public void readFromParcel(Parcel source) {
    name = source.readString();
    cover = source.readParcelable(CoverModel.class.getClassLoader());
    photos = source.createTypedArrayList(PhotoModel.CREATOR);
    hasCustomCover = source.readByte() != 0;
  }
}
