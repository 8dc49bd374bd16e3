/*
 * Pairs a collection page with a flag saying whether that page is disabled; a plain holder with no
 * serialization annotations.
 */
package com.ixmelio.pixyalbum.models;

public class DisableCollectionPageModel {
    /**
     * Package-private, so classes in this package can read and write it directly, bypassing the
     * setter.
     */
    boolean isDisablePage;

    CollectionPageModel collectionPageModel;

    public DisableCollectionPageModel(boolean isDisablePage, CollectionPageModel collectionPageModel) {
        this.isDisablePage = isDisablePage;
        this.collectionPageModel = collectionPageModel;
    }

    public boolean isDisablePage() {
        return isDisablePage;
    }

    public void setDisablePage(boolean disablePage) {
        isDisablePage = disablePage;
    }

    public CollectionPageModel getCollectionPageModel() {
        return collectionPageModel;
    }

    public void setCollectionPageModel(CollectionPageModel collectionPageModel) {
        this.collectionPageModel = collectionPageModel;
    }
}
