/*
 * Checks where product descriptions opened from the home and the catalogue lead, and that each
 * home banner's detail dialog opens and closes. Both tests work on MainActivity after sign-up,
 * find and tap views by their shown text, and read dialogs through shownText, so expectations are
 * "|"-joined text. Started activities are not run: Robolectric records their intents. The test
 * checks each recorded intent's class and extras and feeds back a result where the app waits for
 * one.
 */
package com.ixmelio.pixyalbum.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.GiftCardsActivity;
import com.ixmelio.pixyalbum.activities.MagnetsActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.SelectAlbumActivity;
import com.ixmelio.pixyalbum.fragments.AlbumConfigurationFragment;
import com.ixmelio.pixyalbum.fragments.AlbumsFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.ProductDescriptionDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the home's greeting, a product's description from the home and the catalogue, its start button, and the banners. */
public class ProductDescriptionTest extends ProductTestBase {

    @Test
    public void descriptionStartsEachProductWhereTheCodeSendsIt() {
        signUp(newEmail(), "secreto123");
        MainActivity main = openMain();
        assertNotNull(findTextContaining(main, "Bienvenido"));

        // Home: magnets open SelectAlbumActivity for a new magnets project, whose 777 answer
        // closes the description and opens the project.
        View description = open(main, "Pixyimanes");
        // Because shownText ends each visible text with "|", the check expects title, size line
        // and price as separate adjacent views.
        String shown = shownText(description);
        assertTrue(shown, shown.contains("Pixyimanes|15 imanes de 7x7 cm|") && shown.contains("$389.00 MXN|"));
        description.findViewById(R.id.initButton).performClick();
        // The start button launches for a result; its intent must target SelectAlbumActivity with
        // product_type "magnet" and number_photos 0, -1 being only the fallback if the extra were
        // missing.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelectAlbumActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("magnet", started.getStringExtra("product_type"));
        assertEquals(0, started.getIntExtra("number_photos", -1));
        // The result is handed back as SelectAlbumActivity would send it, naming project m42,
        // which MainActivity must then open in MagnetsActivity.
        shadowOf(main).receiveResult(started, 777, new Intent()
                .putExtra("created_album", "m42").putExtra("is_created", true).putExtra("product_type", "magnet"));
        idle();
        assertTrue(shown(main) instanceof AlbumsFragment);
        // No ProductDescriptionDialogFragment may remain in the fragment manager after the result.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ProductDescriptionDialogFragment));
        Intent magnets = shadowOf(main).getNextStartedActivity();
        assertEquals(MagnetsActivity.class.getName(), magnets.getComponent().getClassName());
        assertEquals("m42", magnets.getStringExtra("project_magnets_id"));
        assertTrue(magnets.getBooleanExtra("is_created", false));

        // The prints' price comes from the description's seventh line.
        description = open(main, "Pixycuadros");
        assertTrue(shownText(description).contains("Desde 399.00 MXN|"));
        // The description is closed before the next open() so the dialog view read afterwards is
        // the new one.
        description.findViewById(R.id.closeImageView).performClick();
        idle();

        // Catalogue: the gift card relabels the button and opens GiftCardsActivity; the album
        // loads its configurations, then opens the album configuration on top of the tab.
        main.findViewById(R.id.productsTabButton).performClick();
        waitUntil(() -> findText(main.findViewById(R.id.fragmentContainer), "Tarjeta de regalo") != null);
        description = open(main, "Tarjeta de regalo");
        // For the gift card the start button reads "Comprar / Canjear" and launches
        // GiftCardsActivity.
        assertNotNull(findText(description, "Comprar / Canjear"));
        description.findViewById(R.id.initButton).performClick();
        assertEquals(GiftCardsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        description.findViewById(R.id.closeImageView).performClick();
        idle();
        description = open(main, "Pixyalbum");
        assertTrue(shownText(description).contains("Precio|Desde "));
        description.findViewById(R.id.initButton).performClick();
        idle();
        // The album's start button keeps MainActivity and shows AlbumConfigurationFragment in it
        // rather than starting another activity.
        assertTrue(shown(main) instanceof AlbumConfigurationFragment);
    }

    @Test
    public void bannerShowsItsDetailAndPriceUnlessPromotion() {
        signUp(newEmail(), "secreto123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the magnets name anywhere in the window, banners included, before the pager is
        // read.
        waitUntil(() -> findText(main.getWindow().getDecorView(), "Pixyimanes") != null);
        ViewGroup pager = main.findViewById(R.id.viewPager);
        // Page 0 is the promotion (no title, no price), page 1 the magnets product.
        for (int page = 0; page < pager.getChildCount(); page++) {
            View banner = pager.getChildAt(page);
            // A banner whose title view is not shown counts as the promotion; the branch is chosen
            // per page from its views, not from its index.
            boolean promotion = !banner.findViewById(R.id.bannerTitleTextView).isShown();
            banner.findViewById(R.id.bannerButton).performClick();
            idle();
            // Each banner tap opens a Dialog, read as the latest one, and its shown text decides
            // which assertion applies.
            Dialog dialog = ShadowDialog.getLatestDialog();
            String shown = shownText(dialog.getWindow().getDecorView());
            if (promotion) {
                assertTrue(shown, shown.startsWith("¡15% en tu primer Pixyalbum!|Usa el cupón BIENVENIDA") && !shown.contains("MXN"));
            } else {
                assertTrue(shown, shown.startsWith("Imanes con tus fotos|MXN $389.00|15 imanes de 7x7 cm"));
            }
            dialog.findViewById(R.id.productDetailButton).performClick();
            idle();
            // The detail button must close the dialog before the next page's banner is tapped.
            assertFalse(dialog.isShowing());
        }
    }

    /** Taps the product cell with this name, once shown, and returns the description dialog's view. */
    private static View open(MainActivity main, String name) {
        // Waits for the cell, taps it by its text, then waits for the dialog fragment; the view is
        // looked up again for the return value.
        waitUntil(() -> findText(main.findViewById(R.id.fragmentContainer), name) != null);
        click(main.findViewById(R.id.fragmentContainer), name);
        waitUntil(() -> dialogView(main, ProductDescriptionDialogFragment.class) != null);
        return dialogView(main, ProductDescriptionDialogFragment.class);
    }
}
