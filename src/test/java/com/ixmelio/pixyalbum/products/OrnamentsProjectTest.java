/*
 * Drives an ornaments project through OrnamentsActivity along the same path as the magnets test,
 * with Google Photos as the source of new photos. A two-photo project is created through the API,
 * opened with is_created, recreated, renamed, grown by two Google photos, edited, trimmed by one
 * and tried offline. Each step is checked on screen and then on the backend via project(). The
 * Google step answers the sign-in request itself, reads the picker page the WebView loaded, and
 * requests its pick links directly with get(), so the choices are made before the close button is
 * pressed.
 */
package com.ixmelio.pixyalbum.products;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.OrnamentsActivity;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.EditSpineDialogFragment;
import com.ixmelio.pixyalbum.fragments.OrnamentsDetailFragment;
import com.ixmelio.pixyalbum.fragments.OrnamentsProjectDetailFragment;
import com.ixmelio.pixyalbum.fragments.WebViewFragment;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentsProjectModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 4: an ornaments project loaded, turned, renamed, photos added from Google Photos, one edited, one deleted, one refused offline. */
public class OrnamentsProjectTest extends ProductTestBase {

    @Test
    public void ornamentsProject() throws Exception {
        signUp(newEmail(), "secreto123");
        // Two photos: the total starts at "2" and later goes 2 + 2 = 4, then 3 after the delete.
        String id = createProject("ornament", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrnamentsActivity.class)
                .putExtra("project_ornament_id", id).putExtra("is_created", true);
        ActivityController<OrnamentsActivity> controller = Robolectric.buildActivity(OrnamentsActivity.class, intent).setup();
        waitUntil(() -> "2".contentEquals(total(controller.get())));
        assertEquals("/10 esferas", ((TextView) controller.get().findViewById(R.id.noOrnamentsTextView)).getText().toString());

        dialogView(controller.get(), AlertDialogFragment.class).findViewById(R.id.initButton).performClick();
        idle();

        // Turning the phone rebuilds the screen; the restored one shows the new-project reminder again.
        controller.recreate();
        OrnamentsActivity activity = controller.get();
        waitUntil(() -> "2".contentEquals(total(activity)));
        // Unlike the magnets test, the reminder is searched for among all fragments and each
        // AlertDialogFragment found has its initButton tapped; if none is present the loop does
        // nothing.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertDialogFragment) {
                ((AlertDialogFragment) fragment).getDialog().findViewById(R.id.initButton).performClick();
            }
        }
        idle();

        // Rename through the title card.
        activity.findViewById(R.id.titleConstraintLayout).performClick();
        idle();
        View rename = dialogView(activity, EditSpineDialogFragment.class);
        ((TextInputLayout) rename.findViewById(R.id.caption_textimputlayout)).getEditText().setText("Esferas 2024");
        rename.findViewById(R.id.done_button).performClick();
        waitUntil(() -> "Esferas 2024".contentEquals(((TextView) activity.findViewById(R.id.albumTitleTextView)).getText()));
        assertEquals("Esferas 2024", project(id).getName());

        // Google Photos: the Google account is linked, two photos are picked on the picker page,
        // then back validates the session.
        grid(activity).getChildAt(2).performClick();
        idle();
        activity.findViewById(R.id.googlePhotosContainer).performClick();
        // The sign-in activity started for a result is answered with RESULT_OK, its own intent
        // passed back as data, so the account link finishes without a real sign-in screen.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        waitUntil(() -> shown(activity) instanceof WebViewFragment);
        // The picker URL is the last one the WebView loaded; its HTML is fetched with get() and
        // scanned for relative "?pick=" hrefs.
        String picker = shadowOf((WebView) shown(activity).getView().findViewById(R.id.webview)).getLastLoadedUrl();
        Matcher links = Pattern.compile("href=\"(\\?pick=[^\"]+)\"").matcher(get(picker));
        // At most two links are followed: the loop stops after two or when the page has no more
        // matches. Each link is appended to the picker URL, e.g. picker + "?pick=...".
        for (int i = 0; i < 2 && links.find(); i++) {
            get(picker + links.group(1));
        }
        activity.findViewById(R.id.toolbar_button_false_close).performClick();
        // After the close button the total must read 2 + 2 = 4 before the backend is checked.
        waitUntil(() -> shown(activity) instanceof OrnamentsProjectDetailFragment && "4".contentEquals(total(activity)));
        assertEquals(4, project(id).getPhotos().size());

        // Edit the first ornament: rotated, cropped, uploaded, saved.
        edit(activity, 0, OrnamentsDetailFragment.class);
        activity.findViewById(R.id.rotateContainerView).performClick();
        activity.findViewById(R.id.doneButton).performClick();
        waitUntil(() -> shown(activity) instanceof OrnamentsProjectDetailFragment
                && project(id).getPhotos().get(0).getImageUrl().startsWith("https://s3.amazonaws.com/example-bucket/"));

        // Delete the second one with "Borrar".
        edit(activity, 1, OrnamentsDetailFragment.class);
        activity.findViewById(R.id.deleteContainerView).performClick();
        idle();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation's message is checked as well before its negative button, the delete
        // action, is tapped.
        assertEquals("¿Deseas eliminar esta esfera de tu proyecto?", ((TextView) delete.findViewById(android.R.id.message)).getText().toString());
        delete.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> shown(activity) instanceof OrnamentsProjectDetailFragment && "3".contentEquals(total(activity)));
        assertEquals(3, project(id).getPhotos().size());

        // Offline, a photo from the phone is not added.
        grid(activity).getChildAt(3).performClick();
        idle();
        pickFromGallery(activity, 1);
        doneIsRefusedOffline(activity);
        assertEquals(3, project(id).getPhotos().size());
    }

    /** The picker page as the phone's browser fetches it. */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Reads the project back with the app's own detail call, so assertions see what the backend
     * stored rather than what the screen shows; fetch turns the callback call into the returned
     * model.
     */
    private static OrnamentsProjectModel project(String id) {
        return fetch(callback -> APIResponseCustomerProducts.getCustomerProductDetailOrnamnet(
                new CustomerProductRequestModel(null, id, ProductType.ORNAMENT.getText()), callback));
    }
}
