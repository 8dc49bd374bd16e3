/*
 * Opens "Mis tarjetas" and the card form, then submits the form repeatedly, fixing one field each
 * time, to show that it reports one error at a time in a fixed order. A number that passes the
 * form but fails the payment provider's check must end in a toast. A valid card is then listed on
 * screen and in the "customer/cards/" data, and deleted through a confirmation dialog. Finally the
 * activity is recreated with the form open, and the same form adds the card.
 */
package com.ixmelio.pixyalbum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.MyWalletActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: a card is added through the card form, listed, and deleted. */
public class SavedCardsTest extends AccountTestBase {

    @Test
    public void addListAndDeleteCard() {
        MainActivity main = openAccount(newEmail(), "Ana López");
        ActivityController<MyWalletActivity> controller = openRowController(main, "Mis tarjetas", MyWalletActivity.class);
        MyWalletActivity screen = controller.get();
        waitUntil(() -> screen.findViewById(R.id.button_create_card) != null);
        screen.findViewById(R.id.button_create_card).performClick();
        idle();
        assertNotNull(findText(screen, "Agregar tarjeta"));

        // The form's checks, in order: an empty field, then the number, expiry and CVC.
        screen.findViewById(R.id.createCardButton).performClick();
        // With every field empty, only the holder's error is asserted, because it is the first
        // check made.
        assertEquals("El campo Nombre del titular está vacío", error(screen, R.id.cardHolderTextInput));
        type(screen, R.id.cardHolderTextInput, "ANA LOPEZ");
        // Each value is wrong: twelve digits, month 13 and a two-digit CVC. Fixing them one at a
        // time shows the number, expiry and CVC errors in turn.
        type(screen, R.id.cardNumberTextInput, "4242 4242 4242");
        type(screen, R.id.cardExpirationTextInput, "13/30");
        type(screen, R.id.cardCvcTextInput, "12");
        screen.findViewById(R.id.createCardButton).performClick();
        assertEquals("Número de tarjeta no válido", error(screen, R.id.cardNumberTextInput));
        type(screen, R.id.cardNumberTextInput, "4242 4242 4242 4242");
        screen.findViewById(R.id.createCardButton).performClick();
        assertEquals("Fecha de vencimiento no válida (MM/AA)", error(screen, R.id.cardExpirationTextInput));
        type(screen, R.id.cardExpirationTextInput, "12/40");
        screen.findViewById(R.id.createCardButton).performClick();
        assertEquals("CVC no válido", error(screen, R.id.cardCvcTextInput));

        // The payment provider refuses a number that fails its check.
        type(screen, R.id.cardNumberTextInput, "4242 4242 4242 4241");
        type(screen, R.id.cardCvcTextInput, "123");
        screen.findViewById(R.id.createCardButton).performClick();
        idle();
        assertEquals("El número de tarjeta no es válido.", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.cardNumberTextInput, "4242 4242 4242 4242");
        screen.findViewById(R.id.createCardButton).performClick();
        waitUntil(() -> findText(screen, "**** **** **** 4242") != null);
        assertNotNull(findText(screen, "ANA LOPEZ"));
        // The stored card holds the token, brand, last four digits and holder name, with no full
        // number.
        assertEquals("[{\"token_id\":\"tok_visa_4242_ANA LOPEZ\",\"brand\":\"visa\",\"last_four\":\"4242\",\"name\":\"ANA LOPEZ\"}]",
                data(post("customer/cards/", "{}")).toString());

        screen.findViewById(R.id.deleteCardImageView).performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion is asynchronous, so the test waits until the masked number is gone before
        // checking that the backend list is empty.
        waitUntil(() -> findText(screen, "**** **** **** 4242") == null);
        assertEquals("[]", data(post("customer/cards/", "{}")).toString());
        assertNull(findText(screen, "ANA LOPEZ"));

        // Turning the phone keeps the card form, which then adds the card.
        screen.findViewById(R.id.button_create_card).performClick();
        idle();
        // The form is open when the activity is recreated, so the new instance must show it again,
        // and the card is then added through it.
        MyWalletActivity turned = controller.recreate().get();
        idle();
        assertNotNull(findText(turned, "Agregar tarjeta"));
        type(turned, R.id.cardHolderTextInput, "ANA LOPEZ");
        type(turned, R.id.cardNumberTextInput, "4242 4242 4242 4242");
        type(turned, R.id.cardExpirationTextInput, "12/40");
        type(turned, R.id.cardCvcTextInput, "123");
        turned.findViewById(R.id.createCardButton).performClick();
        waitUntil(() -> findText(turned, "**** **** **** 4242") != null);
    }
}
