/*
 * Drives a magnets project end to end through MagnetsActivity, checking each change on screen and
 * then on the backend. A three-photo project is created through the API helpers of
 * ProductTestBase. The activity is opened on it with is_created set and recreated. It is then used
 * to rename the project, add two quote photos, edit one, delete one and try an offline add. Each
 * step waits for the project detail and its total to show the change before the backend is read
 * through magnetsOnBackend.
 */
package com.ixmelio.pixyalbum.products;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MagnetsActivity;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.EditSpineDialogFragment;
import com.ixmelio.pixyalbum.fragments.MagnetDetailFragment;
import com.ixmelio.pixyalbum.fragments.MagnetsProjectDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: a magnets project loaded, renamed, photos added from quotes, one edited, one deleted, one refused offline. */
public class MagnetsProjectTest extends ProductTestBase {

    @Test
    public void magnetsProject() throws Exception {
        signUp(newEmail(), "secreto123");
        // Three photos, so the screen's total starts at "3"; the later counts follow from it: 3 +
        // 2 quotes = 5, then one deleted gives 4.
        String id = createProject("magnet", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagnetsActivity.class)
                .putExtra("project_magnets_id", id).putExtra("is_created", true);
        ActivityController<MagnetsActivity> controller = Robolectric.buildActivity(MagnetsActivity.class, intent).setup();
        waitUntil(() -> "3".contentEquals(total(controller.get())));
        // With is_created set the activity brings up an AlertDialogFragment reminder, and its
        // initButton is tapped before the project screen is used.
        dialogView(controller.get(), AlertDialogFragment.class).findViewById(R.id.initButton).performClick();
        idle();

        // Turning the phone keeps the shown project screen (its reminder comes up once more).
        controller.recreate();
        // recreate builds a new activity instance, so the reference is taken after it and the
        // pre-recreate controller.get() result is not used again.
        MagnetsActivity activity = controller.get();
        waitUntil(() -> "3".contentEquals(total(activity)));
        dialogView(activity, AlertDialogFragment.class).findViewById(R.id.initButton).performClick();
        assertEquals("Mis Pixyimanes", ((TextView) activity.findViewById(R.id.albumTitleTextView)).getText().toString());

        // Rename through the title card.
        activity.findViewById(R.id.titleConstraintLayout).performClick();
        idle();
        View rename = dialogView(activity, EditSpineDialogFragment.class);
        ((TextInputLayout) rename.findViewById(R.id.caption_textimputlayout)).getEditText().setText("Imanes de la playa");
        rename.findViewById(R.id.done_button).performClick();
        waitUntil(() -> "Imanes de la playa".contentEquals(((TextView) activity.findViewById(R.id.albumTitleTextView)).getText()));
        assertEquals("Imanes de la playa", magnetsOnBackend(id).getName());

        // Add two quotes through the "add" cell at the grid's end.
        grid(activity).getChildAt(3).performClick();
        idle();
        pickQuotes(activity, 2);
        activity.findViewById(R.id.doneButton).performClick();
        // Both the return to MagnetsProjectDetailFragment and the new total are awaited, so the
        // backend count of 5 is read only after the screen shows the add.
        waitUntil(() -> shown(activity) instanceof MagnetsProjectDetailFragment && "5".contentEquals(total(activity)));
        assertEquals(5, magnetsOnBackend(id).getPhotos().size());

        // Edit the first magnet: rotated, cropped, uploaded, saved.
        edit(activity, 0, MagnetDetailFragment.class);
        activity.findViewById(R.id.rotateContainerView).performClick();
        activity.findViewById(R.id.doneButton).performClick();
        waitUntil(() -> shown(activity) instanceof MagnetsProjectDetailFragment
                && magnetsOnBackend(id).getPhotos().get(0).getImageUrl().startsWith("https://s3.amazonaws.com/example-bucket/"));

        // Delete the second one with "Borrar".
        edit(activity, 1, MagnetDetailFragment.class);
        activity.findViewById(R.id.deleteContainerView).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> shown(activity) instanceof MagnetsProjectDetailFragment && "4".contentEquals(total(activity)));
        assertEquals(4, magnetsOnBackend(id).getPhotos().size());

        // Offline, a photo from the phone is not added.
        grid(activity).getChildAt(4).performClick();
        idle();
        pickFromGallery(activity, 1);
        doneIsRefusedOffline(activity);
        // The count staying at 4 shows the offline done did not reach the backend.
        assertEquals(4, magnetsOnBackend(id).getPhotos().size());
    }
}
