/*
 * Exercises the checkout screen step by step against the backend: accessories, address, payment
 * method, overview and the success screen, plus the dialogs that ask for a missing name or phone.
 * The helpers share one path. checkoutReady signs up a customer with name, phone, an address, any
 * given card tokens, a gift card and a bag, and moves past the address step. pay picks a payment
 * row and waits until the overview is priced, and assertPaidOrderShown checks the success screen
 * against the newest order on the backend. The tests then cover recreation, PayPal approval and
 * cancellation, a declined card, OXXO, sharing, repricing and addresses outside Mexico.
 */
package com.ixmelio.pixyalbum.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.activities.PreviewActivity;
import com.ixmelio.pixyalbum.fragments.AccessoriesListFragment;
import com.ixmelio.pixyalbum.fragments.CheckoutDeliveryFragment;
import com.ixmelio.pixyalbum.fragments.CheckoutOverviewFragment;
import com.ixmelio.pixyalbum.fragments.CheckoutPaymentMethodFragment;
import com.ixmelio.pixyalbum.fragments.CheckoutShippingAddressFragment;
import com.ixmelio.pixyalbum.fragments.CreateAddressFragment;
import com.ixmelio.pixyalbum.fragments.CreateWalletFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.OrderSuccessFragment;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.OrderItemModel;
import com.ixmelio.pixyalbum.models.WalletModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.giftcards.RedeemGiftCardRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.services.APIResponseGiftCards;
import com.paypal.android.paypalnativepayments.PayPalNativeCheckoutClient;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 4 to 6 of issue 10: checkout, the payment results and the order confirmation. */
public class CheckoutTest extends ShopTest {

    /** Presses a button of the newest AlertDialog, after typing into its field when text is given. */
    private static void answerDialog(String text, int button) {
        // Only the newest dialog is answered, so this must run right after the dialog opens.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first shown EditText gets the text; with null the button is pressed without typing.
        if (text != null) {
            ((EditText) shownViews(dialog.getWindow().getDecorView(), v -> v instanceof EditText).get(0)).setText(text);
        }
        click(dialog.getButton(button));
    }

    /** The customer's orders on the backend, newest first. */
    private static List<OrderItemModel> orders() {
        // Read through the same service the app uses; the success checks take the first order as
        // the newest.
        return fetch(APIResponseCustomer::getCustomerOrdes);
    }

    /** The success screen shows the newest order's number; the backend holds that order paid with the total. */
    private static void assertPaidOrderShown(CheckoutActivity activity, String grandTotal) {
        View success = waitFor(activity, OrderSuccessFragment.class);
        OrderItemModel order = orders().get(0);
        // The success screen prefixes the order id with PX.
        assertEquals("PX" + order.getId(), textOf(success, R.id.orderNumberTextView));
        assertEquals("paid", order.getStatus());
        // The grand total is a two-decimal string, such as "797.00".
        assertEquals(grandTotal, order.getGrandTotal());
    }

    /** A customer with name, phone, a Mexican address and these saved cards, checking out a $500 gift card and a $99 bag. */
    private static ActivityController<CheckoutActivity> checkoutReady(String... cardTokens) {
        signUp(newEmail(), "secreto123");
        // Name and phone are set up front so checkout does not stop to ask for them.
        setNameAndPhone("Ana López", "5512345678");
        addAddress("Casa", "MEX");
        // With no tokens the customer has no saved cards, which is the setup the PayPal tests use.
        for (String token : cardTokens) {
            addCard(token);
        }
        addGiftCard("500.00");
        addToCart(ProductType.ITEM, 2);
        ActivityController<CheckoutActivity> controller = checkoutController();
        View addresses = waitFor(controller.get(), CheckoutShippingAddressFragment.class);
        waitUntil(() -> shows(addresses, "Casa"));
        // The address must be chosen before next, which moves on to the payment step.
        click(row(addresses, "Casa").findViewById(R.id.optionSelectedButton));
        click(addresses.findViewById(R.id.nextButton));
        // The controller is returned so tests can recreate the activity.
        return controller;
    }

    /** On the payment method list: picks the row showing this text and goes on to the overview. */
    private static View pay(CheckoutActivity activity, String rowText) {
        View payment = waitFor(activity, CheckoutPaymentMethodFragment.class);
        // Payment rows load asynchronously.
        waitUntil(() -> shows(payment, rowText));
        click(row(payment, rowText).findViewById(R.id.optionSelectedButton));
        click(payment.findViewById(R.id.nextButton));
        View overview = waitFor(activity, CheckoutOverviewFragment.class);
        // An empty delivery type means the overview has not been priced yet.
        waitUntil(() -> !textOf(overview, R.id.estimatedDeliveryTypeTextView).isEmpty());
        return overview;
    }

    @Test
    public void checkOut() {
        // No name or phone is set, so checkout asks for both through dialogs.
        signUp(newEmail(), "secreto123");
        addAddress("Casa", "MEX");
        addAlbum("Vacaciones");
        CheckoutActivity activity = openCheckout();

        // A Mexican address and an album without accessories: the accessories come first.
        View accessories = waitFor(activity, AccessoriesListFragment.class);
        waitUntil(() -> shows(accessories, "Caja de regalo"));
        assertEquals("¿Deseas agregar un accesorio al carrito?", textOf(accessories, R.id.titleTextView));
        click(accessories, "Caja de regalo");
        click(accessories.findViewById(R.id.addCartButton));

        // Shipping address: the saved one, then a new one added and chosen.
        View addresses = waitFor(activity, CheckoutShippingAddressFragment.class);
        waitUntil(() -> shows(addresses, "Casa"));
        // The address step already includes the chosen accessory: 797 is the same total the
        // overview shows later.
        assertEquals("$797.00", textOf(addresses, R.id.priceTextView));
        assertEquals("Av. Reforma 10, Centro, Ciudad de México, CDMX, C.P. 06000, México",
                textOf(row(addresses, "Casa"), R.id.addressDetailTextView));
        click(addresses.findViewById(R.id.buttonCreateNewAddress));
        View form = waitFor(activity, CreateAddressFragment.class);
        // Typing waits until the country list holds its two entries.
        waitUntil(() -> ((Spinner) form.findViewById(R.id.countrySpinner)).getCount() == 2);
        type(form, R.id.name_text_input, "Oficina");
        type(form, R.id.client_name_text_input, "Ana López");
        type(form, R.id.street_text_input, "Insurgentes Sur");
        type(form, R.id.no_ext_text_input, "1602");
        type(form, R.id.colony_text_input, "Crédito Constructor");
        type(form, R.id.city_text_input, "Ciudad de México");
        type(form, R.id.state_text_input, "CDMX");
        type(form, R.id.zip_code_text_input, "03940");
        type(form, R.id.addressReferencesTextInput, "Piso 4");
        // Saving returns to the address list, which then includes the new address.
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
            // Each save returns to a new payment list view, so payment is looked up again.
            payment = waitFor(activity, CheckoutPaymentMethodFragment.class);
        }
        // An effectively final copy for the lambdas below.
        View cards = payment;
        waitUntil(() -> shows(cards, "4444"));
        // The chosen card is the one deleted: nothing is chosen in the new list.
        click(row(cards, "4444").findViewById(R.id.optionSelectedButton));
        click(row(cards, "4444").findViewById(R.id.deleteCardImageButton));
        answerDialog(null, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !shows(cards, "4444") && shows(cards, "4242"));
        // With nothing chosen, next stays disabled until a card is picked.
        assertFalse(cards.findViewById(R.id.nextButton).isEnabled());
        click(row(cards, "4242").findViewById(R.id.optionSelectedButton));
        click(cards.findViewById(R.id.nextButton));
        // ... and the missing phone.
        answerDialog("5512345678", DialogInterface.BUTTON_POSITIVE);

        // Overview, priced by the backend for the chosen address, card and standard delivery.
        View overview = waitFor(activity, CheckoutOverviewFragment.class);
        // The delivery type reads "Estándar" once the backend has priced the standard delivery.
        waitUntil(() -> textOf(overview, R.id.estimatedDeliveryTypeTextView).equals("Estándar"));
        assertEquals("$797.00", textOf(overview, R.id.totalTextView));
        assertEquals("Oficina", textOf(overview, R.id.addressNameTextView));
        assertEquals("**** **** **** 4242", textOf(overview, R.id.paymentMethodDetailTextField));
        // A subtotal of 648 plus 149 for delivery makes the 797 total.
        assertEquals("$648.00", textOf(overview, R.id.subtotalTextView));
        assertEquals("$149.00", textOf(overview, R.id.deliveryCostTextView));
        click(overview.findViewById(R.id.placeOrderButton));

        // The backend charged the card for what the overview showed and emptied the cart.
        assertPaidOrderShown(activity, "797.00");
        // Placing the order leaves the backend cart with zero products.
        assertEquals(0, AppTest.<CustomerCartResponseModel<AlbumConfigurationModel>>fetch(APIResponseCustomer::getCustomerCart).getCart().getTotalProducts());
    }

    /** Turning the phone keeps the checkout: its cart, the screen shown, the steps behind it and the placed order. */
    @Test
    public void turningThePhoneKeepsTheCheckout() {
        ActivityController<CheckoutActivity> controller = checkoutReady();
        // Recreated on the payment list, which must come back at that step.
        waitFor(controller.get(), CheckoutPaymentMethodFragment.class);
        controller.recreate();
        pay(controller.get(), "Pago con PayPal");
        controller.recreate();
        CheckoutActivity activity = controller.get();
        View overview = waitFor(activity, CheckoutOverviewFragment.class);
        // 748 = 500 gift card + 99 bag + 149 delivery: the same cart, kept across both
        // recreations.
        waitUntil(() -> textOf(overview, R.id.totalTextView).equals("$748.00"));
        // The overview's label spells Paypal with a lower-case p, unlike the payment row.
        assertEquals("Pago con Paypal", textOf(overview, R.id.paymentMethodDetailTextField));

        PayPalNativeCheckoutClient.approveNextCheckout();
        click(overview.findViewById(R.id.placeOrderButton));
        waitFor(activity, OrderSuccessFragment.class);
        // Recreated on the success screen, which must still show the placed order.
        controller.recreate();
        assertPaidOrderShown(controller.get(), "748.00");
        // Back is sent as a key event to the recreated activity.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void payPal() {
        CheckoutActivity activity = checkoutReady().get();
        View overview = pay(activity, "Pago con PayPal");
        assertEquals("Pago con Paypal", textOf(overview, R.id.paymentMethodDetailTextField));
        assertEquals("$748.00", textOf(overview, R.id.totalTextView));

        // PayPal's stand-in answers unpaid (the buyer cancels): no order, the button works again.
        click(overview.findViewById(R.id.placeOrderButton));
        // The button is enabled again once the unapproved payment ends.
        waitUntil(() -> overview.findViewById(R.id.placeOrderButton).isEnabled());
        // The loading overlay must be hidden again as well.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingConstraintLayout).getVisibility());
        assertTrue(orders().isEmpty());

        // The buyer approves the next checkout: the order is placed paid and its number shown.
        PayPalNativeCheckoutClient.approveNextCheckout();
        click(overview.findViewById(R.id.placeOrderButton));
        assertPaidOrderShown(activity, "748.00");
    }

    @Test
    public void paymentResults() {
        CheckoutActivity activity = checkoutReady("tok_visa_0002").get();

        // A card the bank declines: the backend's message in an alert, no order.
        View declined = pay(activity, "0002");
        click(declined.findViewById(R.id.placeOrderButton));
        waitUntil(() -> dialogView(activity, AlertDialogFragment.class) != null);
        assertEquals("Tu tarjeta fue rechazada por el banco.",
                textOf(dialogView(activity, AlertDialogFragment.class), R.id.descriptionTextView));
        // The button stays usable so the buyer can try another method.
        assertTrue(declined.findViewById(R.id.placeOrderButton).isEnabled());
        assertTrue(orders().isEmpty());
        // Closing the alert returns to the overview.
        click(dialogView(activity, AlertDialogFragment.class).findViewById(R.id.initButton));

        // OXXO: the backend places the order unpaid and answers the reference to pay at the store.
        click(declined.findViewById(R.id.paymentMethodEditButton));
        View oxxo = pay(activity, "Pago en OXXO");
        assertEquals("Pago en OXXO", textOf(oxxo, R.id.paymentMethodDetailTextField));
        click(oxxo.findViewById(R.id.placeOrderButton));
        View success = waitFor(activity, OrderSuccessFragment.class);
        assertEquals("Tu número de referencia de OXXO Pay es", textOf(success, R.id.numberOrderMessageLabel));
        // The reference is 93 followed by twelve digits, fourteen in all.
        assertTrue(textOf(success, R.id.orderNumberTextView).matches("93\\d{12}"));
        // The instructions print the total with one decimal, as 748.0.
        assertTrue(textOf(success, R.id.instructionsTextView).contains("(MXN $748.0)"));
        List<OrderItemModel> orders = orders();
        // An OXXO order waits for payment at the store.
        assertEquals("pending_payment", orders.get(0).getStatus());
        assertEquals("748.00", orders.get(0).getGrandTotal());
    }

    @Test
    public void orderSuccess() {
        // tok_visa_4242 gives the card shown as 4242.
        CheckoutActivity activity = checkoutReady("tok_visa_4242").get();
        click(pay(activity, "4242").findViewById(R.id.placeOrderButton));
        View success = waitFor(activity, OrderSuccessFragment.class);
        String orderId = orders().get(0).getId();
        assertEquals("PX" + orderId, textOf(success, R.id.orderNumberTextView));
        // Card orders show no payment instructions.
        assertEquals(View.GONE, success.findViewById(R.id.instructionsTextView).getVisibility());
        // The referral text loads after the screen is shown.
        waitUntil(() -> textOf(success, R.id.recommendsTextView).equals("¡Recoméndanos y gana $100 pixypesos!"));

        // Share: the referral code with its discount, through a chooser.
        click(success.findViewById(R.id.shareLinkButton));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser, whose wrapped intent carries the text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String code = AppTest.<WalletModel>fetch(APIResponseCustomer::getCustomerWallet).getReferralCode();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The message must name the discount and quote the customer's referral code, read from the
        // wallet.
        assertTrue(text, text.contains("Te regalo $150 pesos OFF") && text.contains("\"" + code + "\""));

        // Back leaves checkout, through the in-app review when Play has one to show.
        click(success.findViewById(R.id.backButton));
        waitUntil(activity::isFinishing);
    }

    /** Coupon, wallet, quantities, delivery and deletion, each priced again by the backend; the album preview. */
    @Test
    public void overviewReprices() {
        signUp(newEmail(), "secreto123");
        setNameAndPhone("Ana López", "5512345678");
        addAddress("Casa", "MEX");
        addCard("tok_visa_4242");
        addAlbum("Vacaciones");
        addToCart(ProductType.ITEM, 2);
        // Redeems SALDO200 into the wallet, which then pays $200 of the total.
        AppTest.<GenericResponseModel>fetch(callback -> APIResponseGiftCards.redeemGiftCard(new RedeemGiftCardRequestModel(null, "SALDO200"), callback));
        CheckoutActivity activity = openCheckout();
        View addresses = waitFor(activity, CheckoutShippingAddressFragment.class);
        waitUntil(() -> shows(addresses, "Casa"));
        click(row(addresses, "Casa").findViewById(R.id.optionSelectedButton));
        click(addresses.findViewById(R.id.nextButton));
        View overview = pay(activity, "4242");
        // Subtotal 598 = 499 album + 99 bag; total 547 = 598 - 200 wallet + 149 delivery.
        assertEquals("$598.00", textOf(overview, R.id.subtotalTextView));
        assertEquals("- $200.00", textOf(overview, R.id.walletDiscountTextView));
        assertEquals("$547.00", textOf(overview, R.id.totalTextView));

        // A coupon takes the wallet's place.
        ((EditText) overview.findViewById(R.id.voucherEditText)).setText("PIXY100");
        click(overview.findViewById(R.id.applyVoucherTextView));
        // With the coupon the wallet pays nothing: 598 - 100 + 149 = 647.
        waitUntil(() -> textOf(overview, R.id.totalTextView).equals("$647.00"));
        assertEquals("Cupón (PIXY100)", textOf(overview, R.id.voucherTextView));
        assertEquals("-100.00", textOf(overview, R.id.voucherPriceTextView));
        assertEquals("- $0.00", textOf(overview, R.id.walletDiscountTextView));

        // A second album.
        click(row(overview, "Vacaciones").findViewById(R.id.addTextView));
        // A second album adds 499: subtotal 1,097 and total 1,097 - 100 + 149 = 1,146.
        waitUntil(() -> textOf(overview, R.id.totalTextView).equals("$1,146.00"));
        assertEquals("$1,097.00", textOf(overview, R.id.subtotalTextView));

        // Express delivery.
        click(overview.findViewById(R.id.deliveryEditButton));
        View delivery = waitFor(activity, CheckoutDeliveryFragment.class);
        waitUntil(() -> shows(delivery, "6-7 días hábiles"));
        click(delivery, "6-7 días hábiles");
        click(delivery.findViewById(R.id.nextButton));
        View express = waitFor(activity, CheckoutOverviewFragment.class);
        // Express raises delivery by 100, from 149 to 249, so the total is 1,246.
        waitUntil(() -> textOf(express, R.id.totalTextView).equals("$1,246.00"));
        assertEquals("Express", textOf(express, R.id.estimatedDeliveryTypeTextView));

        // Deleting the bag reloads the cart as saved (one album) and prices it again: below the
        // coupon's minimum, so the wallet pays instead.
        click(row(express, "Bolsa de tela").findViewById(R.id.deleteImageButton));
        // One album at 499 is below the coupon's 500 minimum, so the wallet pays 200 instead: 499
        // - 200 + 249 = 548.
        waitUntil(() -> textOf(express, R.id.totalTextView).equals("$548.00"));
        assertFalse(shows(express, "Bolsa de tela"));
        // The coupon's removal is reported by a toast.
        assertEquals("El cupón PIXY100 requiere una compra mínima de $500.", ShadowToast.getTextOfLatestToast());

        click(row(express, "Vacaciones").findViewById(R.id.previewContainerLayout));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is opened with CHECKOUT_PREVIEW set true.
        assertTrue(preview.getBooleanExtra("CHECKOUT_PREVIEW", false));
    }

    /** Outside Mexico only albums ship; with nothing to ship no order is sent, and it can be placed once the address changes. */
    @Test
    public void outsideMexico() {
        signUp(newEmail(), "secreto123");
        setNameAndPhone("Ana López", "5512345678");
        // Both addresses are saved; the USA one is picked first.
        addAddress("Casa USA", "USA");
        addAddress("Casa", "MEX");
        addCard("tok_visa_4242");
        addAlbum("Vacaciones");
        addToCart(ProductType.ITEM, 2);
        CheckoutActivity activity = openCheckout();
        View addresses = waitFor(activity, CheckoutShippingAddressFragment.class);
        waitUntil(() -> shows(addresses, "Casa USA"));
        click(row(addresses, "Casa USA").findViewById(R.id.optionSelectedButton));
        click(addresses.findViewById(R.id.nextButton));
        // Leaving with a USA address warns that some products are not available.
        assertEquals("¡Productos NO Disponibles!", textOf(dialogView(activity, AlertDialogFragment.class), R.id.titleTextView));
        click(dialogView(activity, AlertDialogFragment.class).findViewById(R.id.initButton));
        View payment = waitFor(activity, CheckoutPaymentMethodFragment.class);
        waitUntil(() -> shows(payment, "4242"));
        // OXXO is not offered for this address.
        assertFalse(shows(payment, "Pago en OXXO"));
        View overview = pay(activity, "4242");
        // A second warning opens on reaching the overview.
        assertEquals("No disponible para envío", textOf(dialogView(activity, AlertDialogFragment.class), R.id.titleTextView));
        click(dialogView(activity, AlertDialogFragment.class).findViewById(R.id.initButton));
        // Only the $499 album ships abroad, so the $898 total leaves $399 for international
        // delivery.
        waitUntil(() -> textOf(overview, R.id.totalTextView).equals("$898.00"));
        assertEquals("Internacional", textOf(overview, R.id.estimatedDeliveryTypeTextView));

        // Without the album nothing ships here: the bag is listed apart and no order is sent.
        click(row(overview, "Vacaciones").findViewById(R.id.deleteButton));
        // With the album deleted nothing can ship here, so the total is zero.
        waitUntil(() -> textOf(overview, R.id.totalTextView).equals("$0.00"));
        assertTrue(shows(overview.findViewById(R.id.notAvailableRecyclerView), "Bolsa de tela"));
        click(overview.findViewById(R.id.placeOrderButton));
        // The button stays enabled, and no order reaches the backend.
        assertTrue(overview.findViewById(R.id.placeOrderButton).isEnabled());
        assertTrue(orders().isEmpty());

        // With the Mexican address the bag ships.
        click(overview.findViewById(R.id.addressEditButton));
        View list = waitFor(activity, CheckoutShippingAddressFragment.class);
        waitUntil(() -> shows(list, "Casa USA"));
        // The Mexican address is picked by its address line, which no other row shows.
        click(row(list, "Av. Reforma 10, Centro, Ciudad de México, CDMX, C.P. 06000, México").findViewById(R.id.optionSelectedButton));
        click(list.findViewById(R.id.nextButton));
        View mexico = waitFor(activity, CheckoutOverviewFragment.class);
        // With the Mexican address the bag ships: 99 + 149 = 248.
        waitUntil(() -> textOf(mexico, R.id.totalTextView).equals("$248.00"));
        click(mexico.findViewById(R.id.placeOrderButton));
        waitFor(activity, OrderSuccessFragment.class);
        // The placed order's grand total matches the overview.
        assertEquals("248.00", orders().get(0).getGrandTotal());
    }
}
