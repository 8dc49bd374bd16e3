/*
 * Drives the profile screen through an e-mail change and a password change, and checks each result
 * outside the UI. Each test opens an account, taps a row of the account tab to reach
 * MyProfileActivity, and first shows that a mismatched repeat field is caught on screen. It then
 * submits valid input and waits for the "Listo" dialog, whose positive button finishes the screen.
 * The customer record is read back with a post to "me/", and the sign-in account is checked by
 * signing out and signing in again. A third test opens the account with a null e-mail and checks
 * that the loader is hidden after a password attempt.
 */
package com.ixmelio.pixyalbum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.MyProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 4: the e-mail is changed on the customer and its sign-in account, the password on the account. */
public class ChangeEmailPasswordTest extends AccountTestBase {

    @Test
    public void changeEmail() {
        String oldEmail = newEmail();
        MainActivity main = openAccount(oldEmail, "Ana López");
        MyProfileActivity screen = openRow(main, "Cambiar correo electrónico", MyProfileActivity.class);
        String email = newEmail();

        type(screen, R.id.inputLayoutNewEmail, email);
        // The repeat field differs only by a prefix, so the click stops at the on-screen check.
        // The error is asserted right away with no wait, because no server call is made.
        type(screen, R.id.inputLayoutRepeatNewEmail, "otro" + email);
        screen.findViewById(R.id.buttonChangeEmail).performClick();
        assertEquals("Tu nuevo correo electrónico no coincide", error(screen, R.id.inputLayoutRepeatNewEmail));

        type(screen, R.id.inputLayoutRepeatNewEmail, email);
        screen.findViewById(R.id.buttonChangeEmail).performClick();
        // The change is answered asynchronously, so the test waits for any alert dialog before it
        // asserts.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Listo", shadowOf(done).getTitle().toString());
        // The new address must reach the backend's customer record as well as the screen.
        assertTrue(post("me/", "{}").contains("\"email\":\"" + email + "\""));
        // "Listo" leaves the screen.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());

        // The new address signs in; the old one no longer does.
        FirebaseAuth.getInstance().signOut();
        await(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, PASSWORD));
        // The old address is expected to fail, so it is not passed to await, which would fail the
        // test. The test only waits for the task to complete and then checks that it did not
        // succeed.
        Task<AuthResult> old = FirebaseAuth.getInstance().signInWithEmailAndPassword(oldEmail, PASSWORD);
        waitUntil(old::isComplete);
        assertFalse(old.isSuccessful());
    }

    @Test
    public void changePassword() {
        String email = newEmail();
        MainActivity main = openAccount(email, "Ana López");
        MyProfileActivity screen = openRow(main, "Cambiar contraseña", MyProfileActivity.class);

        // The current password is wrong, and the repeat differs from the new one by its last
        // character. The mismatch error must appear before any reauthentication is attempted.
        type(screen, R.id.inputLayoutCurrentPassword, "equivocada");
        type(screen, R.id.inputLayoutNewPassword, "nueva12345");
        type(screen, R.id.inputLayoutRepeatNewPassword, "nueva1234");
        screen.findViewById(R.id.buttonChangePassword).performClick();
        assertEquals("Tu nueva contraseña no coincide", error(screen, R.id.inputLayoutRepeatNewPassword));

        // A wrong current password fails the reauthentication.
        type(screen, R.id.inputLayoutRepeatNewPassword, "nueva12345");
        screen.findViewById(R.id.buttonChangePassword).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Oups!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Dismissing the dialog and resetting the shadow clears the latest dialog. Otherwise the
        // next wait would see this "Oups!" dialog and pass at once.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();

        type(screen, R.id.inputLayoutCurrentPassword, PASSWORD);
        screen.findViewById(R.id.buttonChangePassword).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Listo", shadowOf(done).getTitle().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());

        FirebaseAuth.getInstance().signOut();
        // Signing in with "nueva12345" shows that the new password reached the sign-in account,
        // not only the form.
        await(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "nueva12345"));
    }

    @Test
    public void anonymousCustomerIsNotLeftUnderTheLoader() {
        MainActivity main = openAccount(null, "Invitado");
        MyProfileActivity screen = openRow(main, "Cambiar contraseña", MyProfileActivity.class);
        type(screen, R.id.inputLayoutCurrentPassword, "algo");
        type(screen, R.id.inputLayoutNewPassword, "nueva12345");
        type(screen, R.id.inputLayoutRepeatNewPassword, "nueva12345");
        screen.findViewById(R.id.buttonChangePassword).performClick();
        idle();
        // The loader must end GONE after the click settles. If it were still visible, the screen
        // would stay blocked under it.
        assertEquals(View.GONE, screen.findViewById(R.id.loadingConstraintLayout).getVisibility());
    }
}
