/*
 * Checks the shopping cart dialog from its two hosts. The first test fills the cart through the
 * API with an album, a gift card and a bag, and opens the cart from the main screen's badge. It
 * checks each row's price, size and title, raises the bag's quantity, deletes the gift card and
 * goes on to checkout. It then checks the cart the app put in AppSingleton, the cart saved on the
 * backend and the price on the address screen. The second test creates a 20-page album with a
 * cover through the API, adds it to the cart from its detail screen and checks the cart handed on
 * when checkout starts.
 */
package com.ixmelio.pixyalbum.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.fragments.CheckoutShippingAddressFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.ShoppingCartDialogFragment;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.CoverModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericVersionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.CoverRequestModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.services.APIResponseCustomerCollections;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** Job 3 of issue 10: reviewing the cart from its hosts (the main screen, the album screen) and going on to checkout. */
public class CartTest extends ShopTest {

    @Test
    public void reviewCart() {
        signUp(newEmail(), "secreto123");
        addAddress("Casa", "MEX");
        addAlbum("Vacaciones");
        addGiftCard("500.00");
        // With the album and the gift card this makes three products, the count the badge waits
        // for.
        addToCart(ProductType.ITEM, 2);
        // The sizes the catalogue keeps once an album was configured.
        AppSingleton.getInstance().setAlbumConfigurations(fetch(callback -> APIResponseAlbums.getAlbumConfigurations(new GenericVersionRequestModel(null, 1), callback)));
        // setup takes the activity through create, start and resume, so its cart request starts
        // here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View badge = main.findViewById(R.id.cartCountTextView);
        // Both the badge's visibility and its count must change, so the wait covers both.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && textOf(badge.getRootView(), R.id.cartCountTextView).equals("3"));

        click(main.findViewById(R.id.cartButton));
        // The dialog's header counts the products: three before any change.
        waitUntil(() -> dialogView(main, ShoppingCartDialogFragment.class) != null
                && shows(dialogView(main, ShoppingCartDialogFragment.class), "Productos (3)"));
        View cart = dialogView(main, ShoppingCartDialogFragment.class);
        // Each row is found by a text it shows, then queried for the field under check.
        assertEquals("$499.00", textOf(row(cart, "Vacaciones"), R.id.price_textView));
        assertEquals("21x21cm", textOf(row(cart, "Vacaciones"), R.id.sizeTextView));
        assertEquals("Cumpleaños", textOf(row(cart, "Para: Ana"), R.id.titleTextView));
        assertEquals("$99.00", textOf(row(cart, "Bolsa de tela"), R.id.priceTextView));

        // A second bag is counted on the row.
        click(row(cart, "Bolsa de tela").findViewById(R.id.addTextView));
        // The added bag shows at once in the row's quantity.
        assertEquals("2", textOf(row(cart, "Bolsa de tela"), R.id.quantityTextView));

        // Deleting the gift card empties its place on the backend and on the badge; the bag keeps its quantity.
        click(row(cart, "Para: Ana").findViewById(R.id.deleteButton));
        // Both the dialog header and the main screen's badge drop to two.
        waitUntil(() -> shows(cart, "Productos (2)") && textOf(badge.getRootView(), R.id.cartCountTextView).equals("2"));
        assertFalse(shows(cart, "Para: Ana"));
        // The reload after the deletion keeps the quantity raised before it.
        assertEquals("2", textOf(row(cart, "Bolsa de tela"), R.id.quantityTextView));

        // The cart goes on to checkout with the bag's quantity; the address screen shows the saved cart's
        // new cost ($499 album, $99 bag, $149 shipping), not the one with the gift card.
        click(cart.findViewById(R.id.nextButton));
        // The assignment to a generic cart type is unchecked, hence the suppression.
        @SuppressWarnings("unchecked")
        CustomerCartResponseModel<AlbumConfigurationModel> handed = AppSingleton.getInstance().getCustomerCart();
        assertEquals("Vacaciones", handed.getCart().getAlbums().get(0).getName());
        assertEquals(2, handed.getCart().getItems().get(0).getQuantity());
        assertEquals(0, handed.getCart().getGiftcards().size());
        // The saved cart counts two products: the album and the bag.
        assertEquals(2, AppTest.<CustomerCartResponseModel<AlbumConfigurationModel>>fetch(APIResponseCustomer::getCustomerCart).getCart().getTotalProducts());
        View addresses = waitFor(follow(main, CheckoutActivity.class), CheckoutShippingAddressFragment.class);
        assertEquals("$747.00", textOf(addresses, R.id.priceTextView));
    }

    /** The album screen's "Ir al carrito", after adding a 20-page album with its cover, opens the same cart and hands it to checkout. */
    @Test
    public void cartFromAlbum() {
        signUp(newEmail(), "secreto123");
        List<PhotoModel> photos = new ArrayList<>();
        // Twenty 96x96 photos, each pointing at the backend server's test image and sharing one
        // date.
        for (int i = 0; i < 20; i++) {
            PhotoModel photo = new PhotoModel();
            photo.setImageUrl(BackendServer.start().getUrl() + "files/album.png");
            photo.setWidth(96);
            photo.setHeight(96);
            photo.setDate("01-12-2026");
            photos.add(photo);
        }
        // Creates the album through the same service the app uses, with three configuration ids
        // and the "border" template.
        CreateCustomerProductResponseModel album = fetch(callback -> APIResponseCustomerProducts.createUserProduct(
                new CreateCustomerProductRequestModel<>(null, photos, "album", "Boda", true, Arrays.asList("1", "11", "13"), "border"), callback));
        // Gives the album its cover, id "101", with the other fields empty.
        AppTest.<CoverModel>fetch(callback -> APIResponseCustomerCollections.updateCoverOfAlbumFromUserCollection(
                new CoverRequestModel<>(null, album.getId(), "101", "", new ArrayList<>(), ""), callback));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class).putExtra("collection_id", album.getId());
        AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        // The screen is ready once the title shows and the loading overlay is no longer visible.
        waitUntil(() -> shows(window(activity), "Boda") && activity.findViewById(R.id.loadingConstraintLayout).getVisibility() != View.VISIBLE);
        click(activity.findViewById(R.id.addCartButton));
        waitUntil(() -> dialogView(activity, AlertDialogFragment.class) != null);
        // The dialog's initButton accepts adding the album to the cart.
        click(dialogView(activity, AlertDialogFragment.class).findViewById(R.id.initButton));
        waitUntil(() -> dialogView(activity, ShoppingCartDialogFragment.class) != null
                && shows(dialogView(activity, ShoppingCartDialogFragment.class), "Boda"));
        click(dialogView(activity, ShoppingCartDialogFragment.class).findViewById(R.id.nextButton));
        // The started intent is checked instead of launching checkout.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        // The IS_CART flag must be set true; false is what the read returns when the flag is
        // absent.
        assertTrue(next.getBooleanExtra(CheckoutActivity.IS_CART, false));
        @SuppressWarnings("unchecked")
        CustomerCartResponseModel<AlbumConfigurationModel> handed = AppSingleton.getInstance().getCustomerCart();
        assertEquals("Boda", handed.getCart().getAlbums().get(0).getName());
    }
}
