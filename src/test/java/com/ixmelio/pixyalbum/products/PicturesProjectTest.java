/*
 * Covers PicturesActivity, the prints product, in three tests: a full session with frame choice,
 * photos whose upload ends while the activity is paused, and the photo editor surviving
 * recreation. Each test creates a project through the API helpers and opens the activity with the
 * pictures_project_id extra. It then waits on the subtotal line ("Subtotal | N cuadros") as the
 * sign that the project detail is shown and loaded. Backend state is read through project() and
 * configurations(), so frame and size changes are checked as lists of configuration ids.
 */
package com.ixmelio.pixyalbum.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.PicturesActivity;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.DeleteAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.PictureDetailFragment;
import com.ixmelio.pixyalbum.fragments.PicturesProjectDetailFragment;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesProjectConfigurationModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesProjectModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.stream.Collectors;

/** Job 2: a prints project loaded, photos added from the gallery, one edited, one deleted, frames chosen, one refused offline. */
public class PicturesProjectTest extends ProductTestBase {

    @Test
    public void printsProject() throws Exception {
        signUp(newEmail(), "secreto123");
        String id = createProject("picture", 2);
        // open(..., true) passes is_created, which brings up the reminder tapped away on the next
        // line.
        PicturesActivity activity = open(id, true);
        dialogView(activity, AlertDialogFragment.class).findViewById(R.id.initButton).performClick();

        // Frames: black, then white replaces it; the reopened project shows white chosen.
        activity.findViewById(R.id.blackFrameImageButton).performClick();
        waitLoaded(activity);
        // After black the backend holds "3,4"; after white it holds "3,5", so the second id is
        // replaced rather than a third added.
        assertEquals("3,4", configurations(id));
        activity.findViewById(R.id.whiteFrameImageButton).performClick();
        waitLoaded(activity);
        assertEquals("3,5", configurations(id));
        // A second activity opened on the same id with is_created false shows what was saved; its
        // white button must carry the selected drawable. The first activity stays in use
        // afterwards.
        PicturesActivity reopened = open(id, false);
        ImageView white = reopened.findViewById(R.id.whiteFrameImageButton);
        assertEquals(R.mipmap.ic_white_frame_selected, shadowOf(white.getDrawable()).getCreatedFromResId());

        // Gallery: two device photos are uploaded, then added with the size for four prints.
        activity.findViewById(R.id.addContainerView).performClick();
        idle();
        pickFromGallery(activity, 2);
        activity.findViewById(R.id.doneButton).performClick();
        // Two picked photos on a two-photo project give four prints.
        waitUntil(() -> subtotal(activity).equals("Subtotal | 4 cuadros"));
        // The reloaded screen can show the four prints before the size for them is saved.
        waitForAnswers();
        // The first id moves from 3 to 6 with the new photos while frame id 5 stays; index 3, one
        // of the added photos, must carry the upload storage prefix.
        assertEquals("6,5", configurations(id));
        assertTrue(project(id).getPhotos().get(3).getImageUrl().startsWith("https://s3.amazonaws.com/example-bucket/"));

        // Edit the first print: rotated, cropped, uploaded, and saved on the project.
        edit(activity, 0, PictureDetailFragment.class);
        activity.findViewById(R.id.rotateContainerView).performClick();
        activity.findViewById(R.id.doneButton).performClick();
        waitUntil(() -> shown(activity) instanceof PicturesProjectDetailFragment);
        PhotoModel edited = project(id).getPhotos().get(0);
        assertTrue(edited.getImageUrl(), edited.getImageUrl().startsWith("https://s3.amazonaws.com/example-bucket/"));

        // Delete the second print after confirming; the size goes back to three prints.
        edit(activity, 1, PictureDetailFragment.class);
        activity.findViewById(R.id.deleteContainerView).performClick();
        idle();
        // Prints confirm through DeleteAlertDialogFragment and its deleteButton, not the
        // AlertDialog used by magnets and ornaments.
        dialogView(activity, DeleteAlertDialogFragment.class).findViewById(R.id.deleteButton).performClick();
        waitUntil(() -> subtotal(activity).equals("Subtotal | 3 cuadros"));
        assertEquals(3, project(id).getPhotos().size());

        // No frame drops the white one.
        waitForAnswers();
        activity.findViewById(R.id.frameImageButton).performClick();
        waitLoaded(activity);
        // Only id 6 remains, so choosing no frame removes id 5 and leaves the other id as it was.
        assertEquals("6", configurations(id));
    }

    @Test
    public void uploadEndingInTheBackgroundIsAddedOnceOnReturn() throws Exception {
        signUp(newEmail(), "secreto123");
        // One starting photo, so the subtotal uses the singular "1 cuadro"; two more give three.
        String id = createProject("picture", 1);
        ActivityController<PicturesActivity> controller = Robolectric.buildActivity(PicturesActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PicturesActivity.class).putExtra("pictures_project_id", id)).setup();
        PicturesActivity activity = controller.get();
        waitUntil(() -> subtotal(activity).equals("Subtotal | 1 cuadro"));
        activity.findViewById(R.id.addContainerView).performClick();
        idle();
        pickFromGallery(activity, 2);
        // The user leaves the app before the upload ends; the photos wait for the return.
        activity.findViewById(R.id.doneButton).performClick();
        // The progress dialog is taken right after done, so the test can tell when the upload work
        // ends while the activity is paused.
        Dialog progress = ShadowDialog.getLatestDialog();
        controller.pause();
        // The dialog hiding while paused marks the upload ending in the background; only then is
        // the activity resumed.
        waitUntil(() -> !progress.isShowing());
        controller.resume();
        waitUntil(() -> subtotal(activity).equals("Subtotal | 3 cuadros"));
        // A second pause and resume checks the waiting photos are added only once: the backend
        // must still hold 1 + 2 = 3 photos.
        controller.pause().resume();
        waitLoaded(activity);
        assertEquals(3, project(id).getPhotos().size());

        // Offline, a photo from the phone is not added.
        activity.findViewById(R.id.addContainerView).performClick();
        idle();
        pickFromGallery(activity, 1);
        doneIsRefusedOffline(activity);
        assertEquals(3, project(id).getPhotos().size());
    }

    @Test
    public void editorSurvivesTurningThePhone() {
        signUp(newEmail(), "secreto123");
        String id = createProject("picture", 2);
        ActivityController<PicturesActivity> controller = Robolectric.buildActivity(PicturesActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PicturesActivity.class).putExtra("pictures_project_id", id)).setup();
        waitUntil(() -> subtotal(controller.get()).equals("Subtotal | 2 cuadros"));
        // The editor for the second photo is opened before recreate, so the rebuilt activity has
        // to restore PictureDetailFragment itself.
        edit(controller.get(), 1, PictureDetailFragment.class);
        controller.recreate();
        PicturesActivity activity = controller.get();
        // Waiting for isResumed as well as the fragment type means the restored editor is started
        // before its views are used.
        waitUntil(() -> shown(activity) instanceof PictureDetailFragment && shown(activity).isResumed());
        // Advancing the main looper by one second lets work posted with a delay up to that time
        // run before done is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.doneButton).performClick();
        // Success is the backend's second photo switching to the upload storage prefix.
        waitUntil(() -> project(id).getPhotos().get(1).getImageUrl().startsWith("https://s3.amazonaws.com/example-bucket/"));
    }

    /**
     * Returns the price title only while PicturesProjectDetailFragment is shown and "" otherwise,
     * so a wait on a subtotal cannot match a stale or missing view.
     */
    private static String subtotal(PicturesActivity activity) {
        TextView subtotal = activity.findViewById(R.id.priceTitleTextView);
        return subtotal != null && shown(activity) instanceof PicturesProjectDetailFragment ? subtotal.getText().toString() : "";
    }

    /** Opens the project with the extras AlbumsFragment sends. */
    private static PicturesActivity open(String id, boolean isCreated) {
        // Each call builds a new activity and returns it only after the fragment container shows
        // some "Subtotal | " text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturesActivity.class)
                .putExtra("pictures_project_id", id).putExtra("is_created", isCreated);
        PicturesActivity activity = Robolectric.buildActivity(PicturesActivity.class, intent).setup().get();
        waitUntil(() -> shownText(activity.findViewById(R.id.fragmentContainer)).contains("Subtotal | "));
        return activity;
    }

    /**
     * Reads the prints project back with the app's own detail call; fetch turns the callback call
     * into the returned model.
     */
    private static PicturesProjectModel project(String id) {
        return fetch(callback -> APIResponseCustomerProducts.getCustomerProductDetailPictures(
                new CustomerProductRequestModel(null, id, ProductType.PICTURE.getText()), callback));
    }

    /** The project's configuration ids as the backend holds them, e.g. "2,4". */
    private static String configurations(String id) {
        // Ids keep the backend's order and are joined with commas and no spaces; an empty list
        // gives "".
        return project(id).getConfigurations().stream().map(PicturesProjectConfigurationModel::getId).collect(Collectors.joining(","));
    }
}
