/*
 * Walks one customer's address book end to end on the addresses screen reached from the account
 * tab. It covers form validation, two creations, an edit, choosing a preferred address, deleting
 * one, and rotating the phone with the form open. Each step waits on visible text, a toast or the
 * backend's address list, which is read with a customer/addresses/ post. The helpers find a row by
 * its text, tap an option in that row's dialog and confirm prompts, and openNewForm also checks
 * the form's prefilled receiver and country list.
 */
package com.ixmelio.pixyalbum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.MyAddressesActivity;
import com.ixmelio.pixyalbum.fragments.CreateAddressFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: addresses are created, edited, made preferred and deleted. */
public class AddressesTest extends AccountTestBase {

    @Test
    public void createEditPreferAndDeleteAddresses() {
        MainActivity main = openAccount(newEmail(), "Ana López");
        ActivityController<MyAddressesActivity> controller = openRowController(main, "Mis direcciones", MyAddressesActivity.class);
        MyAddressesActivity screen = controller.get();
        waitUntil(() -> screen.findViewById(R.id.buttonCreateNewAddress) != null);

        openNewForm(screen);
        // With the form empty, the first error raised is on the address name field.
        screen.findViewById(R.id.create_addres_button).performClick();
        assertEquals("El campo Nombre de la dirección (Casa, Oficina...) está vacío", error(screen, R.id.name_text_input));
        // The four-digit zip 7200 fills every other field, so the zip field is the next one
        // rejected.
        fill(screen, "Casa", "Av. Juárez", "7200");
        screen.findViewById(R.id.create_addres_button).performClick();
        assertEquals("Código postal no válido", error(screen, R.id.zip_code_text_input));
        type(screen, R.id.zip_code_text_input, "72000");
        // An 8-digit receiver phone is rejected; the 10-digit one below is accepted.
        type(screen, R.id.clientPhoneTextInput, "22212345");
        screen.findViewById(R.id.create_addres_button).performClick();
        assertEquals("El campo teléfono de quien recibe debe tener 10 dígitos", error(screen, R.id.clientPhoneTextInput));
        type(screen, R.id.clientPhoneTextInput, "2221234567");
        screen.findViewById(R.id.create_addres_button).performClick();
        // The row text is street, number, colony, city, state, "C.P." plus the zip, then the
        // country. fill always uses 12, Centro and Puebla, Puebla, so only the street and zip
        // differ between the two addresses.
        waitUntil(() -> findText(screen, "Av. Juárez 12, Centro, Puebla, Puebla, C.P. 72000, México") != null);

        openNewForm(screen);
        fill(screen, "Oficina", "Reforma", "06600");
        screen.findViewById(R.id.create_addres_button).performClick();
        waitUntil(() -> findText(screen, "Reforma 12, Centro, Puebla, Puebla, C.P. 06600, México") != null);

        // Edit: the form comes filled in and saves over the same address.
        options(screen, "Oficina", R.id.editAddress);
        // The edit form counts as loaded only when it shows the stored street and both countries.
        waitUntil(() -> "Reforma".equals(text(screen, R.id.street_text_input))
                && ((Spinner) screen.findViewById(R.id.countrySpinner)).getCount() == 2);
        type(screen, R.id.street_text_input, "Paseo de la Reforma");
        screen.findViewById(R.id.create_addres_button).performClick();
        waitUntil(() -> findText(screen, "Paseo de la Reforma 12, Centro, Puebla, Puebla, C.P. 06600, México") != null);

        options(screen, "Oficina", R.id.setDefaultAddresButton);
        confirm();
        waitUntil(() -> "La dirección ha sido definida como predeterminada".equals(ShadowToast.getTextOfLatestToast()));
        // After the change the backend lists Oficina first, and there are still exactly two
        // addresses, so the edit saved over the old one instead of adding a new one.
        JsonArray addresses = data(post("customer/addresses/", "{\"device\":\"android\"}")).getAsJsonArray();
        assertEquals("Oficina", addresses.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(2, addresses.size());

        options(screen, "Casa", R.id.deleteAddresButton);
        confirm();
        waitUntil(() -> findText(screen, "Casa") == null);
        // The list is emptied while it reloads.
        waitForAnswers();
        assertNotNull(findText(screen, "Oficina"));
        assertEquals(1, data(post("customer/addresses/", "{\"device\":\"android\"}")).getAsJsonArray().size());

        // Turning the phone keeps the new address form, and its title.
        openNewForm(screen);
        // recreate rebuilds the activity as a rotation would; the same form fragment and its title
        // must be shown again once loading ends.
        MyAddressesActivity turned = controller.recreate().get();
        waitLoaded(turned);
        assertTrue(shown(turned) instanceof CreateAddressFragment);
        assertNotNull(findText(turned, "Agregar nueva dirección"));
    }

    /** The form gets the countries and, for a new address, the customer's name as receiver. */
    private static void openNewForm(MyAddressesActivity screen) {
        screen.findViewById(R.id.buttonCreateNewAddress).performClick();
        // Waits for the two countries and for the receiver name, which is filled from the customer
        // created by openAccount.
        waitUntil(() -> ((Spinner) screen.findViewById(R.id.countrySpinner)).getCount() == 2
                && "Ana López".equals(text(screen, R.id.client_name_text_input)));
    }

    private static void fill(MyAddressesActivity screen, String name, String street, String zip) {
        type(screen, R.id.name_text_input, name);
        type(screen, R.id.street_text_input, street);
        type(screen, R.id.no_ext_text_input, "12");
        type(screen, R.id.colony_text_input, "Centro");
        type(screen, R.id.city_text_input, "Puebla");
        type(screen, R.id.state_text_input, "Puebla");
        type(screen, R.id.zip_code_text_input, zip);
        type(screen, R.id.addressReferencesTextInput, "Portón azul");
    }

    /** Opens the options of the address named name and taps one of them. */
    private static void options(MyAddressesActivity screen, String name, int option) {
        // Climbs from the matching text view to the first ancestor that holds an info button,
        // which is that address's row.
        View row = findText(screen, name);
        while (row.findViewById(R.id.infoImageButton) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.infoImageButton).performClick();
        // Idling lets the options dialog show, so getLatestAlertDialog returns it.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(option).performClick();
        idle();
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(MyAddressesActivity screen, int inputLayoutId) {
        View layout = screen.findViewById(inputLayoutId);
        // Returns null while the form is not attached, so the waitUntil conditions that poll it
        // evaluate to false instead of throwing.
        return layout == null ? null : ((com.google.android.material.textfield.TextInputLayout) layout).getEditText().getText().toString();
    }
}
