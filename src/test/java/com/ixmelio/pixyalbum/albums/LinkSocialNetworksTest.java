/*
 * Links and unlinks Instagram and Google Photos on SelectSourceFragment. It checks the account
 * rows shown there and the flags kept in the sp_utils shared preferences. Instagram is linked by
 * feeding the WebView client the redirect its sign-in page would send. Google is linked by
 * answering the sign-in activity result. The Google link is then checked again from a newly opened
 * detail activity.
 */
package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.fragments.InstagramSessionFragment;
import com.ixmelio.pixyalbum.fragments.MultipleImagePickerFragment;
import com.ixmelio.pixyalbum.fragments.SelectSourceFragment;
import com.ixmelio.pixyalbum.fragments.WebViewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job 17: link and unlink Instagram and Google Photos on the photo sources screen. */
public class LinkSocialNetworksTest extends AlbumJobTest {

    /**
     * Taps the add button and waits for the sources screen, with loads settled before and after.
     */
    private static View sources(AlbumDetailActivity detail) {
        waitLoaded(detail);
        detail.findViewById(R.id.addContainerLayout).performClick();
        View sources = waitFor(detail, SelectSourceFragment.class);
        waitLoaded(detail);
        return sources;
    }

    @Test
    public void accountsAreLinkedShownAndUnlinked() {
        AlbumDetailActivity detail = openNewAlbum(2);
        View screen = sources(detail);
        // Before linking, neither account row is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.usernameInstagramContainerLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.userInfoGooglePhotosContainerLayout).getVisibility());

        // Instagram: its sign-in page sends the browser back to the app's address with a code.
        screen.findViewById(R.id.instragram_container).performClick();
        WebView web = waitFor(detail, InstagramSessionFragment.class).findViewById(R.id.webview);
        // shouldOverrideUrlLoading is called directly with the app's redirect carrying a code, as
        // the sign-in page would call it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://web.photoalbum.example/_/insta/handletoken?code=AQBx12#_");
        RecyclerView photos = waitFor(detail, MultipleImagePickerFragment.class).findViewById(R.id.recyclerView);
        waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() > 0);
        // Once linked, the picker shows photos and the Instagram flag is true in the preferences.
        assertTrue(prefs(detail, R.string.sp_utils).getBoolean(detail.getString(R.string.instagramKey), false));
        detail.onBackPressed();
        screen = waitFor(detail, SelectSourceFragment.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.usernameInstagramContainerLayout).getVisibility());
        assertEquals("@pixy.fotos", ((TextView) screen.findViewById(R.id.usernameInstagramTextView)).getText().toString());
        // Unlinking hides the row at once and removes the key rather than setting it false.
        screen.findViewById(R.id.unlinkInstagramButton).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.usernameInstagramContainerLayout).getVisibility());
        assertFalse(prefs(detail, R.string.sp_utils).contains(detail.getString(R.string.instagramKey)));

        // Google Photos: Google's sign-in answers the activity; the backend links the account and
        // the photo picker opens.
        screen.findViewById(R.id.googlePhotosContainer).performClick();
        // The sign-in request is consumed here and answered with RESULT_OK and a copy of its own
        // intent.
        ShadowActivity.IntentForResult signIn = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent(signIn.intent));
        waitFor(detail, WebViewFragment.class);
        assertEquals("pixy.fotos@gmail.com", prefs(detail, R.string.sp_utils).getString(detail.getString(R.string.googlePhotoUsernameKey), ""));
        // Back from the picker with nothing picked adds nothing and takes the loader away.
        detail.onBackPressed();
        waitUntil(() -> detail.findViewById(R.id.loadingConstraintLayout).getVisibility() == View.GONE);

        // Back on the album later, the linked account is shown and can be unlinked.
        AlbumDetailActivity again = openAlbum(albumId).get();
        screen = sources(again);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.userInfoGooglePhotosContainerLayout).getVisibility());
        assertEquals("pixy.fotos@gmail.com", ((TextView) screen.findViewById(R.id.usernameGooglePhotosTextView)).getText().toString());
        screen.findViewById(R.id.unlinkGooglePhotosButton).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.userInfoGooglePhotosContainerLayout).getVisibility());
        // After unlinking, the Google Photos flag reads false, whether it was set to false or
        // removed.
        assertFalse(prefs(again, R.string.sp_utils).getBoolean(again.getString(R.string.googlePhotoKey), false));
    }
}
