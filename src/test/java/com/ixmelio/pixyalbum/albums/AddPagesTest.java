package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.view.WindowManager;

import com.ixmelio.pixyalbum.PhoneGallery;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.fragments.MultipleImagePickerFragment;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.PhotoModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** J6: phone photos added to an album become new pages; a photo that failed is retried from the list; offline none is added. */
public class AddPagesTest extends AlbumsTestBase {

    @Test
    public void addsPhonePhotosAsPagesAndRetriesTheFailedOne() throws Exception {
        PhoneGallery.install();
        PhoneGallery.addPhoto("Camera", "IMG_20240201_1.jpg", Color.YELLOW);
        PhoneGallery.addPhoto("Camera", "IMG_20240202_2.jpg", Color.CYAN);
        File syncing = PhoneGallery.addMissingPhoto("Camera", "IMG_20240203_3.jpg");
        signUp(newEmail(), "secreto123");
        String album = createAlbum("Vacaciones", 2, 30);
        AlbumDetailActivity detail = openAlbum(album).get();
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        pickPhonePhotos(detail, 3);
        detail.findViewById(R.id.doneButton).performClick();

        // Two pages are added after the album's own; the missing photo is offered for a retry.
        waitUntil(() -> findTextContaining(detail, "4 / 30") != null);
        CollectionModel stored = albumOnBackend(album);
        assertEquals(4, stored.getPages().size());
        assertEquals(Integer.valueOf(3), stored.getPages().get(3).getIndex());
        assertEquals("android", stored.getPages().get(3).getPhotos().get(0).getSource());
        waitUntil(() -> findTextContaining(latestDialog(), "Faltaron 1 fotos por cargar.") != null);

        // The photo reaches the phone; "Ver más" lists it and "Reintentar" adds it as a fifth page.
        PhoneGallery.writePhoto(syncing, Color.MAGENTA);
        click(latestDialog(), "Ver más");
        waitUntil(() -> findTextContaining(latestDialog(), "Reintentar") != null);
        click(latestDialog(), "Reintentar");
        waitUntil(() -> findTextContaining(detail, "5 / 30") != null);
        PhotoModel retried = albumOnBackend(album).getPages().get(4).getPhotos().get(0);
        assertNotNull(retried.getImageUrl());
    }

    @Test
    public void pageUploadedInTheBackgroundIsAddedOnceOnReturn() throws Exception {
        PhoneGallery.install();
        PhoneGallery.addPhoto("Camera", "IMG_20240201_1.jpg", Color.YELLOW);
        signUp(newEmail(), "secreto123");
        String album = createAlbum("Vacaciones", 2, 30);
        ActivityController<AlbumDetailActivity> controller = openAlbum(album);
        AlbumDetailActivity detail = controller.get();
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        pickPhonePhotos(detail, 1);
        // The user leaves the app before the upload ends; the page waits for the return. The
        // screen may sleep again once the upload has answered.
        detail.findViewById(R.id.doneButton).performClick();
        controller.pause();
        waitUntil(() -> (detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
        controller.resume();
        waitUntil(() -> findTextContaining(detail, "3 / 30") != null);
        controller.pause().resume();
        waitForAnswers();
        assertEquals(3, albumOnBackend(album).getPages().size());

        // Offline, the photo is not added.
        pickPhonePhotos(detail, 1);
        doneIsRefusedOffline(detail);
        assertEquals(3, albumOnBackend(album).getPages().size());
    }

    /** Opens the phone's "Camera" album in the picker and selects its first photos. */
    private static void pickPhonePhotos(AlbumDetailActivity detail, int count) {
        detail.findViewById(R.id.addContainerLayout).performClick();
        idle();
        click(detail, "Galería del teléfono");
        waitUntil(() -> findTextContaining(detail, "Camera") != null);
        click(detail, "Camera");
        waitUntil(() -> shown(detail) instanceof MultipleImagePickerFragment && grid(detail) != null && grid(detail).getAdapter().getItemCount() == count);
        for (int position = 0; position < count; position++) {
            grid(detail).findViewHolderForAdapterPosition(position).itemView.performClick();
            idle();
        }
    }
}
