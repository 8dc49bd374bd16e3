/*
 * Builds one album that another account shares with the user, plus eleven of the user's own, then
 * drives the projects screen. It covers the first page of the list, duplicating through a
 * long-press, opening and leaving the shared album, and loading the next page at the list's end.
 * Each change is checked by reading the backend through the customer-products service, with
 * ownNames walking every page. longPress climbs from a card's text to its long-clickable view and
 * goes through the options dialog and then the confirmation dialog.
 */
package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.models.PageProductsRequestModel;
import com.ixmelio.pixyalbum.models.PageProductsResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J4: my projects and the ones shared with me: paging, opening, duplicating and leaving. */
public class ProjectsTest extends AlbumsTestBase {

    @Test
    public void pagesOpensDuplicatesAndLeavesProjects() {
        // The user's email is picked first so the other account can invite it before the user
        // signs up.
        String me = newEmail();
        signUp(newEmail(), "secreto123");
        String shared = createAlbum("Álbum de Ana", 3, 30);
        invite(shared, me, "writer");
        // Signing up again switches the account that the later requests act for.
        signUp(me, "secreto123");
        for (int i = 1; i <= 11; i++) {
            createAlbum("Álbum " + i, 2, 30);
        }

        MainActivity main = openMain();
        click(main, "Proyectos");
        waitUntil(() -> findTextContaining(main, "Álbum 11") != null && loaded(main));
        RecyclerView list = main.findViewById(R.id.fragmentContainer).findViewById(R.id.recyclerView);
        // Eleven own albums exist, but only the first page of ten is listed, plus one more adapter
        // item.
        assertEquals(10 + 1, list.getAdapter().getItemCount());

        // Long-press on my newest album: duplicate it.
        longPress(main, "Álbum 11", 1);
        // Option 1 of the user's project menu duplicates it. The copy appears on the backend with
        // " (copia)" added to its name.
        waitUntil(() -> ownNames().contains("Álbum 11 (copia)"));

        // The shared tab: tap opens the album, long-press "Eliminar" leaves it and keeps my own albums.
        click(main, "Colaborativos");
        waitUntil(() -> findTextContaining(main, "Álbum de Ana") != null);
        click(main, "Álbum de Ana");
        // A tap on a shared project opens AlbumDetailActivity with that project's id.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(shared, open.getStringExtra("collection_id"));
        // Option 0 in the shared tab leaves the project. The wait ends once the backend's shared
        // list is empty.
        longPress(main, "Álbum de Ana", 0);
        waitUntil(() -> AppTest.<PageProductsResponseModel>fetch(callback ->
                APIResponseCustomerProducts.getCustomerCollabProducts(new PageProductsRequestModel(null, 1), callback)).getProducts().isEmpty());
        // Eleven albums plus the copy: leaving the shared project removed none of the user's own.
        assertEquals(12, ownNames().size());

        // Back on my projects, reaching the end of the list loads the second page once.
        click(main, "Mis proyectos");
        waitUntil(() -> loaded(main));
        // Scrolling to the last item triggers the next page. Twelve albums plus the extra item
        // make thirteen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> list.getAdapter().getItemCount() == 12 + 1 && loaded(main));
        // Pending work is let finish before counting again, so a second load of the same page
        // would show up as a higher count.
        settle();
        assertEquals(12 + 1, list.getAdapter().getItemCount());
    }

    private static boolean loaded(MainActivity main) {
        // The hidden loading overlay is taken as the sign that the screen's request has finished.
        return main.findViewById(R.id.loadingConstraintLayout).getVisibility() == View.GONE;
    }

    /** Long-presses the card showing the name, picks the option at that index and confirms. */
    private static void longPress(MainActivity main, String name, int option) {
        View card = findText(main, name);
        // The text view itself is not long-clickable; its first long-clickable ancestor is the
        // card.
        while (!card.isLongClickable()) {
            card = (View) card.getParent();
        }
        card.performLongClick();
        idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the option by position, so the menu's order decides the action.
        options.getListView().performItemClick(null, option, option);
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Here the confirmation is accepted through its negative button, and the assertion fails
        // early if the dialog has none.
        assertNotNull(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    private static List<String> ownNames() {
        List<String> names = new ArrayList<>();
        // Starts at page 1 and follows getNextPage until it is zero or below, which ends the walk.
        for (int page = 1; page > 0; ) {
            // A copy the lambda can capture, since page changes each round.
            int current = page;
            PageProductsResponseModel answer = AppTest.<PageProductsResponseModel>fetch(callback ->
                    APIResponseCustomerProducts.getCustomerProducts(new PageProductsRequestModel(null, current), callback));
            answer.getProducts().forEach(product -> names.add(product.getName()));
            page = answer.getNextPage();
        }
        return names;
    }
}
