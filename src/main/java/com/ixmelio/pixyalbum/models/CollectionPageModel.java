package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * One page of an album, read and sent by Gson and passed as a Parcelable: its position, its photos,
 * the template that lays them out (a PageType text) and its optional title and date.
 */
public class CollectionPageModel implements Parcelable {

    private String id;
    private Integer index;
    private ArrayList<PhotoModel> photos;
    private String template;
    private String title;
    private String date;

    public String getId() {
        return id;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public ArrayList<PhotoModel> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoModel> photos) {
        this.photos = photos;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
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

    /**
     * Parses date with the app's input formatter and formats it with the output formatter, as
     * PhotoModel does. If parsing throws ParseException, the raw date string is returned unchanged.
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

    public static final Creator<CollectionPageModel> CREATOR = new Creator<CollectionPageModel>() {
        @Override
        public CollectionPageModel createFromParcel(Parcel source) {
            return new CollectionPageModel(source);
        }

        @Override
        public CollectionPageModel[] newArray(int size) {
            return new CollectionPageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // writeValue keeps a null index null.
        dest.writeValue(this.index);
        dest.writeTypedList(this.photos);
        dest.writeString(this.template);
        dest.writeString(this.title);
        dest.writeString(this.date);
    }

    protected CollectionPageModel(Parcel in) {
        this.id = in.readString();
        this.index = (Integer) in.readValue(Integer.class.getClassLoader());
        this.photos = in.createTypedArrayList(PhotoModel.CREATOR);
        this.template = in.readString();
        this.title = in.readString();
        this.date = in.readString();
    }
}
