/*
 * Holds a cover's photos and presentation settings. Gson fills it from JSON through the serialized
 * names, and Android components pass it on as a Parcelable. The parcel constructor, writeToParcel
 * and readFromParcel must keep one field order in step, starting with the photo list and ending
 * with the print-dates byte. readFromParcel refills an existing instance in that same order.
 */
package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AlbumCoverDataModel implements Parcelable {

  /**
   * Starts empty rather than null, but setPhotos, or a parcel that carried a null list, can leave
   * it null.
   */
  private List<PhotoModel> photos = new ArrayList<>();
  @SerializedName("cover_type")
  private String coverType;
  @SerializedName("thumbnail_square_url")
  private String thumbnailSquareUrl;
  @SerializedName("mask_template")
  private String maskTemplate;
  /**
   * Boxed so that a missing count stays null; writeValue and readValue carry that null through a
   * parcel, which writeInt could not.
   */
  @SerializedName("collaborator_count")
  private Integer collaboratorCount;
  /**
   * Stays an empty string when JSON omits the key, because Gson builds the object through the
   * no-arg constructor.
   */
  @SerializedName("cover_template")
  private String coverTemplate = "";
  @SerializedName("print_dates")
  private boolean printDates;

  public AlbumCoverDataModel() {
  }

  protected AlbumCoverDataModel(Parcel in) {
    photos = in.createTypedArrayList(PhotoModel.CREATOR);
    coverType = in.readString();
    thumbnailSquareUrl = in.readString();
    maskTemplate = in.readString();
    // Must mirror writeValue in writeToParcel; the cast yields null when a null count was written.
    collaboratorCount = (Integer) in.readValue(Integer.class.getClassLoader());
    coverTemplate = in.readString();
    // Booleans travel as one byte, 1 for true and 0 for false.
    printDates = in.readByte() != 0;
  }

  public static final Creator<AlbumCoverDataModel> CREATOR = new Creator<AlbumCoverDataModel>() {
    @Override
    public AlbumCoverDataModel createFromParcel(Parcel in) {
      return new AlbumCoverDataModel(in);
    }

    @Override
    public AlbumCoverDataModel[] newArray(int size) {
      return new AlbumCoverDataModel[size];
    }
  };

  public List<PhotoModel> getPhotos() {
    return photos;
  }

  public void setPhotos(List<PhotoModel> photos) {
    this.photos = photos;
  }

  public String getCoverType() {
    return coverType;
  }

  public void setCoverType(String coverType) {
    this.coverType = coverType;
  }

  public String getThumbnailSquareUrl() {
    return thumbnailSquareUrl;
  }

  public void setThumbnailSquareUrl(String thumbnailSquareUrl) {
    this.thumbnailSquareUrl = thumbnailSquareUrl;
  }

  public String getMaskTemplate() {
    return maskTemplate;
  }

  public void setMaskTemplate(String maskTemplate) {
    this.maskTemplate = maskTemplate;
  }

  public Integer getCollaboratorCount() {
    return collaboratorCount;
  }

  public void setCollaboratorCount(Integer collaboratorCount) {
    this.collaboratorCount = collaboratorCount;
  }

  public String getCoverTemplate() {
    return coverTemplate;
  }

  public void setCoverTemplate(String coverTemplate) {
    this.coverTemplate = coverTemplate;
  }

  public boolean isPrintDates() {
    return printDates;
  }

  public void setPrintDates(boolean printDates) {
    this.printDates = printDates;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(photos);
    dest.writeString(coverType);
    dest.writeString(thumbnailSquareUrl);
    dest.writeString(maskTemplate);
    dest.writeValue(collaboratorCount);
    dest.writeString(coverTemplate);
    dest.writeByte((byte) (printDates ? 1 : 0));
  }

  public void readFromParcel(Parcel source) {
    photos = source.createTypedArrayList(PhotoModel.CREATOR);
    coverType = source.readString();
    thumbnailSquareUrl = source.readString();
    maskTemplate = source.readString();
    collaboratorCount = (Integer) source.readValue(Integer.class.getClassLoader());
    coverTemplate = source.readString();
    printDates = source.readByte() != 0;
  }
}
