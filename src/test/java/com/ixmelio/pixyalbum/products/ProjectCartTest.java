/*
 * Runs the app under Robolectric with helpers from ProductTestBase to check that projects reach
 * the cart. The first test signs up and creates a picture, a magnet and an ornament project. It
 * opens each one from the projects tab and taps its cart button, then checks the success alert and
 * the add_to_cart analytics event with its price. It then checks the cart read back from the API
 * and the home badge. The second test signs in anonymously and checks that ordering asks the user
 * to register and adds nothing to the cart.
 */
package com.ixmelio.pixyalbum.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.PicturesActivity;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.api.checkout.CartResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.user.ShoppingCartCountItemsResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 5: prints, magnets and ornaments projects put in the cart from their screens. */
public class ProjectCartTest extends ProductTestBase {

    @Test
    public void projectsGoToTheCartFromTheirScreens() {
        signUp(newEmail(), "secreto123");
        createProject("picture", 2);
        // The second argument matches the photo count checked later: the magnet project's cart
        // entry must hold 15 photos.
        createProject("magnet", 15);
        createProject("ornament", 10);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for a product name in the home fragment keeps the tab tap from running before
        // the main screen has loaded.
        waitUntil(() -> findText(main.get().findViewById(R.id.fragmentContainer), "Pixyimanes") != null);
        main.get().findViewById(R.id.projectsTabButton).performClick();
        // "Mis Pixyesferas" is the last project created, so its presence means the projects tab
        // has loaded.
        waitUntil(() -> findText(main.get().findViewById(R.id.fragmentContainer), "Mis Pixyesferas") != null);

        // Each row pairs a project name with its expected price text. The price is also compared
        // with the event: "$389.00" loses its "$" through substring(1) and parses to 389.0.
        String[][] projects = {{"Mis Pixycuadros", "$349.00"}, {"Mis Pixyimanes", "$389.00"}, {"Mis Pixyesferas", "$599.00"}};
        for (String[] project : projects) {
            AppCompatActivity screen = openFromProjects(main.get(), project[0]);
            waitUntil(() -> shownText(screen.findViewById(R.id.fragmentContainer)).contains(project[1]));
            // Counting the events first makes get(events) read the first event logged after the
            // tap, not one logged while the screen opened.
            int events = analytics().size();
            screen.findViewById(cartButton(screen)).performClick();
            waitUntil(() -> alert(screen) != null);
            assertNotNull(findText(alert(screen), "¡Se agregó al carrito!"));
            Pair<String, Bundle> event = analytics().get(events);
            assertEquals("add_to_cart", event.first);
            assertEquals(Double.parseDouble(project[1].substring(1)), event.second.getDouble("price"), 0.001);
            // Closing the screen makes the next loop pass open its project from the main screen
            // again.
            screen.finish();
        }

        // The cart is read from the server after all three adds. Each section's first entry is
        // checked against the project put in it.
        CustomerCartResponseModel<AlbumConfigurationModel> customerCart = fetch(APIResponseCustomer::getCustomerCart);
        CartResponseModel<AlbumConfigurationModel> cart = customerCart.getCart();
        assertEquals("Mis Pixycuadros", cart.getPictures().get(0).getName());
        assertEquals(15, cart.getMagnets().get(0).getPhotos().size());
        assertEquals("Mis Pixyesferas", cart.getOrnaments().get(0).getName());

        // Back on the main screen's home, the badge counts the three.
        main.pause().resume();
        main.get().findViewById(R.id.homeTabButton).performClick();
        // contentEquals compares the CharSequence from getText with "3", one item per project
        // added.
        waitUntil(() -> "3".contentEquals(((TextView) main.get().findViewById(R.id.cartCountTextView)).getText()));
    }

    @Test
    public void anonymousUserIsAskedToRegister() {
        // await blocks until the anonymous sign-in task completes, so the project below belongs to
        // that user.
        await(FirebaseAuth.getInstance().signInAnonymously());
        String id = createProject("picture", 1);
        PicturesActivity screen = Robolectric.buildActivity(PicturesActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PicturesActivity.class).putExtra("pictures_project_id", id)).setup().get();
        // The subtotal for one picture shows only once the project has loaded, so the order tap
        // acts on real data.
        waitUntil(() -> shownText(screen.findViewById(R.id.fragmentContainer)).contains("Subtotal | 1 cuadro"));
        screen.findViewById(R.id.orderButton).performClick();
        idle();
        assertNotNull(dialogView(screen, RegisterAlertDialogFragment.class));
        ShoppingCartCountItemsResponseModel count = fetch(APIResponseCustomer::getCustomerCartCountItems);
        // A count of zero shows that the register prompt replaced the add instead of following it.
        assertEquals(0, count.getCount());
    }

    /** Taps the project's row in the projects tab and builds the screen it starts. */
    private static AppCompatActivity openFromProjects(MainActivity main, String name) {
        // Rows come into view by scrolling the list.
        RecyclerView list = grid(main);
        // The name must be in the list: the loop scrolls one position at a time from 0 and stops
        // only once findText finds the row.
        for (int row = 0; findText(list, name) == null; row++) {
            list.scrollToPosition(row);
            idle();
        }
        click(list, name);
        // The click only records the Intent it started, and open builds the activity from that
        // Intent.
        return open(shadowOf(main).getNextStartedActivity());
    }

    private static int cartButton(AppCompatActivity screen) {
        // The pictures screen puts its cart action on orderButton, while the other two project
        // screens use addToCartButton.
        return screen instanceof PicturesActivity ? R.id.orderButton : R.id.addToCartButton;
    }

    /** The window of the "¡Yei!" alert, or null. */
    private static View alert(AppCompatActivity screen) {
        View alert = dialogView(screen, AlertDialogFragment.class);
        // Only an alert holding "¡Yei!" counts, so the wait before it keeps going past other
        // AlertDialogFragment dialogs.
        return alert != null && findText(alert, "¡Yei!") != null ? alert : null;
    }
}
