/*
 * Supplies one AlbumPhotoEditFragment per page of a collection to a ViewPager2 and passes every
 * action those fragments report on to a single outer listener. In createFragment the adapter
 * registers itself as each fragment's AlbumDetailActionListener, so a user action on a page flows
 * from the fragment to the adapter to the AlbumPhotoEditListActionListener. The collection model
 * is the shared state: its page list sets the page count and is indexed by pager position, and its
 * PAGE configuration supplies the page limit handed to every fragment. The outer listener must be
 * set before any fragment reports an action, because the forwarding methods call it without a null
 * check.
 */
package com.ixmelio.pixyalbum.adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ixmelio.pixyalbum.enums.CollectionConfigurationType;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.fragments.AlbumPhotoEditFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.ConvertIndividualPagesDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.DeleteAlertDialogFragment;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.collections.PhotoRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.ReorderPhotosFromCollectionRequestModel;

import java.util.List;

public class AlbumPhotoEditViewPagerAdapter extends FragmentStateAdapter implements AlbumPhotoEditFragment.AlbumDetailActionListener {

    /**
     * Receiver of every forwarded action; it stays null until setAlbumPhotoEditListActionListener
     * is called.
     */
    private AlbumPhotoEditListActionListener albumPhotoEditListActionListener;

    /**
     * Callbacks the host implements; the adapter's overrides below call into these with their
     * arguments unchanged.
     */
    public interface AlbumPhotoEditListActionListener {
        void onCroppedPage(final PhotoRequestModel image, final CollectionPageModel model);
        void onDeleteAlbum(final CollectionPageModel collectionPageModel);
        void onPhotoDetailHelp();
        void onAddPhotosToPage(final CollectionPageModel collectionPageModel, int pagePosition);
        void onShowDuplicateAlertDialog();
        void onEditPage(final CollectionPageModel collectionPageModel);
        void onConvertIndividualPage(final CollectionPageModel collectionPageModel);
        void onDeleteExcessPhotos(final CollectionPageModel collectionPageModel, final PageType pageType);
        void onEditIndividualPhoto(final CollectionPageModel collectionPageModel, final int pagePosition);
        void onDeletePhoto(final String imageId, final List<String> photoIds);
        void onDeletePageAddedToCollage(List<PhotoModel> selectedPhotos);
        void onReorderPhotosFromCollection(final ReorderPhotosFromCollectionRequestModel reorderPhotosViewModel);
        void onHideMenu();
        void onShowAlertDialog(AlertDialogModel model, AlertDialogFragment.AlertDialogClickListener clickListener);
        void onConvertIndividualPagesDialog(ConvertIndividualPagesDialogFragment.ConvertDialogClickListener convertDialogClickListener,
                                            boolean forCollage);
        void onShowDeleteDialog(final AlertDialogModel model, final DeleteAlertDialogFragment.AlertDialogClickListener clickListener);
    }

    /**
     * Backs both getItemCount and createFragment; the page list and configurations are read from
     * it on every call rather than copied.
     */
    private final CollectionModel collectionModel;

    public AlbumPhotoEditViewPagerAdapter(FragmentActivity fragmentActivity, CollectionModel collectionModel) {
        super(fragmentActivity);
        this.collectionModel = collectionModel;
    }

    public void setAlbumPhotoEditListActionListener(AlbumPhotoEditListActionListener albumPhotoEditListActionListener) {
        this.albumPhotoEditListActionListener = albumPhotoEditListActionListener;
    }


    @Override
    public Fragment createFragment(int position) {
        AlbumPhotoEditFragment albumDetailFragment = new AlbumPhotoEditFragment();
        Bundle arguments = new Bundle();
        // Finds the first configuration whose type text equals the PAGE type text and reads its
        // description as the page limit, so a description of "20" gives pagesLimit 20. If no
        // configuration matches, get() throws NoSuchElementException, and a non-numeric
        // description makes parseInt throw NumberFormatException. The lookup is repeated for every
        // fragment created.
        String stringLimit = collectionModel.getConfigurations().getConfigurations()
                .stream().filter(additionalAlbumConfigurationModelAux ->
                        additionalAlbumConfigurationModelAux.getType().contentEquals(CollectionConfigurationType.PAGE.getText()))
                .findFirst().get().getDescription();
        int pagesLimit = Integer.parseInt(stringLimit);

        // The page at this pager position travels as the fragment's item, together with the total
        // page count, the limit and the whole collection; the cast requires the page model to be
        // Parcelable at runtime.
        arguments.putParcelable("album_item", (Parcelable) collectionModel.getPages().get(position));
        arguments.putInt("album_in_project", collectionModel.getPages().size());
        arguments.putInt("limit_in_project", pagesLimit);
        arguments.putParcelable("collection_selected", collectionModel);
        albumDetailFragment.setArguments(arguments);
        // This registration routes the fragment's actions into the forwarding methods below.
        albumDetailFragment.setAlbumDetailActionListener(this);
        return albumDetailFragment;

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the model, so it matches the positions createFragment
        // indexes into the same list.
        return collectionModel.getPages().size();
    }

    @Override
    public void onDeleteAlbum(CollectionPageModel collectionPageModel) {
        // Each override from here on hands its arguments unchanged to the outer listener and
        // throws NullPointerException if that listener was never set.
        albumPhotoEditListActionListener.onDeleteAlbum(collectionPageModel);
    }

    @Override
    public void onPhotoDetailHelp() {
        albumPhotoEditListActionListener.onPhotoDetailHelp();
    }

    @Override
    public void onAddPhotosToPage(CollectionPageModel collectionPageModel, int pagePosition) {
        albumPhotoEditListActionListener.onAddPhotosToPage(collectionPageModel, pagePosition);
    }
    @Override
    public void onShowDuplicateAlertDialog() {
        albumPhotoEditListActionListener.onShowDuplicateAlertDialog();
    }

    @Override
    public void onEditPage(CollectionPageModel collectionPageModel) {
        albumPhotoEditListActionListener.onEditPage(collectionPageModel);
    }

    @Override
    public void onConvertIndividualPage(CollectionPageModel collectionPageModel) {
        albumPhotoEditListActionListener.onConvertIndividualPage(collectionPageModel);
    }


    @Override
    public void onDeleteExcessPhotos(CollectionPageModel collectionPageModel, PageType pageType) {
        albumPhotoEditListActionListener.onDeleteExcessPhotos(collectionPageModel, pageType);
    }

    @Override
    public void onEditIndividualPhoto(CollectionPageModel collectionPageModel, int pagePosition) {
        albumPhotoEditListActionListener.onEditIndividualPhoto(collectionPageModel, pagePosition);
    }

    @Override
    public void onDeletePhoto(final String imageId, final List<String> images) {
        albumPhotoEditListActionListener.onDeletePhoto(imageId, images);
    }

    /**
     * Not forwarded: the outer listener interface has no matching callback, so this action ends
     * here.
     */
    @Override
    public void onDeletePageToCollection(final CollectionPageModel collectionPageModel) {

    }

    @Override
    public void onDeletePageAddedToCollage(List<PhotoModel> selectedPhotos) {
        albumPhotoEditListActionListener.onDeletePageAddedToCollage(selectedPhotos);
    }

    @Override
    public void onReorderPhotosFromCollection(ReorderPhotosFromCollectionRequestModel reorderPhotosFromCollectionRequestModel) {
        albumPhotoEditListActionListener.onReorderPhotosFromCollection(reorderPhotosFromCollectionRequestModel);
    }

    @Override
    public void onHideMenu() {
        albumPhotoEditListActionListener.onHideMenu();
    }

    @Override
    public void onShowAlertDialog(final AlertDialogModel model, final AlertDialogFragment.AlertDialogClickListener clickListener) {
        albumPhotoEditListActionListener.onShowAlertDialog(model, clickListener);
    }

    @Override
    public void onConvertIndividualPagesDialog(final ConvertIndividualPagesDialogFragment.ConvertDialogClickListener convertDialogClickListener,
                                               boolean forCollage) {
        albumPhotoEditListActionListener.onConvertIndividualPagesDialog(convertDialogClickListener, forCollage);
    }

    @Override
    public void onShowDeleteDialog(final AlertDialogModel model, final DeleteAlertDialogFragment.AlertDialogClickListener clickListener) {
        albumPhotoEditListActionListener.onShowDeleteDialog(model, clickListener);
    }
}
