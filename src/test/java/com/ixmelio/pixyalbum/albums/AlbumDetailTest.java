package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.collections.AddPhotosToCollectionRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomerCollections;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J5: the album's detail shows its pages and follows the locks other collaborators hold in the realtime database. */
public class AlbumDetailTest extends AlbumsTestBase {

    @Test
    public void showsPagesAndFollowsCollaboratorLocks() {
        String friend = newEmail();
        String friendUid = signUp(friend, "secreto123").getUid();
        String ownerUid = signUp(newEmail(), "secreto123").getUid();
        String owner = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        String album = createAlbum("Boda", 3, 30);
        invite(album, friend, "writer");

        ActivityController<AlbumDetailActivity> screen = openAlbum(album);
        AlbumDetailActivity detail = screen.get();
        assertNotNull(findTextContaining(detail, "Boda"));
        assertNotNull(findTextContaining(detail, "3 / 30"));
        assertEquals("Pasta dura - Mediano", ((TextView) detail.findViewById(R.id.configurationTextView)).getText().toString());
        // The title starts clear of the close button, the logo before it hidden.
        assertTrue(detail.findViewById(R.id.configurationTextView).getLeft() >= detail.findViewById(R.id.toolbar_button_close).getRight());
        assertEquals(ownerUid, value(album, "collaborator_" + ownerUid));

        // The friend starts adding photos on their phone: adding is locked here.
        albumNode(album).child("message_adding").setValue(friendUid);
        idle();
        View add = detail.findViewById(R.id.addContainerLayout);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.disableAddContainerLayout).getVisibility());
        add.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Algún colaborador"));

        // The friend saves a new page: the screen reloads it; the lock released, adding is free again.
        signIn(friend);
        ArrayList<PhotoModel> photos = new ArrayList<>();
        PhotoModel photo = new PhotoModel();
        photo.setImageUrl(System.getProperty("pixyalbum.api.url") + "files/social-2.png");
        photo.setIndex(3);
        photos.add(photo);
        AppTest.<ArrayList<PhotoModel>>fetch(callback -> APIResponseCustomerCollections.addPagesToUserCollection(new AddPhotosToCollectionRequestModel(null, album, null, photos), callback));
        signIn(owner);
        albumNode(album).child("message_adding").setValue(friendUid + "__updated");
        waitUntil(() -> findTextContaining(detail, "4 / 30") != null);
        albumNode(album).child("message_adding").removeValue();
        idle();
        assertEquals(View.GONE, detail.findViewById(R.id.disableAddContainerLayout).getVisibility());

        // Leaving the screen takes this customer off the album's node.
        screen.pause().stop().destroy();
        idle();
        assertNull(value(album, "collaborator_" + ownerUid));
    }

    private static Object value(String album, String key) {
        DataSnapshot snapshot = await(albumNode(album).get());
        return snapshot.child(key).getValue();
    }
}
