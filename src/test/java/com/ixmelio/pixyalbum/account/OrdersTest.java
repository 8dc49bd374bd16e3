/*
 * Prepares a shipped order on the backend, then walks MyOrdersActivity from the list to the
 * order's detail, its tracking link and its products. The tracking link is tapped twice: with
 * nothing able to view https links it must add an AlertDialogFragment, and after a fake browser is
 * registered it must start a VIEW intent. tapAndLeave then backs out of screens before their loads
 * finish, and waitLoaded checks that the loader still clears. A final recreate keeps the detail
 * and leaves the list behind it.
 */
package com.ixmelio.pixyalbum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.MyOrdersActivity;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.MyOrdersFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** Job 6: the order history, an order's detail with its tracking link, and its products. */
public class OrdersTest extends AccountTestBase {

    @Test
    public void shippedOrderShowsDetailTrackingAndProducts() {
        signUp(newEmail(), PASSWORD);
        post("customer/", "{\"name\":\"Ana López\"}");
        String orderId = placeOrder("");
        // shipOrder gives the order a carrier and a waybill. The detail must show the carrier
        // name, and the tracking URL must end with the waybill number.
        BackendServer.start().shipOrder(orderId, "Estafeta", "3012345678");

        MainActivity main = openAccountTab();
        ActivityController<MyOrdersActivity> controller = openRowController(main, "Historial", MyOrdersActivity.class);
        MyOrdersActivity screen = controller.get();
        // The list loads asynchronously, so the test waits for the order id before checking its
        // "Enviada" status.
        waitUntil(() -> findText(screen, orderId) != null);
        assertNotNull(findText(screen, "Enviada"));

        click(screen, orderId);
        waitUntil(() -> findText(screen, "Estafeta") != null);
        assertNotNull(findText(screen, "**** 4242"));
        assertNotNull(findText(screen, "Portón azul"));

        // Without a browser the tracking link ends in an alert.
        screen.findViewById(R.id.guideOrderTextView).performClick();
        idle();
        // The alert is a fragment, so it is looked for among the fragment manager's fragments
        // rather than through ShadowAlertDialog.
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AlertDialogFragment));

        // The filter must match ACTION_VIEW, the default category and the https scheme. Without
        // any of these, the link still resolves to nothing and the alert path repeats.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(browser, filter);
        screen.findViewById(R.id.guideOrderTextView).performClick();
        Intent tracking = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tracking.getAction());
        // The URL must start with the carrier's tracking site and end with "wayBill=3012345678",
        // the number given to shipOrder.
        assertTrue(tracking.getDataString().startsWith("https://cs.estafeta.com/"));
        assertTrue(tracking.getDataString().endsWith("wayBill=3012345678"));

        screen.findViewById(R.id.productsConstraintLayout).performClick();
        waitUntil(() -> findText(screen, "Caja de regalo") != null);
        screen.onBackPressed();
        // Back from the products returns to the detail, so the carrier name is shown again.
        waitUntil(() -> findText(screen, "Estafeta") != null);

        // Leaving the products, then the detail, before they have loaded: their answers come to
        // screens that are gone, and the loader goes away.
        tapAndLeave(screen, screen.findViewById(R.id.productsConstraintLayout));
        // Each leave is followed by waitLoaded, so the loader must clear even though the answer
        // arrives after its screen is gone.
        waitLoaded(screen);
        screen.onBackPressed();
        waitUntil(() -> shown(screen) instanceof MyOrdersFragment);
        waitLoaded(screen);
        tapAndLeave(screen, findText(shown(screen).requireView(), orderId));
        waitLoaded(screen);
        // The detail opened by the tap was left at once, so the list must still be the shown
        // fragment.
        assertTrue(shown(screen) instanceof MyOrdersFragment);

        // Turning the phone keeps the order's detail, and back still leads to the list.
        click(screen, orderId);
        waitUntil(() -> findText(screen, "Estafeta") != null);
        MyOrdersActivity turned = controller.recreate().get();
        waitUntil(() -> findText(turned, "Estafeta") != null);
        turned.onBackPressed();
        waitUntil(() -> shown(turned) instanceof MyOrdersFragment);
    }

    /** Taps the view, or the row that holds it, and goes back at once, before any answer is handled. */
    private static void tapAndLeave(MyOrdersActivity screen, View view) {
        // Climbs parents until one has a click listener, so a text inside a list row reaches the
        // row that handles the tap.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Running the pending transactions applies the click's fragment change first, so back
        // undoes that change and not an earlier one.
        screen.getSupportFragmentManager().executePendingTransactions();
        screen.onBackPressed();
        screen.getSupportFragmentManager().executePendingTransactions();
        // Only after back has been pressed are the pending answers let through, so they arrive at
        // screens that are already gone.
        waitForAnswers();
    }
}
