/*
 * Carries the fields for a collection: album id, a print-dates flag, a title, a pages template,
 * and a configurations value whose type the caller picks through T. The request id goes to the
 * superclass constructor, and the other arguments are stored unchanged. album_id, print_dates and
 * pages_template come from @SerializedName, while title and configurations keep their field names
 * as keys.
 */
package com.ixmelio.pixyalbum.models.api.collections;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

public class CollectionRequestModel<T> extends GenericRequestModel {

    @SerializedName("album_id")
    private String collectionId;

    /**
     * A boxed Boolean, so it can hold null as well as true or false when the caller passes none;
     * unboxing it without a check can throw.
     */
    @SerializedName("print_dates")
    private Boolean printDates;

    private String title;

    /**
     * Typed by the caller, so whatever object T is gets serialized in its own shape under the key
     * configurations.
     */
    private T configurations;

    @SerializedName("pages_template")
    private String pagesTemplate;

    public CollectionRequestModel(String requestId,
                                  String collectionId,
                                  Boolean printDates,
                                  String title,
                                  T configurations,
                                  String pagesTemplate) {
        super(requestId);

        this.collectionId = collectionId;
        this.printDates = printDates;
        this.title = title;
        this.configurations = configurations;
        this.pagesTemplate = pagesTemplate;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public Boolean getPrintDates() {
        return printDates;
    }

    public void setPrintDates(Boolean printDates) {
        this.printDates = printDates;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public T getConfigurations() {
        return configurations;
    }

    public void setConfigurations(T configurations) {
        this.configurations = configurations;
    }

    public String getPagesTemplate() {
        return pagesTemplate;
    }

    public void setPagesTemplate(String pagesTemplate) {
        this.pagesTemplate = pagesTemplate;
    }
}
