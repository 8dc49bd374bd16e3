/*
 * Checks that the album settings screen, opened from the detail screen, lists collaborators and
 * saves new settings. The album holds 22 photos and a second customer is invited as writer.
 * Shrinking the page count to 20 must first raise a confirmation dialog about dropped photos.
 * After accepting, the detail screen and the stored album must both reflect the new size, page
 * count, photo template and dates setting.
 */
package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.TextView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.fragments.AlbumConfigurationFragment;
import com.ixmelio.pixyalbum.fragments.AlbumDetailFragment;
import com.ixmelio.pixyalbum.models.CollectionModel;

import org.junit.Test;

/** J8: the album's settings screen shows its collaborators and saves a new size, page count, template and dates. */
public class AlbumSettingsTest extends AlbumsTestBase {

    @Test
    public void savesSmallerSettingsAfterConfirmingTheDroppedPages() {
        String friend = newEmail();
        signUp(friend, "secreto123");
        String uid = signUp(newEmail(), "secreto123").getUid();
        // 22 photos in an album of 30 pages, so choosing 20 pages later drops two of them.
        String album = createAlbum("Graduación", 22, 30);
        invite(album, friend, "writer");
        AlbumDetailActivity detail = openAlbum(album).get();

        detail.findViewById(R.id.personalizeImageButton).performClick();
        waitUntil(() -> shown(detail) instanceof AlbumConfigurationFragment && findTextContaining(detail, "Grande") != null);
        assertEquals("Guardar", ((Button) detail.findViewById(R.id.nextButton)).getText().toString());
        assertNotNull(findTextContaining(detail, "Tú y uno más"));
        // Opening the settings records the current customer's uid under message_settings in the
        // album's realtime node.
        assertEquals(uid, await(albumNode(album).get()).child("message_settings").getValue());

        // Large, 20 pages (two fewer than the album holds), fitted photos, no dates.
        click(detail, "Grande");
        // 20 is fewer than the 22 photos held, which is what makes the warning dialog appear after
        // saving.
        click(detail, "20");
        detail.findViewById(R.id.fitImageView).performClick();
        // This tap turns dates off, checked through isPrintDates at the end.
        detail.findViewById(R.id.secondDatesTextView).performClick();
        detail.findViewById(R.id.nextButton).performClick();
        waitUntil(() -> findTextContaining(latestDialog(), "Se eliminará de la foto 21 en adelante") != null);
        click(latestDialog(), "Aceptar");

        // After accepting, 20 of the 22 photos remain and 20 is the new page count, so the summary
        // reads 20 / 20.
        waitUntil(() -> shown(detail) instanceof AlbumDetailFragment && findTextContaining(detail, "Completo: 20 / 20") != null);
        assertEquals("Pasta dura - Grande", ((TextView) detail.findViewById(R.id.configurationTextView)).getText().toString());
        CollectionModel stored = albumOnBackend(album);
        assertEquals(20, stored.getPages().size());
        assertEquals("2", stored.getConfigurations().getId());
        assertEquals("fit", stored.getPagesTemplate());
        assertFalse(stored.isPrintDates());
    }
}
