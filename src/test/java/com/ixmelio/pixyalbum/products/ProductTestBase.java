/*
 * Shared steps for the product tests on top of AppTest: createProject makes a backend project with
 * the app's own create call, and shownText flattens visible text for assertions. pickFromGallery
 * and pickQuotes walk from a project's source list to the multiple image picker. Both end in
 * pick(), which waits for the picker grid to hold enough cells before tapping the first ones. The
 * caller must already be on a screen that shows the source list.
 */
package com.ixmelio.pixyalbum.products;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.PhoneGallery;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.fragments.APIAlbumsFragment;
import com.ixmelio.pixyalbum.fragments.MultipleImagePickerFragment;
import com.ixmelio.pixyalbum.fragments.SelectSourceAlbumFragment;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Base of the product tests: projects made through the app's own API calls, and the sources photos are picked from. */
public abstract class ProductTestBase extends AppTest {

    /** Creates a project of this type from catalogue images, as SelectAlbumActivity does; returns its id. */
    protected static String createProject(String productType, int photos) {
        List<PhotoModel> data = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            PhotoModel photo = new PhotoModel();
            photo.setIndex(i);
            // Images cycle through four quote files: i = 0..3 use quote-1..quote-4, and i = 4
            // wraps back to quote-1.
            photo.setImageUrl(BackendServer.start().getUrl() + "files/quote-" + (i % 4 + 1) + ".png");
            // The print URL repeats the image URL, and every photo is 400 by 400.
            photo.setPrintUrl(photo.getImageUrl());
            photo.setWidth(400);
            photo.setHeight(400);
            data.add(photo);
        }
        // The request model gets only the photos and product type, the other fields null; the
        // returned id is what the tests put in the activity extras.
        CreateCustomerProductResponseModel created = fetch(callback -> APIResponseCustomerProducts.createUserProduct(
                new CreateCustomerProductRequestModel<>(null, data, productType, null, null, null), callback));
        return created.getId();
    }

    /** Every shown text under root, joined by "|". */
    protected static String shownText(View root) {
        StringBuilder builder = new StringBuilder();
        // Only non-empty TextViews count, in the order shownViews yields them; each text is
        // followed by "|", so the result ends with "|" unless nothing is shown, which gives "".
        for (View view : shownViews(root, v -> v instanceof TextView && ((TextView) v).getText().length() > 0)) {
            builder.append(((TextView) view).getText()).append('|');
        }
        return builder.toString();
    }

    /** From a project's source list: the phone's album "Cámara", its first photos tapped. */
    protected static void pickFromGallery(FragmentActivity activity, int photos) throws Exception {
        // The fake gallery is installed before photos are added to its "Cámara" album; each photo
        // gets a distinct name numbered from 1 and is plain blue.
        PhoneGallery.install();
        for (int i = 1; i <= photos; i++) {
            PhoneGallery.addPhoto("Cámara", "IMG_2024010" + i + ".jpg", Color.BLUE);
        }
        // Media read permission is granted before the camera roll entry is tapped, so the phone
        // albums can be listed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.camera_roll_container).performClick();
        // Waits for both the source album list and its "Cámara" entry before tapping that entry.
        waitUntil(() -> shown(activity) instanceof SelectSourceAlbumFragment && findText(shown(activity).getView(), "Cámara") != null);
        click(shown(activity).getView(), "Cámara");
        pick(activity, photos);
    }

    /** From a project's source list: the first quotes album, its first photos tapped. */
    protected static void pickQuotes(FragmentActivity activity, int photos) {
        activity.findViewById(R.id.quotesContainer).performClick();
        // Waits for at least one quotes album cell before the first is opened.
        waitUntil(() -> shown(activity) instanceof APIAlbumsFragment && grid(activity).getChildCount() > 0);
        grid(activity).getChildAt(0).performClick();
        pick(activity, photos);
    }

    private static void pick(FragmentActivity activity, int photos) {
        // Waits until the grid has at least as many cells as photos to tap, so getChildAt(i) has a
        // cell for every i below photos.
        waitUntil(() -> shown(activity) instanceof MultipleImagePickerFragment && grid(activity).getChildCount() >= photos);
        for (int i = 0; i < photos; i++) {
            grid(activity).getChildAt(i).performClick();
            // idle() runs after each tap, before the next cell is tapped.
            idle();
        }
    }
}
