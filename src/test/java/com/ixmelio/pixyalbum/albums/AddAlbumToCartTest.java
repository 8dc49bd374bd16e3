/*
 * Checks adding an album to the customer's cart from the album's detail screen. Each test opens a
 * new album with openNewAlbum, presses the add-to-cart button and reads the dialog that appears.
 * It then reads the cart again through APIResponseCustomer to check what was saved.
 * choosePredesignedCover gives the album a cover first, so only the photo count can decide the
 * outcome. An album of 20 photos without a cover is refused and accepted once it has one. An album
 * of only 3 photos is refused even with a cover.
 */
package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.fragments.APIAlbumsFragment;
import com.ixmelio.pixyalbum.fragments.AlbumDetailFragment;
import com.ixmelio.pixyalbum.fragments.EditAlbumCoverFragment;
import com.ixmelio.pixyalbum.fragments.ShoppingCartDialogFragment;
import com.ixmelio.pixyalbum.fragments.SingleImagePickerFragment;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import org.junit.Test;

/** Job 16: add the album to the cart from its detail screen. */
public class AddAlbumToCartTest extends AlbumJobTest {

    /**
     * Each call fetches the cart again, so an assertion made after a click sees what the backend
     * holds at that moment.
     */
    private static CustomerCartResponseModel<AlbumConfigurationModel> savedCart() {
        return fetch(APIResponseCustomer::getCustomerCart);
    }

    private static String dialogText(AlbumDetailActivity detail) {
        // Idles first so the dialog opened by the preceding click is showing before it is
        // searched.
        idle();
        TextView description = (TextView) findDialogView(detail, R.id.descriptionTextView);
        // findDialogView returns null when no showing dialog holds the view, so this turns a
        // missing dialog into a clear failure.
        assertNotNull(description);
        return description.getText().toString();
    }

    /** The first predesigned cover of the first category, chosen from the detail screen. */
    private static void choosePredesignedCover(AlbumDetailActivity detail) {
        row(grid(detail), 1).findViewById(R.id.editCoverButton).performClick();
        waitFor(detail, EditAlbumCoverFragment.class).findViewById(R.id.predesignCoversContainer).performClick();
        RecyclerView categories = waitFor(detail, APIAlbumsFragment.class).findViewById(R.id.recyclerView);
        // The category list may still lack an adapter or rows when its fragment appears, so the
        // click on row 0 waits for at least one row.
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        row(categories, 0).performClick();
        RecyclerView covers = waitFor(detail, SingleImagePickerFragment.class).findViewById(R.id.recyclerView);
        waitUntil(() -> covers.getAdapter() != null && covers.getAdapter().getItemCount() > 0);
        row(covers, 0).findViewById(R.id.photoImageView).performClick();
        // Picking the cover returns to the detail fragment, and waitLoaded lets it settle before
        // the next click on the detail screen.
        waitFor(detail, AlbumDetailFragment.class);
        waitLoaded(detail);
    }

    @Test
    public void completeAlbumWithCoverGoesToTheCart() {
        AlbumDetailActivity detail = openNewAlbum(20);

        detail.findViewById(R.id.addCartButton).performClick();
        // The album has all 20 photos but no cover yet, so the refusal message is expected.
        assertEquals("Alguna de tus páginas no está completa o no cuentas con una portada.", dialogText(detail));
        clickInDialog(detail, R.id.initButton);
        // Closing the refusal dialog must leave the cart empty.
        assertEquals(0, savedCart().getCart().getAlbums().size());

        choosePredesignedCover(detail);
        detail.findViewById(R.id.addCartButton).performClick();
        // The success dialog can appear later than the click, so the test waits for its title
        // instead of reading it at once.
        waitUntil(() -> findDialogView(detail, R.id.titleTextView) != null
                && "¡Lo lograste!".contentEquals(((TextView) findDialogView(detail, R.id.titleTextView)).getText()));
        assertEquals(1, savedCart().getCart().getAlbums().size());
        assertEquals("Vacaciones", savedCart().getCart().getAlbums().get(0).getName());

        clickInDialog(detail, R.id.initButton);
        // The success dialog's button must lead to the cart dialog being added to the activity's
        // fragments.
        waitUntil(() -> detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShoppingCartDialogFragment));
    }

    @Test
    public void albumShortOfPagesIsNotAdded() {
        AlbumDetailActivity detail = openNewAlbum(3);
        choosePredesignedCover(detail);

        detail.findViewById(R.id.addCartButton).performClick();
        // The cover is already chosen, so the refusal can only come from the album having 3 photos
        // instead of the 20 required.
        assertEquals("Para poder agregar este álbum al carrito es necesario que tenga 20 fotos", dialogText(detail));
        assertEquals(0, savedCart().getCart().getAlbums().size());
    }
}
