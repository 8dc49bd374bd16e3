/*
 * Opens the account tab for a new account whose name is null, answers the name dialog that opens
 * on its own, then edits the name through the edit button. answerNameDialog fills the first
 * EditText in the latest dialog and confirms it. Each name is checked on screen and in the
 * customer record returned by "me/".
 */
package com.ixmelio.pixyalbum.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the name is asked for when it is empty, and changed with the edit icon. */
public class EditNameTest extends AccountTestBase {

    @Test
    public void emptyNameIsAskedForThenEdited() {
        MainActivity activity = openAccount(newEmail(), null);

        // No name yet: the account tab asks for it at once.
        answerNameDialog("Luisa Pérez");
        // The name is saved asynchronously, so the test waits for it on screen before reading it
        // back from the backend.
        waitUntil(() -> findText(activity, "Luisa Pérez") != null);
        assertTrue(post("me/", "{}").contains("\"name\":\"Luisa Pérez\""));

        activity.findViewById(R.id.editUsernameButton).performClick();
        idle();
        answerNameDialog("Luisa Pérez Gómez");
        waitUntil(() -> findText(activity, "Luisa Pérez Gómez") != null);
        assertTrue(post("me/", "{}").contains("\"name\":\"Luisa Pérez Gómez\""));
    }

    /**
     * Uses whatever dialog was shown last, so it must be called right after the dialog opens. The
     * cast requires an androidx AlertDialog, and the assertions fail if no dialog is showing.
     */
    private static void answerNameDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        EditText field = findEditText(dialog.getWindow().getDecorView());
        assertNotNull(field);
        field.setText(name);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Searches depth-first and returns the first EditText in child order, or null if the view tree
     * holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
