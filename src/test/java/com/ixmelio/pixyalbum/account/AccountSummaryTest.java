/*
 * Checks that the account tab of a newly signed-up customer named Ana López shows that name, the
 * new e-mail, each menu row and the version label.
 */
package com.ixmelio.pixyalbum.account;

import static org.junit.Assert.assertNotNull;

import com.ixmelio.pixyalbum.activities.MainActivity;

import org.junit.Test;

/** Job 1: the account tab shows the customer's name, e-mail and the menu rows. */
public class AccountSummaryTest extends AccountTestBase {

    @Test
    public void accountTabShowsCustomerAndMenu() {
        String email = newEmail();
        MainActivity activity = openAccount(email, "Ana López");
        for (String text : new String[]{"Ana López", email, "Cambiar correo electrónico", "Cambiar contraseña", "Pixypesos",
                "Historial", "Mis tarjetas", "Mis direcciones", "Promociones", "Versión 12.0.1"}) {
            // The text doubles as the failure message, so a failure names the missing string.
            assertNotNull(text, findText(activity, text));
        }
    }
}
