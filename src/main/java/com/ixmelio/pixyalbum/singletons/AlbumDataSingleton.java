/*
 * Holds the album-editing state that screens share, in one process-wide instance created on first
 * use. That state is the open collection and its identifier, its albums, the page being edited,
 * checkout albums, upload errors and several flags. Callers get the instance through getInstance
 * and then read or replace each value through plain getters and setters, so what one caller sets
 * is what every later caller sees. Values are held by reference, so changing a returned list
 * changes the shared state too.
 */
package com.ixmelio.pixyalbum.singletons;

import com.ixmelio.pixyalbum.models.AlbumModel;
import com.ixmelio.pixyalbum.models.CheckoutAlbumModel;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.MaskCoverModel;
import com.ixmelio.pixyalbum.models.UploadErrorModel;
import com.ixmelio.pixyalbum.models.auxmodels.DevicePhotoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumDataSingleton {

    /**
     * Volatile so a thread that sees a non-null reference also sees the fully built object, which
     * the unlocked first check in getInstance relies on.
     */
    private static volatile AlbumDataSingleton ourInstance;
    private String collectionIdentifier;
    private CollectionModel album;
    private ArrayList<AlbumModel> collectionAlbums;
    private CollectionPageModel selectedPageToEdit;
    private String selectedPageId;
    private boolean reloadCollection;
    private Map<String, Object> imagesBitmapArray;
    private MaskCoverModel maskCoverModel;
    private boolean showDates;
    /**
     * Starts as an empty list rather than null, as does uploadErrorModelList, so callers can add
     * to it before any setter runs; the other reference fields start null.
     */
    ArrayList<CheckoutAlbumModel> checkoutAlbums = new ArrayList<>();
    private List<UploadErrorModel<DevicePhotoModel>> uploadErrorModelList = new ArrayList<>();
    private boolean anyCollaborators;
    private int selectedIndex;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock keeps two threads that both saw null from each building
     * one.
     */
    public static AlbumDataSingleton getInstance() {
        if (ourInstance == null) {
            synchronized (AlbumDataSingleton.class) {
                if (ourInstance == null)
                    ourInstance = new AlbumDataSingleton();
            }
        }
        return ourInstance;
    }

    /**
     * Hands back the shared instance in place of the object this is called on, so a copy resolved
     * through this hook does not become a second instance.
     */
    protected AlbumDataSingleton readResolve() {
        return getInstance();
    }

    /**
     * Private so only getInstance creates the object; the check throws if the constructor is
     * reached again after the instance exists.
     */
    private AlbumDataSingleton() {
        if (ourInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public CollectionModel getAlbum() {
        return album;
    }

    public void setAlbum(CollectionModel album) {
        this.album = album;
    }

    public ArrayList<AlbumModel> getCollectionAlbums() {
        return collectionAlbums;
    }

    public void setCollectionAlbums(ArrayList<AlbumModel> collectionAlbums) {
        this.collectionAlbums = collectionAlbums;
    }

    public String getCollectionIdentifier() {
        return collectionIdentifier;
    }

    public void setCollectionIdentifier(String collectionIdentifier) {
        this.collectionIdentifier = collectionIdentifier;
    }

    public CollectionPageModel getSelectedPageToEdit() {
        return selectedPageToEdit;
    }

    public void setSelectedPageToEdit(CollectionPageModel selectedPageToEdit) {
        this.selectedPageToEdit = selectedPageToEdit;
    }

    public String getSelectedPageId() {
        return selectedPageId;
    }

    public void setSelectedPageId(String selectedPageId) {
        this.selectedPageId = selectedPageId;
    }

    public boolean isReloadCollection() {
        return reloadCollection;
    }

    public void setReloadCollection(boolean reloadCollection) {
        this.reloadCollection = reloadCollection;
    }

    public boolean isShowDates() {
        return showDates;
    }

    public void setShowDates(boolean showDates) {
        this.showDates = showDates;
    }

    public Map<String, Object> getImagesBitmapArray() {
        return imagesBitmapArray;
    }

    public void setImagesBitmapArray(Map<String, Object> imagesBitmapArray) {
        this.imagesBitmapArray = imagesBitmapArray;
    }

    public ArrayList<CheckoutAlbumModel> getCheckoutAlbums() {
        return checkoutAlbums;
    }

    public void setCheckoutAlbums(ArrayList<CheckoutAlbumModel> checkoutAlbums) {
        this.checkoutAlbums = checkoutAlbums;
    }

    public MaskCoverModel getMaskCoverModel() {
        return maskCoverModel;
    }

    public void setMaskCoverModel(MaskCoverModel maskCoverModel) {
        this.maskCoverModel = maskCoverModel;
    }

    public List<UploadErrorModel<DevicePhotoModel>> getUploadErrorModelList() {
        return uploadErrorModelList;
    }

    public void setUploadErrorModelList(List<UploadErrorModel<DevicePhotoModel>> uploadErrorModelList) {
        this.uploadErrorModelList = uploadErrorModelList;
    }

    public boolean isAnyCollaborators() {
        return anyCollaborators;
    }

    public void setAnyCollaborators(boolean anyCollaborators) {
        this.anyCollaborators = anyCollaborators;
    }
}
