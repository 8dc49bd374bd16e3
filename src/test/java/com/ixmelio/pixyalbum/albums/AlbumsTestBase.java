package com.ixmelio.pixyalbum.albums;

import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.models.CollaboratorRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the album tests: customers signed in again, collaborators invited, the album's realtime node and dialogs. */
abstract class AlbumsTestBase extends AppTest {

    /** Lets answers still on their way arrive: idles the main looper for half a second. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The window of the dialog shown last. */
    protected static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Signs in again a customer signed up before. */
    protected static void signIn(String email) {
        await(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secreto123"));
    }

    /** Invites the e-mail to the album with the role, as the album's owner signed in now. */
    protected static void invite(String album, String email, String role) {
        AppTest.<GenericSuccesMessageResponseModel>fetch(callback -> APIResponseAlbums.addAlbumCollaborator(
                new CollaboratorRequestModel(null, album, email, null, role), callback));
    }

    /** The album's node in the realtime database. */
    protected static DatabaseReference albumNode(String album) {
        return FirebaseDatabase.getInstance().getReference().child("album").child(album);
    }
}
