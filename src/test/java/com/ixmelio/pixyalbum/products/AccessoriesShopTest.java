/*
 * Two tests buy accessories through the UI and check the backend cart. The first opens the
 * accessories list inside MainActivity, selects two grid rows, adds them, and checks the cart's
 * item ids, the badge, the add_to_cart analytics price and the back button's return to
 * AlbumsFragment. The second buys one row in a standalone AccessoriesActivity. It then signs in
 * anonymously, where adding brings up a register prompt and the cart count stays 0. select taps
 * grid rows and runs idle after each one, and succeeded looks for the added-to-cart alert.
 */
package com.ixmelio.pixyalbum.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AccessoriesActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.fragments.AccessoriesListFragment;
import com.ixmelio.pixyalbum.fragments.AlbumsFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.api.accessories.AccessoriesCartResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.user.ShoppingCartCountItemsResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

/** Job 6: accessories bought from the main screen and from AccessoriesActivity. */
public class AccessoriesShopTest extends ProductTestBase {

    @Test
    public void accessoriesFromTheHomeGoToTheCart() {
        // The account is new, so the badge reaching "2" means exactly the two items added below.
        signUp(newEmail(), "secreto123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> findText(main.findViewById(R.id.fragmentContainer), "Accesorios") != null);
        click(main.findViewById(R.id.fragmentContainer), "Accesorios");
        // Three items must be present before select taps rows by index.
        waitUntil(() -> shown(main) instanceof AccessoriesListFragment && grid(main).getAdapter() != null && grid(main).getAdapter().getItemCount() == 3);
        assertEquals("Accesorios", ((TextView) main.findViewById(R.id.configurationTextView)).getText().toString());

        // The event count is taken before adding, so get(events) returns the first event this add
        // logs.
        int events = analytics().size();
        // Rows 0 and 1 end up in the cart as item ids 1 and 2, in that order.
        select(main, 0, 1);
        main.findViewById(R.id.addCartButton).performClick();
        // The alert and the badge both change only after the backend answers, so the test waits
        // for both.
        waitUntil(() -> succeeded(main) && "2".contentEquals(((TextView) main.findViewById(R.id.cartCountTextView)).getText()));
        CustomerCartResponseModel<AlbumConfigurationModel> cart = fetch(APIResponseCustomer::getCustomerCart);
        assertEquals(List.of(1, 2), cart.getCart().getItems().stream().map(AccessoriesCartResponseModel::getItemId).collect(Collectors.toList()));
        Pair<String, Bundle> event = analytics().get(events);
        assertEquals("add_to_cart", event.first);
        // One add_to_cart event carries the price of the whole selection, 248.0 here for the two
        // rows together.
        assertEquals(248.0, event.second.getDouble("price"), 0.001);

        // Back returns to the home tab.
        main.findViewById(R.id.toolbar_button_back).performClick();
        // idle runs the queued main-thread work so the fragment swap has finished before the
        // check.
        idle();
        assertTrue(shown(main) instanceof AlbumsFragment);
    }

    @Test
    public void accessoriesActivityShowsTheBadgeAndGoesBack() {
        signUp(newEmail(), "secreto123");
        AccessoriesActivity shop = Robolectric.buildActivity(AccessoriesActivity.class).setup().get();
        waitUntil(() -> grid(shop) != null && grid(shop).getAdapter() != null);
        select(shop, 1);
        shop.findViewById(R.id.addCartButton).performClick();
        waitUntil(() -> succeeded(shop) && "1".contentEquals(((TextView) shop.findViewById(R.id.cartCountTextView)).getText()));
        shop.findViewById(R.id.toolbar_button_back).performClick();
        // In the standalone activity, back finishes the activity instead of switching tabs.
        assertTrue(shop.isFinishing());

        // An anonymous shopper is asked to register and nothing is added.
        FirebaseAuth.getInstance().signOut();
        // await blocks until anonymous sign-in completes, so the next activity starts for a
        // shopper without an account.
        await(FirebaseAuth.getInstance().signInAnonymously());
        AccessoriesActivity anonymous = Robolectric.buildActivity(AccessoriesActivity.class).setup().get();
        waitUntil(() -> grid(anonymous) != null && grid(anonymous).getAdapter() != null);
        select(anonymous, 0);
        anonymous.findViewById(R.id.addCartButton).performClick();
        // idle is enough here because the register prompt is expected without waiting on a backend
        // answer.
        idle();
        assertNotNull(dialogView(anonymous, RegisterAlertDialogFragment.class));
        ShoppingCartCountItemsResponseModel count = fetch(APIResponseCustomer::getCustomerCartCountItems);
        // A count of 0 on the server shows the add never reached the cart.
        assertEquals(0, count.getCount());
    }

    /** Taps these rows of the accessories grid. */
    private static void select(FragmentActivity activity, int... rows) {
        for (int row : rows) {
            // Rows are indexes into the grid's current children, and idle lets each selection
            // settle before the next tap.
            grid(activity).getChildAt(row).performClick();
            idle();
        }
    }

    /** Whether the "¡Se agregó al carrito!" alert is shown. */
    private static boolean succeeded(FragmentActivity activity) {
        View alert = dialogView(activity, AlertDialogFragment.class);
        // The null check covers the time before any alert opens, and the text check skips any
        // other alert.
        return alert != null && findText(alert, "¡Se agregó al carrito!") != null;
    }
}
