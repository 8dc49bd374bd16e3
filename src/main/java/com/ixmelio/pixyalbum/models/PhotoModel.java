/*
 * Describes one photo placed in an album: its URLs, caption, date, size, origin and position. Gson
 * reads it by the SerializedName keys, getPhotoDict turns it into a plain map, and the Parcelable
 * methods pass a full copy between Android components. getFormattedDate uses the two date
 * formatters held by AppSingleton. getDownloadPhoto works out the map's download flag from the
 * image URL, so the stored download field does not decide it.
 */
package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

public class PhotoModel implements Parcelable {

    private String id;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("print_url")
    private String printUrl;
    /**
     * Boxed so a missing position can be null, and the parcel code writes it with writeValue and
     * reads it with readValue so that null survives the trip.
     */
    private Integer index;
    private String title;
    private String date;
    @SerializedName("is_truncated_text")
    private boolean isTruncatedText;
    private boolean download;
    private int width;
    private int height;
    private String source;
    @SerializedName("source_id")
    private String sourceId;
    private boolean editable;
    private int page;
    /**
     * Carries Firebase's Exclude annotation and is not put in getPhotoDict's map either.
     */
    @Exclude
    private int indexForUpload;

    /**
     * Starts every String at "" and every number and flag at zero or false, so a new instance
     * returns no nulls from its getters until something assigns one.
     */
    public PhotoModel() {
        this.editable = true;
        this.indexForUpload = 0;
        this.id = "";
        this.imageUrl = "";
        this.printUrl = "";
        this.index = 0;
        this.title = "";
        this.date = "";
        this.isTruncatedText = false;
        this.editable = false;
        this.indexForUpload = 0;
        this.sourceId = "";
        this.source = "";
        this.width = 0;
        this.height = 0;
        this.download = false;
        this.page = 0;
    }

    /**
     * Parameters follow the same order as the parcel layout, and values are stored as given with
     * no null checks.
     */
    public PhotoModel(String id,
                      String imageUrl,
                      String printUrl,
                      Integer index,
                      String title,
                      String date,
                      boolean isTruncatedText,
                      boolean editable,
                      int indexForUpload,
                      String sourceId,
                      String source,
                      int width,
                      int height,
                      boolean download,
                      int page) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.printUrl = printUrl;
        this.index = index;
        this.title = title;
        this.date = date;
        this.isTruncatedText = isTruncatedText;
        this.editable = editable;
        this.indexForUpload = indexForUpload;
        this.sourceId = sourceId;
        this.source = source;
        this.width = width;
        this.height = height;
        this.download = download;
        this.page = page;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrintUrl() {
        return printUrl;
    }

    public void setPrintUrl(String printUrl) {
        this.printUrl = printUrl;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isTruncatedText() {
        return isTruncatedText;
    }

    public void setTruncatedText(boolean truncatedText) {
        isTruncatedText = truncatedText;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getIndexForUpload() {
        return indexForUpload;
    }

    public void setIndexForUpload(int indexForUpload) {
        this.indexForUpload = indexForUpload;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Parses date with AppSingleton's input formatter and prints it again with its output
     * formatter. On ParseException the stack trace is printed and the stored string is returned
     * unchanged, so a date in an unexpected format still shows as it is.
     */
    public String getFormattedDate() {
        try {

            Date simpleDate = AppSingleton.getInstance().getFromDateFormatter().parse(this.date);
            return AppSingleton.getInstance().getToDateFormatter().format(simpleDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return this.date;
    }

    /**
     * Builds a new map whose keys are the JSON names. print_url is never null here: a null or
     * empty printUrl becomes "". download comes from getDownloadPhoto, not from the download
     * field, and id, indexForUpload and page are left out. Each call returns a fresh map, so
     * callers can change it without touching this object.
     */
    public HashMap<String, Object> getPhotoDict () {
        HashMap<String, Object> photoDict = new HashMap<>();
        photoDict.put("index", this.index);
        photoDict.put("image_url", this.imageUrl);
        if (this.printUrl != null && !this.printUrl.isEmpty()) {
            photoDict.put("print_url", this.printUrl);
        } else {
            photoDict.put("print_url", "");
        }
        photoDict.put("title", this.title);
        photoDict.put("date", this.date);
        photoDict.put("download", getDownloadPhoto());
        photoDict.put("is_truncated_text", this.isTruncatedText);
        photoDict.put("editable", this.editable);
        photoDict.put("source_id", this.sourceId);
        photoDict.put("source", this.source);
        photoDict.put("width", this.width);
        photoDict.put("height", this.height);
        return photoDict;
    }

    /**
     * True only when imageUrl starts with one of the two storage prefixes below. startsWith is
     * case-sensitive, so a URL on another host, a local path, or null gives false.
     */
    public boolean getDownloadPhoto () {
        if (this.imageUrl != null) {
            return this.imageUrl.startsWith("https://firebasestorage.googleapis.com") || this.imageUrl.startsWith("https://storage.googleapis.com/cdnpixyalbum/");
        } else {
            return false;
        }
    }

    /**
     * Android finds this field by name, and createFromParcel hands the parcel to the protected
     * constructor.
     */
    public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {
        @Override
        public PhotoModel createFromParcel(Parcel source) {
            return new PhotoModel(source);
        }

        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as one byte each, 1 for true and 0 for false, in a sequence that both
        // readers must follow exactly.
        dest.writeString(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.printUrl);
        dest.writeValue(this.index);
        dest.writeString(this.title);
        dest.writeString(this.date);
        dest.writeByte(this.isTruncatedText ? (byte) 1 : (byte) 0);
        dest.writeByte(this.editable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.indexForUpload);
        dest.writeString(this.sourceId);
        dest.writeString(this.source);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeByte(this.download ? (byte) 1 : (byte) 0);
        dest.writeInt(this.page);
    }

    /**
     * Overwrites every field of an existing instance in the writeToParcel sequence, and any
     * nonzero byte reads as true.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.imageUrl = source.readString();
        this.printUrl = source.readString();
        // readValue returns an Object, hence the cast, and a null index written by writeValue
        // comes back null.
        this.index = (Integer) source.readValue(Integer.class.getClassLoader());
        this.title = source.readString();
        this.date = source.readString();
        this.isTruncatedText = source.readByte() != 0;
        this.editable = source.readByte() != 0;
        this.indexForUpload = source.readInt();
        this.sourceId = source.readString();
        this.source = source.readString();
        this.width = source.readInt();
        this.height = source.readInt();
        this.download = source.readByte() != 0;
        this.page = source.readInt();
    }

    /**
     * Mirrors readFromParcel field for field. Moving one read without changing writeToParcel would
     * put values in the wrong fields or misread their types.
     */
    protected PhotoModel(Parcel in) {
        this.id = in.readString();
        this.imageUrl = in.readString();
        this.printUrl = in.readString();
        this.index = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.date = in.readString();
        this.isTruncatedText = in.readByte() != 0;
        this.editable = in.readByte() != 0;
        this.indexForUpload = in.readInt();
        this.sourceId = in.readString();
        this.source = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.download = in.readByte() != 0;
        this.page = in.readInt();
    }
}
