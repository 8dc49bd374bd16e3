/*
 * Opens an album's detail screen, taps its name to get the rename dialog and checks the realtime
 * node that records who is renaming. That node holds the user's uid while the dialog is open, and
 * the uid followed by "__updated" after a save. A blank title is refused with an error on the
 * field, and a new title is saved to the backend and shown.
 */
package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;

import org.junit.Test;

/** J7: the album's name is changed from its detail screen, holding the rename lock meanwhile. */
public class RenameAlbumTest extends AlbumsTestBase {

    @Test
    public void renamesTheAlbum() {
        String uid = signUp(newEmail(), "secreto123").getUid();
        String album = createAlbum("Boda", 2, 30);
        AlbumDetailActivity detail = openAlbum(album).get();

        click(detail, "Boda");
        waitUntil(() -> dialogView(detail, DialogFragment.class) != null);
        View dialog = dialogView(detail, DialogFragment.class);
        assertNotNull(findTextContaining(dialog, "Edita el título"));
        // Opening the dialog writes the user's uid to message_rename, read back from the album's
        // node.
        assertEquals(uid, await(albumNode(album).get()).child("message_rename").getValue());

        // An empty title is refused; a new one is saved and shown.
        TextInputLayout caption = dialog.findViewById(R.id.caption_textimputlayout);
        // Spaces alone count as an empty title.
        caption.getEditText().setText("  ");
        dialog.findViewById(R.id.done_button).performClick();
        assertEquals("El titulo no puede estar vacío.", caption.getError().toString());
        caption.getEditText().setText("Boda de Ana y Luis");
        dialog.findViewById(R.id.done_button).performClick();
        // The detail screen shows the new name once the save has finished.
        waitUntil(() -> findTextContaining(detail, "Boda de Ana y Luis") != null);
        assertEquals("Boda de Ana y Luis", albumOnBackend(album).getName());
        assertEquals(uid + "__updated", await(albumNode(album).get()).child("message_rename").getValue());
    }
}
