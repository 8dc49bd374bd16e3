/*
 * Drives two album-creation flows end to end through the UI and checks what the backend holds
 * afterwards. The first seeds a fake phone gallery with photos in two buckets, one of them
 * unreadable, and picks the three photos of one bucket. It then follows the result of
 * SelectAlbumActivity back into MainActivity and on to the album's detail screen, where the upload
 * warning and its list are checked across a recreation. The second goes through Google sign-in and
 * a picker page reached over HTTP, and checks that two picked photos become a magnets project.
 * Sign-up, waiting, clicking by visible text and backend reads come from the inherited base class.
 */
package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.ixmelio.pixyalbum.PhoneGallery;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.SelectAlbumActivity;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.MultipleImagePickerFragment;
import com.ixmelio.pixyalbum.fragments.UploadErrorListFragment;
import com.ixmelio.pixyalbum.fragments.WebViewFragment;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectModel;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/** J3: photos picked from the phone's gallery are uploaded and become a new album on the backend. */
public class CreateAlbumTest extends AlbumsTestBase {

    @Test
    public void galleryPhotosBecomeANewAlbum() throws Exception {
        PhoneGallery.install();
        // The Camera bucket gets three entries, one of them added as missing, and WhatsApp gets
        // one. So the picker later lists three Camera items, and only two of them can be uploaded.
        File beach = PhoneGallery.addPhoto("Camera", "IMG_20240101_1.jpg", Color.BLUE);
        PhoneGallery.addPhoto("Camera", "IMG_20240102_2.jpg", Color.RED);
        PhoneGallery.addMissingPhoto("Camera", "IMG_20240103_3.jpg");
        PhoneGallery.addPhoto("WhatsApp", "IMG-20240104-4.jpg", Color.GREEN);

        signUp(newEmail(), "secreto123");
        MainActivity main = openMain();
        // The media permission is granted on the application's shadow before the gallery screen is
        // opened.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        click(main, "Pixyalbum");
        // dialogView is null until the dialog is attached, so it is checked before its text is
        // searched.
        waitUntil(() -> dialogView(main, DialogFragment.class) != null && findTextContaining(dialogView(main, DialogFragment.class), "Comenzar") != null);
        click(dialogView(main, DialogFragment.class), "Comenzar");
        waitUntil(() -> findTextContaining(main, "Mediano") != null);
        main.findViewById(R.id.nextButton).performClick();
        idle();
        // The for-result intent is only peeked, so it stays queued for follow. It is kept to hand
        // the result back to main further down.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        SelectAlbumActivity select = follow(main, SelectAlbumActivity.class);

        // Phone gallery, the "Camera" bucket, and its three photos.
        click(select, "Galería del teléfono");
        waitUntil(() -> findTextContaining(select, "Camera") != null);
        // The WhatsApp bucket must be listed as well, even though only Camera is opened.
        assertTrue(findTextContaining(select, "WhatsApp") != null);
        click(select, "Camera");
        // Three items means the missing photo is still offered in the grid; the failure only shows
        // at upload time.
        waitUntil(() -> shown(select) instanceof MultipleImagePickerFragment && grid(select) != null && grid(select).getAdapter().getItemCount() == 3);
        for (int position = 0; position < 3; position++) {
            // Each tap selects one photo, and idle lets the counter update before the next tap.
            grid(select).findViewHolderForAdapterPosition(position).itemView.performClick();
            idle();
        }
        assertEquals("3/30", ((android.widget.TextView) select.findViewById(R.id.totalImagesNewAlbumTextView)).getText().toString());
        select.findViewById(R.id.doneButton).performClick();
        // The activity finishes on its own once the upload ends, so the test waits for isFinishing
        // rather than a fixed delay.
        waitUntil(select::isFinishing);

        // The album holds one page per uploaded photo; the photo that could not be read waits for a retry.
        assertEquals(777, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        CollectionModel album = albumOnBackend(result.getStringExtra("created_album"));
        // Two pages come from three picks less the unreadable one. That one is kept as a single
        // entry in the AlbumDataSingleton error list, which the detail screen reads later on.
        assertEquals(2, album.getPages().size());
        assertEquals("1", album.getConfigurations().getId());
        assertEquals(1, AlbumDataSingleton.getInstance().getUploadErrorModelList().size());
        assertTrue("the phone keeps its photo", beach.exists());

        // The main screen opens the new album.
        shadowOf(main).receiveResult(started.intent, 777, result);
        idle();
        // getNextStartedActivity only records the intent and launches nothing, so the album is
        // opened separately through openAlbum below.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(album.getId(), open.getStringExtra("collection_id"));

        // The album warns of the photo left; its list, open when the phone turns, closes.
        ActivityController<AlbumDetailActivity> detail = openAlbum(album.getId());
        waitUntil(() -> dialogView(detail.get(), AlertDialogFragment.class) != null);
        click(dialogView(detail.get(), AlertDialogFragment.class), "Ver más");
        assertTrue(errorListShown(detail.get()));
        // recreate stands in for a configuration change. After it the error list dialog must no
        // longer be showing.
        detail.recreate();
        idle();
        assertFalse(errorListShown(detail.get()));
    }

    /** Whether the album's list of photos left to upload is showing. */
    private static boolean errorListShown(AlbumDetailActivity detail) {
        // Looks among the child fragments of the shown fragment. The result is false when no
        // UploadErrorListFragment is there, when its dialog is null, or when the dialog is hidden.
        return shown(detail).getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof UploadErrorListFragment && ((UploadErrorListFragment) f).getDialog() != null
                        && ((UploadErrorListFragment) f).getDialog().isShowing());
    }

    @Test
    public void googlePhotosPickedInThePickerBecomeMagnets() throws Exception {
        signUp(newEmail(), "secreto123");
        MainActivity main = openMain();
        // Unlike the album flow, no size step comes between the start dialog and
        // SelectAlbumActivity.
        click(main, "Pixyimanes");
        waitUntil(() -> dialogView(main, DialogFragment.class) != null && findTextContaining(dialogView(main, DialogFragment.class), "Comenzar") != null);
        click(dialogView(main, DialogFragment.class), "Comenzar");
        SelectAlbumActivity select = follow(main, SelectAlbumActivity.class);

        // Google sign-in answers with the account; the backend links it and opens a picker session.
        click(select, "Google Fotos");
        Intent signIn = shadowOf(select).peekNextStartedActivityForResult().intent;
        // The sign-in request is answered with RESULT_OK, and its own intent is reused as the
        // result data.
        shadowOf(select).receiveResult(signIn, Activity.RESULT_OK, signIn);
        waitUntil(() -> select.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof WebViewFragment);
        WebView page = select.findViewById(R.id.webview);
        // The picker page is the last URL the WebView loaded. Picks are made by calling that URL
        // over HTTP with a pick parameter, and each call must return 200.
        String pickerUrl = shadowOf(page).getLastLoadedUrl();

        // The user picks two photos on Google's picker page, then leaves it with the toolbar button.
        for (String id : new String[]{"gp-1-0", "gp-2-1"}) {
            HttpURLConnection connection = (HttpURLConnection) new URL(pickerUrl + "?pick=" + id).openConnection();
            assertEquals(200, connection.getResponseCode());
            connection.disconnect();
        }
        // The toolbar close button ends picking. The activity then finishes with 777 and the id of
        // the created project under created_album.
        select.findViewById(R.id.toolbar_button_false_close).performClick();
        waitUntil(select::isFinishing);

        assertEquals(777, shadowOf(select).getResultCode());
        MagnetsProjectModel magnets = magnetsOnBackend(shadowOf(select).getResultIntent().getStringExtra("created_album"));
        assertEquals(2, magnets.getPhotos().size());
        assertEquals("gphotos", magnets.getPhotos().get(0).getSource());
    }
}
