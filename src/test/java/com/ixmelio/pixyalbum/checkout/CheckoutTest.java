package com.ixmelio.pixyalbum.checkout;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.fragments.AccessoriesListFragment;
import com.ixmelio.pixyalbum.fragments.CheckoutOverviewFragment;
import com.ixmelio.pixyalbum.fragments.CheckoutPaymentMethodFragment;
import com.ixmelio.pixyalbum.fragments.CheckoutShippingAddressFragment;
import com.ixmelio.pixyalbum.fragments.CreateAddressFragment;
import com.ixmelio.pixyalbum.fragments.CreateWalletFragment;
import com.ixmelio.pixyalbum.fragments.OrderSuccessFragment;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.OrderItemModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 4 to 6 of issue 10: checkout, the payment results and the order confirmation. */
public class CheckoutTest extends ShopTest {

    private static void type(View form, int inputId, String text) {
        ((TextInputLayout) form.findViewById(inputId)).getEditText().setText(text);
    }

    /** Presses a button of the newest AlertDialog, after typing into its field when text is given. */
    private static void answerDialog(String text, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) all(dialog.getWindow().getDecorView(), v -> v instanceof EditText).get(0)).setText(text);
        }
        click(dialog.getButton(button));
    }

    @Test
    public void checkOut() {
        signUp(newEmail(), "secreto123");
        addAddress("Casa", "MEX");
        addAlbum("Vacaciones");
        CheckoutActivity activity = openCheckout();

        // A Mexican address and an album without accessories: the accessories come first.
        View accessories = waitFor(activity, AccessoriesListFragment.class);
        waitUntil(() -> shows(accessories, "Caja de regalo"));
        assertEquals("¿Deseas agregar un accesorio al carrito?", textOf(accessories, R.id.titleTextView));
        tap(accessories, "Caja de regalo");
        click(accessories.findViewById(R.id.addCartButton));

        // Shipping address: the saved one, then a new one added and chosen.
        View addresses = waitFor(activity, CheckoutShippingAddressFragment.class);
        assertEquals("$797.00", textOf(addresses, R.id.priceTextView));
        assertEquals("Av. Reforma 10, Centro, Ciudad de México, CDMX, C.P. 06000, México",
                textOf(row(addresses, "Casa"), R.id.addressDetailTextView));
        click(addresses.findViewById(R.id.buttonCreateNewAddress));
        View form = waitFor(activity, CreateAddressFragment.class);
        type(form, R.id.name_text_input, "Oficina");
        type(form, R.id.client_name_text_input, "Ana López");
        type(form, R.id.street_text_input, "Insurgentes Sur");
        type(form, R.id.no_ext_text_input, "1602");
        type(form, R.id.colony_text_input, "Crédito Constructor");
        type(form, R.id.city_text_input, "Ciudad de México");
        type(form, R.id.state_text_input, "CDMX");
        type(form, R.id.zip_code_text_input, "03940");
        type(form, R.id.addressReferencesTextInput, "Piso 4");
        click(form.findViewById(R.id.create_addres_button));
        View updated = waitFor(activity, CheckoutShippingAddressFragment.class);
        waitUntil(() -> shows(updated, "Oficina"));
        click(row(updated, "Oficina").findViewById(R.id.optionSelectedButton));
        click(updated.findViewById(R.id.nextButton));

        // Payment method: the missing name is asked first; then cards are added and one deleted.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        answerDialog("Ana López", DialogInterface.BUTTON_POSITIVE);
        View payment = waitFor(activity, CheckoutPaymentMethodFragment.class);
        for (String number : new String[]{"4242 4242 4242 4242", "5555 5555 5555 4444"}) {
            click(payment.findViewById(R.id.buttonCreateNewCard));
            View card = waitFor(activity, CreateWalletFragment.class);
            type(card, R.id.cardHolderTextInput, "ANA LOPEZ");
            type(card, R.id.cardNumberTextInput, number);
            type(card, R.id.cardExpirationTextInput, "12/30");
            type(card, R.id.cardCvcTextInput, "123");
            click(card.findViewById(R.id.createCardButton));
            payment = waitFor(activity, CheckoutPaymentMethodFragment.class);
        }
        View cards = payment;
        waitUntil(() -> shows(cards, "4444"));
        click(row(cards, "4444").findViewById(R.id.deleteCardImageButton));
        answerDialog(null, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !shows(cards, "4444") && shows(cards, "4242"));
        click(row(cards, "4242").findViewById(R.id.optionSelectedButton));
        click(cards.findViewById(R.id.nextButton));
        // ... and the missing phone.
        answerDialog("5512345678", DialogInterface.BUTTON_POSITIVE);

        // Overview, priced by the backend for the chosen address, card and standard delivery.
        View overview = waitFor(activity, CheckoutOverviewFragment.class);
        waitUntil(() -> textOf(overview, R.id.estimatedDeliveryTypeTextView).equals("Estándar"));
        assertEquals("$797.00", textOf(overview, R.id.totalTextView));
        assertEquals("Oficina", textOf(overview, R.id.addressNameTextView));
        assertEquals("**** **** **** 4242", textOf(overview, R.id.paymentMethodDetailTextField));
        assertEquals("$648.00", textOf(overview, R.id.subtotalTextView));
        assertEquals("$149.00", textOf(overview, R.id.deliveryCostTextView));
        click(overview.findViewById(R.id.placeOrderButton));

        // The backend charged the card for what the overview showed and emptied the cart.
        View success = waitFor(activity, OrderSuccessFragment.class);
        List<OrderItemModel> orders = fetch(APIResponseCustomer::getCustomerOrdes);
        assertEquals("PX" + orders.get(0).getId(), textOf(success, R.id.orderNumberTextView));
        assertEquals("797.00", orders.get(0).getGrandTotal());
        assertEquals("paid", orders.get(0).getStatus());
        assertEquals(0, ShopTest.<CustomerCartResponseModel<AlbumConfigurationModel>>fetch(APIResponseCustomer::getCustomerCart).getCart().getTotalProducts());
    }
}
