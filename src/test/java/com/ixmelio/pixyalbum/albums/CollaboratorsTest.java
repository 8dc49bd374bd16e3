package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.fragments.CollaborativeInfoFragment;
import com.ixmelio.pixyalbum.fragments.CollaboratorListFragment;
import com.ixmelio.pixyalbum.models.CollaboratorDataModel;
import com.ixmelio.pixyalbum.models.CollaboratorRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** J9: the owner invites, re-roles and removes collaborators from the album's settings, and reads how collaboration works. */
public class CollaboratorsTest extends AlbumsTestBase {

    @Test
    public void managesCollaborators() {
        String friend = newEmail();
        signUp(friend, "secreto123");
        signUp(newEmail(), "secreto123");
        String album = createAlbum("Cumpleaños", 4, 30);
        invite(album, friend, "writer");
        AlbumDetailActivity detail = openAlbum(album).get();
        detail.findViewById(R.id.personalizeImageButton).performClick();
        waitUntil(() -> findTextContaining(detail, "Tú y uno más") != null);
        click(detail, "Tú y uno más");
        waitUntil(() -> shown(detail) instanceof CollaboratorListFragment && findTextContaining(detail, "(Tú)") != null);
        View list = shown(detail).requireView();

        // Invite a reader by e-mail: the role must be chosen first.
        String guest = newEmail();
        ((TextInputLayout) list.findViewById(R.id.nameTextInputLayout)).getEditText().setText("Memo");
        ((TextInputLayout) list.findViewById(R.id.emailTextInputLayout)).getEditText().setText(guest);
        list.findViewById(R.id.addCollaboratorButton).performClick();
        assertEquals("Por favor selecciona un rol para el colaborador", ShadowToast.getTextOfLatestToast());
        Spinner role = list.findViewById(R.id.roleSpinner);
        role.setSelection(2);
        idle();
        list.findViewById(R.id.addCollaboratorButton).performClick();
        waitUntil(() -> "reader".equals(roles(album).get(guest)));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);

        // The friend becomes a reader through the row's spinner, and an editor again: the row
        // now holds the new role, so changing it back is sent too.
        // The real spinner reports a pick once, on layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            for (String newRole : new String[]{"reader", "writer"}) {
                waitForAnswers();
                ((Spinner) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.roleSpinner)).setSelection(newRole.equals("reader") ? 1 : 0);
                idle();
                waitForAnswers();
                assertEquals(newRole, roles(album).get(friend));
            }
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }

        // The guest is removed after confirming.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.deleteCollaboratorButton).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !roles(album).containsKey(guest) && rows.getAdapter().getItemCount() == 2);

        // How collaboration works, and back to the list.
        click(detail, "¿Cómo funcionan");
        waitUntil(() -> shown(detail) instanceof CollaborativeInfoFragment);
        shown(detail).requireView().findViewById(R.id.doneButton).performClick();
        waitUntil(() -> shown(detail) instanceof CollaboratorListFragment);
        assertTrue(roles(album).containsKey(friend));
    }

    /** E-mail to role of the album's people, as the backend holds them. */
    private static Map<String, String> roles(String album) {
        ArrayList<CollaboratorDataModel> people = fetch(callback -> APIResponseAlbums.getAlbumCollaboratorList(
                new CollaboratorRequestModel(null, album, null, null, null), callback));
        Map<String, String> roles = new HashMap<>();
        people.forEach(person -> roles.put(person.getEmail(), person.getRole()));
        return roles;
    }
}
