/*
 * Registers a fake camera activity that handles ACTION_IMAGE_CAPTURE, then taps the profile
 * picture and the camera button of the menu dialog. Without the camera permission, the app must
 * request it and start no capture. Granting it through onRequestPermissionsResult must launch the
 * capture without a second tap. The test writes a PNG to the file behind the capture's output URI
 * and returns RESULT_OK. It then waits until both the record from "me/" and the customer cached in
 * AppSingleton carry a "/profile/profile_" image path.
 */
package com.ixmelio.pixyalbum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Job 3: a new profile photo from the camera is uploaded and saved on the customer. */
public class ProfilePhotoTest extends AccountTestBase {

    @Test
    public void cameraPhotoBecomesProfilePhoto() throws Exception {
        MainActivity activity = openAccount(newEmail(), "Ana López");
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // With no activity that resolves ACTION_IMAGE_CAPTURE, the app would have nothing to
        // launch. The filter also needs the default category for an implicit intent to match.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);

        // Without the camera permission the app asks for it and opens nothing yet.
        openCameraFromPhotoMenu(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Whatever was started for a result so far must not be the capture intent.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // Granting it opens the camera with no second tap.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not call the permission callback on its own. The permission is granted
        // on the shadow application, then the callback is called by hand with a matching GRANTED
        // result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes its picture through the app's FileProvider.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.ixmelio.pixyalbum", output.getAuthority());
        // The picture is written under the pictures directory of the app's external files, named
        // by the URI's last path segment. The app must therefore have created its output file
        // there.
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 40 by 40 ARGB bitmap saved as PNG gives the app a real image to read and upload.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        // The upload and the customer update are asynchronous, so the test polls the backend until
        // the saved photo path appears.
        waitUntil(() -> post("me/", "{}").contains("/profile/profile_"));
        // The account tab draws the cached customer, which now has the new photo.
        waitUntil(() -> activity.findViewById(R.id.loadingConstraintLayout).getVisibility() != android.view.View.VISIBLE);
        // Waiting for the loader to leave first makes sure the cached customer was refreshed
        // before it is read.
        assertTrue(AppSingleton.getInstance().getCustomer().getProfileImageSigned().contains("/profile/profile_"));
    }

    /**
     * Taps the profile picture, expects the menu dialog to hold a camera button, and taps it. The
     * idle after each click lets the dialog show and the click's work run.
     */
    private static void openCameraFromPhotoMenu(MainActivity activity) {
        activity.findViewById(R.id.imageViewProfilePicture).performClick();
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu.findViewById(R.id.cameraButton));
        menu.findViewById(R.id.cameraButton).performClick();
        idle();
    }
}
