/*
 * Checks the ways of changing an album's cover, each starting from the edit button on row 1 of the
 * detail grid. EditAlbumCoverFragment offers predesigned covers, frame (mask) covers, album photos
 * and phone photos. Each route goes through APIAlbumsFragment or SingleImagePickerFragment to an
 * editor or straight back to AlbumDetailFragment. Every save is checked on the backend through
 * albumOnBackend, and most routes also check that the back stack is empty again. Two tests guard
 * state kept across the flow: an abandoned mask flow must not change the next cover choice, and a
 * rotation must not be applied a second time.
 */
package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.PhoneGallery;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.fragments.APIAlbumsFragment;
import com.ixmelio.pixyalbum.fragments.AlbumDetailFragment;
import com.ixmelio.pixyalbum.fragments.CoverPhotoEditFragment;
import com.ixmelio.pixyalbum.fragments.EditAlbumCoverFragment;
import com.ixmelio.pixyalbum.fragments.EditSelectedAlbumCoverFragment;
import com.ixmelio.pixyalbum.fragments.SingleImagePickerFragment;
import com.ixmelio.pixyalbum.models.CollectionModel;

import org.junit.Test;

import java.io.IOException;

/** Job 10: change the album's cover from the detail screen. */
public class ChangeCoverTest extends AlbumJobTest {

    @Test
    public void predesignedCoverIsSavedAndShown() {
        AlbumDetailActivity detail = openNewAlbum(3);

        // Row 1 of the detail grid is the one carrying the cover's edit button.
        row(grid(detail), 1).findViewById(R.id.editCoverButton).performClick();
        View chooser = waitFor(detail, EditAlbumCoverFragment.class);
        chooser.findViewById(R.id.predesignCoversContainer).performClick();

        View categories = waitFor(detail, APIAlbumsFragment.class);
        RecyclerView categoryList = categories.findViewById(R.id.recyclerView);
        // The predesigned covers come in exactly two categories, and the first holds two covers.
        waitUntil(() -> categoryList.getAdapter() != null && categoryList.getAdapter().getItemCount() == 2);
        row(categoryList, 0).performClick();

        View covers = waitFor(detail, SingleImagePickerFragment.class);
        RecyclerView coverList = covers.findViewById(R.id.recyclerView);
        waitUntil(() -> coverList.getAdapter() != null && coverList.getAdapter().getItemCount() == 2);
        row(coverList, 1).findViewById(R.id.photoImageView).performClick();

        waitFor(detail, AlbumDetailFragment.class);
        // The save reaches the backend asynchronously, so the test polls until the second cover's
        // id is stored.
        waitUntil(() -> "102".equals(albumOnBackend(albumId).getCover().getPredesingData().getId()));
        // Returning to the album must pop every fragment of the cover flow.
        assertEquals(0, detail.getSupportFragmentManager().getBackStackEntryCount());
        waitLoaded(detail);
        assertEquals(View.VISIBLE, row(grid(detail), 1).findViewById(R.id.predesignCoverImageView).getVisibility());
    }

    @Test
    public void albumPhotoBecomesTheCover() {
        AlbumDetailActivity detail = openNewAlbum(3);

        row(grid(detail), 1).findViewById(R.id.editCoverButton).performClick();
        waitFor(detail, EditAlbumCoverFragment.class).findViewById(R.id.albumPhotosContainer).performClick();
        View photos = waitFor(detail, SingleImagePickerFragment.class);
        RecyclerView photoList = photos.findViewById(R.id.recyclerView);
        // Asserted without waiting: the picker lists the album's 3 photos as soon as it appears.
        assertEquals(3, photoList.getAdapter().getItemCount());
        row(photoList, 2).findViewById(R.id.photoImageView).performClick();

        View editor = waitFor(detail, EditSelectedAlbumCoverFragment.class);
        waitLoaded(detail);
        // This button selects the template stored as "full", checked after saving.
        editor.findViewById(R.id.fullImageButton).performClick();
        idle();
        editor.findViewById(R.id.doneButton).performClick();

        waitFor(detail, AlbumDetailFragment.class);
        CollectionModel album = albumOnBackend(albumId);
        assertEquals(1, album.getCover().getPhotos().size());
        assertTrue(album.getCover().getPhotos().get(0).getImageUrl().endsWith(".jpg"));
        assertEquals("full", album.getCover().getTemplate());
        assertEquals(0, detail.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void phonePhotoIsPlacedInAMaskCover() throws Exception {
        AlbumDetailActivity detail = openNewAlbumOnAPhoneWithOnePhoto();

        chooseMask(detail, 0);

        // The album has no cover photo yet: the mask editor asks for one.
        View maskEditor = waitFor(detail, CoverPhotoEditFragment.class);
        // The album has no cover photo yet, so the mask editor offers to add one.
        assertEquals("Agregar foto", ((TextView) maskEditor.findViewById(R.id.editTextView)).getText().toString());
        maskEditor.findViewById(R.id.changePhotoContainerView).performClick();
        View chooser = waitFor(detail, EditAlbumCoverFragment.class);
        // The chooser opened from the mask editor hides the predesigned covers option and leaves
        // only photo sources.
        assertEquals(View.GONE, chooser.findViewById(R.id.predesignCoversContainer).getVisibility());
        pickThePhonePhoto(detail, chooser);

        // The phone's photo is placed in the frame.
        View withPhoto = waitFor(detail, CoverPhotoEditFragment.class);
        // The frame shows only once the picked phone photo has been placed in it.
        waitUntil(() -> withPhoto.findViewById(R.id.frameLayoutConstainer).getVisibility() == View.VISIBLE);
        waitLoaded(detail);
        withPhoto.findViewById(R.id.doneButton).performClick();

        waitFor(detail, AlbumDetailFragment.class);
        CollectionModel album = albumOnBackend(albumId);
        // "201" is the id stored for the first of the two masks, the one chosen at index 0.
        assertEquals("201", album.getCover().getMaskCoverData().getId());
        assertEquals(1, album.getCover().getPhotos().size());
        assertEquals(0, detail.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * If the mask flow is left before a photo is chosen, the next cover choice must behave as a
     * plain one. The predesigned option is visible again, and an album photo leads to the regular
     * cover editor instead of the mask editor.
     */
    @Test
    public void maskFlowLeftHalfWayDoesNotTurnTheNextCoverIntoAMask() {
        AlbumDetailActivity detail = openNewAlbum(2);
        chooseMask(detail, 1);
        waitFor(detail, CoverPhotoEditFragment.class).findViewById(R.id.changePhotoContainerView).performClick();
        waitFor(detail, EditAlbumCoverFragment.class);
        // The user backs out to the album instead of choosing a photo.
        while (detail.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Idles after each back press so the pop finishes before the back stack count is read
            // again.
            detail.onBackPressed();
            idle();
        }
        waitFor(detail, AlbumDetailFragment.class);
        waitLoaded(detail);

        row(grid(detail), 1).findViewById(R.id.editCoverButton).performClick();
        View chooser = waitFor(detail, EditAlbumCoverFragment.class);
        // A leftover mask state would hide this option, as the mask route does.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.predesignCoversContainer).getVisibility());
        chooser.findViewById(R.id.albumPhotosContainer).performClick();
        RecyclerView photoList = waitFor(detail, SingleImagePickerFragment.class).findViewById(R.id.recyclerView);
        row(photoList, 0).findViewById(R.id.photoImageView).performClick();
        waitFor(detail, EditSelectedAlbumCoverFragment.class);
    }

    /**
     * Rotating once and then picking the full template must leave the source bitmap turned a
     * single quarter. If it is 100x60 before, it must be 60x100 after; a second quarter turn would
     * bring it back to 100x60.
     */
    @Test
    public void quarterTurnIsNotRepeatedByTheCoverTypeChosenAfterIt() throws Exception {
        AlbumDetailActivity detail = openNewAlbumOnAPhoneWithOnePhoto();
        row(grid(detail), 1).findViewById(R.id.editCoverButton).performClick();
        pickThePhonePhoto(detail, waitFor(detail, EditAlbumCoverFragment.class));
        View editor = waitFor(detail, EditSelectedAlbumCoverFragment.class);
        waitLoaded(detail);
        Bitmap before = sourceBitmap(detail);
        // The rotation comes before the template choice, which is the order that must not repeat
        // the turn.
        editor.findViewById(R.id.rotateContainerView).performClick();
        editor.findViewById(R.id.fullImageButton).performClick();
        idle();
        assertEquals(before.getWidth(), sourceBitmap(detail).getHeight());
        assertEquals(before.getHeight(), sourceBitmap(detail).getWidth());
    }

    /** A new album of three photos, on a phone whose gallery holds one photo the app may read. */
    private AlbumDetailActivity openNewAlbumOnAPhoneWithOnePhoto() throws IOException {
        // The gallery must hold the photo before the album screen opens.
        PhoneGallery.install();
        PhoneGallery.addPhoto("Camera", "IMG_20240301_1.jpg", Color.GREEN);
        AlbumDetailActivity detail = openNewAlbum(3);
        // The read permission is granted on the opened activity's application, before the phone
        // picker is used.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return detail;
    }

    /** From the cover chooser, picks the phone's only photo. */
    private static void pickThePhonePhoto(AlbumDetailActivity detail, View chooser) {
        chooser.findViewById(R.id.phonePhotosContainer).performClick();
        RecyclerView phone = waitFor(detail, SingleImagePickerFragment.class).findViewById(R.id.recyclerView);
        // The gallery holds one photo, so the picker is ready when it lists exactly one.
        waitUntil(() -> phone.getAdapter() != null && phone.getAdapter().getItemCount() == 1);
        row(phone, 0).findViewById(R.id.photoImageView).performClick();
    }

    /** The bitmap the cover editor rotates and crops. */
    private static Bitmap sourceBitmap(AlbumDetailActivity detail) {
        // Reads the sourceBitmap field of whichever fragment is shown, which here is the cover
        // editor.
        return (Bitmap) field(shown(detail), "sourceBitmap");
    }

    /** From the detail grid's cover, through the frame covers' only category, picks one of its two masks. */
    private static void chooseMask(AlbumDetailActivity detail, int mask) {
        row(grid(detail), 1).findViewById(R.id.editCoverButton).performClick();
        waitFor(detail, EditAlbumCoverFragment.class).findViewById(R.id.customPredesignCoversContainer).performClick();
        RecyclerView categoryList = waitFor(detail, APIAlbumsFragment.class).findViewById(R.id.recyclerView);
        // The frame covers have a single category holding two masks, so mask is 0 or 1.
        waitUntil(() -> categoryList.getAdapter() != null && categoryList.getAdapter().getItemCount() == 1);
        row(categoryList, 0).performClick();
        RecyclerView maskList = waitFor(detail, SingleImagePickerFragment.class).findViewById(R.id.recyclerView);
        waitUntil(() -> maskList.getAdapter() != null && maskList.getAdapter().getItemCount() == 2);
        row(maskList, mask).findViewById(R.id.photoImageView).performClick();
    }
}
