package com.ixmelio.pixyalbum.checkout;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.fragments.ShoppingCartDialogFragment;

import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.models.AddressModel;
import com.ixmelio.pixyalbum.models.CountryDataModel;
import com.ixmelio.pixyalbum.models.ShoppingCartModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.DataRequestModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardConfigurationModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardModel;
import com.ixmelio.pixyalbum.models.api.user.CreateCardRequestModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Base of the cart and checkout tests (a tall screen, so whole carts fit): list rows and texts, checkout's steps, a customer's cart. */
@Config(qualifiers = "w411dp-h2000dp")
abstract class ShopTest extends AppTest {

    /** Whether a shown text view under root contains part. */
    static boolean shows(View root, String part) {
        return findTextContaining(root, part) != null;
    }

    /** Texts of the shown views with this id under root, in tree order. */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : shownViews(root, v -> v.getId() == id && v instanceof TextView)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    static View window(FragmentActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The list row (a RecyclerView's child) that shows this text; fails when there is none. */
    static View row(View root, String part) {
        View view = findTextContaining(root, part);
        assertNotNull("no row with " + part, view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Main screen, cart button, the cart's next button: the CheckoutActivity that intent starts. */
    static CheckoutActivity openCheckout() {
        return checkoutController().get();
    }

    /** The same checkout, with the controller that turns the phone. */
    static ActivityController<CheckoutActivity> checkoutController() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.cartButton));
        waitUntil(() -> dialogView(main, ShoppingCartDialogFragment.class) != null
                && dialogView(main, ShoppingCartDialogFragment.class).findViewById(R.id.nextButton).isEnabled());
        click(dialogView(main, ShoppingCartDialogFragment.class).findViewById(R.id.nextButton));
        return followController(main, CheckoutActivity.class);
    }

    // region What a customer made earlier, through the app's own calls

    /** An album 21x21 with hard cover, 20 pages and a predesigned cover: $499, as AlbumDetailFragment adds it. */
    static void addAlbum(String name) {
        ArrayList<HashMap<String, String>> configurations = new ArrayList<>();
        for (String[] pair : new String[][]{{"1", "size"}, {"11", "cover"}, {"13", "page"}}) {
            HashMap<String, String> configuration = new HashMap<>();
            configuration.put("id", pair[0]);
            configuration.put("type", pair[1]);
            configurations.add(configuration);
        }
        addToCart(ProductType.ALBUM, new ShoppingCartModel<>("", "101", new ArrayList<>(), name, new ArrayList<>(), true, configurations, ""));
    }

    /** A gift card of this balance, as CreateGiftCardFragment adds it. */
    static void addGiftCard(String balance) {
        List<GiftCardConfigurationModel> configurations = new ArrayList<>();
        configurations.add(new GiftCardConfigurationModel(null, null, null, null, balance, false));
        addToCart(ProductType.GIFTCARD, new GiftCardModel(null, "1", "Ana", "ana@correo.example", "", "01-12-2026", configurations, null));
    }

    /** A saved address in the country with this code. */
    static AddressModel addAddress(String name, String countryCode) {
        CountryDataModel country = null;
        for (CountryDataModel candidate : AppTest.<List<CountryDataModel>>fetch(APIResponseCustomer::getAddressCountries)) {
            if (candidate.getCode().equals(countryCode)) {
                country = candidate;
            }
        }
        AddressModel address = new AddressModel(null, name, "Av. Reforma", "10", "", "Centro", "Ciudad de México", "CDMX", "06000",
                "Ana", "", "Portón azul", country);
        return fetch(callback -> APIResponseCustomer.createCustomerAddress(new DataRequestModel<>(null, address), callback));
    }

    /** A card saved with a token of the payment provider's stand-in, tok_brand_lastfour. */
    static void addCard(String tokenId) {
        AppTest.<GenericSuccesMessageResponseModel>fetch(callback -> APIResponseCustomer.createCustomerCard(new CreateCardRequestModel(null, tokenId), callback));
    }

    static void setNameAndPhone(String name, String phone) {
        AppTest.<CustomerModel>fetch(callback -> APIResponseCustomer.updateCustomer(new CustomerRequestModel(null, name, null, null, null, phone, null, null), callback));
    }

    // endregion
}
