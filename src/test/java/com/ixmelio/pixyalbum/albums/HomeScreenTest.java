package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.CollectionDetailActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.fragments.AlbumConfigurationFragment;

import org.junit.Test;

/** J1: the home screen shows banners, the catalogue and the greeting, and starts a product from its sheet. */
public class HomeScreenTest extends AlbumsTestBase {

    @Test
    public void homeShowsCatalogueAndStartsAnAlbum() {
        MainActivity main = openMain();
        assertNotNull(findTextContaining(main, "Bienvenido"));
        assertNotNull(findTextContaining(main, "Pixyimanes"));
        assertNotNull(findTextContaining(main, "Imanes con tus fotos"));

        // The album's sheet: its price row opens the price configuration for a result.
        click(main, "Pixyalbum");
        waitUntil(() -> dialogView(main, DialogFragment.class) != null && findTextContaining(dialogView(main, DialogFragment.class), "Desde") != null);
        View sheet = dialogView(main, DialogFragment.class);
        View row = findTextContaining(sheet, "Desde");
        while (row.findViewById(R.id.showDetailButton) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.showDetailButton).performClick();
        idle();
        Intent price = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CollectionDetailActivity.class.getName(), price.getComponent().getClassName());
        assertEquals(FragmentType.PRICE_ALBUM_CONFIGURATION, price.getSerializableExtra("configuration_fragment"));

        // "Comenzar" opens the album configuration over the home.
        click(sheet, "Comenzar");
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof AlbumConfigurationFragment);
    }
}
