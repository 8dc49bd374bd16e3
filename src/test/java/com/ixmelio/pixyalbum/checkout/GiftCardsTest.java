/*
 * Two Robolectric tests drive the gift card screen against the backend and then read the results
 * back through the app's own API calls. openGiftCards signs up a new customer, taps the home's
 * gift card product, confirms its description dialog and waits on GiftCardsActivity until the
 * amount and design lists each show three rows. buyGiftCard checks the missing-field alert, fills
 * the form and compares the server cart with what was typed. redeemGiftCard redeems a code, checks
 * the wallet and then redeems the same code again to get a refusal. It ends by switching tabs so
 * fast that backend answers arrive for a screen that has already been replaced.
 */
package com.ixmelio.pixyalbum.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.GiftCardsActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.ProductDescriptionDialogFragment;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardModel;
import com.ixmelio.pixyalbum.models.WalletModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 and 2 of issue 10: buying a gift card into the cart and redeeming a gift card code. */
public class GiftCardsTest extends ShopTest {

    /** From the home's gift card product to GiftCardsActivity, with its amounts and designs loaded. */
    private GiftCardsActivity openGiftCards() {
        // A new email per call gives each test its own customer, so the cart and wallet figures
        // asserted later come from this test alone.
        signUp(newEmail(), "secreto123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fills its products from the backend, so clicking before the text appears would
        // find nothing.
        waitUntil(() -> shows(window(main), "Tarjeta de regalo"));
        click(window(main), "Tarjeta de regalo");
        // The description dialog stands between the home tile and the gift card screen, and its
        // initButton is what starts it.
        click(dialogView(main, ProductDescriptionDialogFragment.class).findViewById(R.id.initButton));
        GiftCardsActivity giftCards = follow(main, GiftCardsActivity.class);
        RecyclerView amounts = giftCards.findViewById(R.id.amountRecyclerView);
        RecyclerView designs = giftCards.findViewById(R.id.designRecyclerView);
        // Both lists fill from backend answers. Waiting for three rows in each keeps the later
        // clicks on the $500 chip and the second design from landing on an empty list.
        waitUntil(() -> amounts.getChildCount() == 3 && designs.getChildCount() == 3);
        return giftCards;
    }

    @Test
    public void buyGiftCard() {
        GiftCardsActivity activity = openGiftCards();
        // texts keeps tree order, so this also checks the order of the amount chips.
        assertEquals("[$300, $500, $1000]", texts(window(activity), R.id.amountTextView).toString());

        // Nothing filled in: one alert lists every missing field.
        click(activity.findViewById(R.id.placeOrderButton));
        // No wait is used here because the missing-field alert is expected right after the click,
        // with no backend answer needed.
        View alert = dialogView(activity, AlertDialogFragment.class);
        assertEquals("¡Hey espera!", ((TextView) alert.findViewById(R.id.titleTextView)).getText().toString());
        // There is one line per missing field, joined by newlines, in the order amount, design,
        // recipient name, recipient email. The message is not required.
        assertEquals("Debes ingresar un monto\nDebes seleccionar un diseño\nDebes agregar Nombre del destinatario\n"
                + "Debes agregar Email del destinatario", ((TextView) alert.findViewById(R.id.descriptionTextView)).getText().toString());
        // Dismissing it means the later wait for an AlertDialogFragment can only be met by the
        // alert that follows the order.
        click(alert.findViewById(R.id.initButton));

        // The $500 chip fills the amount; design, recipient and message complete the card.
        click(activity.findViewById(R.id.amountRecyclerView), "$500");
        // The chip copies its value into the amount field without the dollar sign.
        assertEquals("500", ((EditText) activity.findViewById(R.id.amountEditText)).getText().toString());
        // This is the row at index 1, and the stored card later reports design id "2".
        click(((RecyclerView) activity.findViewById(R.id.designRecyclerView)).getChildAt(1));
        ((EditText) activity.findViewById(R.id.recipientNameTextView)).setText("Ana");
        ((EditText) activity.findViewById(R.id.recipientEmailTextView)).setText("ana@correo.example");
        ((EditText) activity.findViewById(R.id.messageEditText)).setText("¡Feliz cumpleaños!");
        // The counter shows typed characters over a limit of 200, and the message has 18
        // characters.
        assertEquals("18/200", ((TextView) activity.findViewById(R.id.messageCountTextView)).getText().toString());
        click(activity.findViewById(R.id.placeOrderButton));
        // The order goes to the backend, so the confirmation alert only appears once its answer
        // arrives.
        waitUntil(() -> dialogView(activity, AlertDialogFragment.class) != null);
        alert = dialogView(activity, AlertDialogFragment.class);
        assertEquals("¡Se agregó al carrito!", ((TextView) alert.findViewById(R.id.descriptionTextView)).getText().toString());

        CustomerCartResponseModel<AlbumConfigurationModel> cart = fetch(APIResponseCustomer::getCustomerCart);
        assertEquals(1, cart.getCart().getTotalProducts());
        GiftCardModel card = cart.getCart().getGiftcards().get(0);
        assertEquals("2", card.getGiftCardDesignId());
        assertEquals("Ana", card.getRecipientName());
        assertEquals("ana@correo.example", card.getRecipientEmail());
        // The chip's 500 becomes the card's price of 500.0, and with a single product the cart
        // total is the same 500.0.
        assertEquals(500.0, card.getPrice(), 0.001);
        assertEquals(500.0, cart.getCart().getTotal(), 0.001);

        // Its button leaves the gift card screen.
        click(alert.findViewById(R.id.initButton));
        // The confirmation's button closes GiftCardsActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void redeemGiftCard() {
        GiftCardsActivity activity = openGiftCards();
        // The redeem tab replaces the create form inside the same activity.
        click(activity.findViewById(R.id.redeemGiftCardLayout));
        EditText code = activity.findViewById(R.id.redeemCodeEditText);
        code.setText("CANJE250");
        click(activity.findViewById(R.id.redeemButton));
        // On success the success panel becomes VISIBLE and the redeem form turns GONE.
        waitUntil(() -> activity.findViewById(R.id.redeemSuccessConstraintLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.redeemConstraintLayout).getVisibility());
        // The 250 in this text matches the wallet balance read from the server next.
        assertEquals("Se agregaron $250 Pixypesos a tu monedero.",
                ((TextView) activity.findViewById(R.id.descriptionSuccsessTextView)).getText().toString());
        WalletModel wallet = fetch(APIResponseCustomer::getCustomerWallet);
        assertEquals(250, wallet.getBalance());

        // A used code is refused with the backend's message, and the wallet stays as it is.
        click(activity.findViewById(R.id.createGiftCardLayout));
        // Going to the create tab and back gives the second attempt a fresh redeem form.
        waitLoaded(activity);
        click(activity.findViewById(R.id.redeemGiftCardLayout));
        ((EditText) activity.findViewById(R.id.redeemCodeEditText)).setText("CANJE250");
        click(activity.findViewById(R.id.redeemButton));
        waitUntil(() -> dialogView(activity, AlertDialogFragment.class) != null);
        View alert = dialogView(activity, AlertDialogFragment.class);
        assertNotNull(alert);
        // The refusal text comes from the backend's answer, and the next check shows the balance
        // is still 250.
        assertEquals("El código CANJE250 ya fue canjeado.", ((TextView) alert.findViewById(R.id.descriptionTextView)).getText().toString());
        assertEquals(250, fetch(APIResponseCustomer::getCustomerWallet).getBalance());

        // Leaving the create tab before its amounts load: the answers come to a screen that is gone.
        click(alert.findViewById(R.id.initButton));
        // performClick followed by executePendingTransactions swaps the fragments at once without
        // waiting. The create tab's requests are still in flight when the redeem tab replaces it.
        activity.findViewById(R.id.createGiftCardLayout).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.redeemGiftCardLayout).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // There are no assertions after this point, so the test passes as long as handling those
        // late answers does not throw.
        waitForAnswers();
        waitLoaded(activity);
    }
}
