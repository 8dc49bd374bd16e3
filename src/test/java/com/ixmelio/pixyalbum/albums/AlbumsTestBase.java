package com.ixmelio.pixyalbum.albums;

import android.content.Intent;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.models.CollaboratorRequestModel;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductResponseModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the album tests: a signed-in customer on the main screen, albums made and read on the backend. */
abstract class AlbumsTestBase extends AppTest {

    /** Signs up a new customer and opens the main screen on its home tab, as the start does for a signed-in user. */
    protected MainActivity openMain() {
        signUp(newEmail(), "secreto123");
        return showMain();
    }

    /** Opens the main screen for the customer signed in now. */
    protected MainActivity showMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.loadingConstraintLayout).getVisibility() == View.GONE
                && findTextContaining(main, "Pixyalbum") != null);
        return main;
    }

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

    /** The album as the backend now holds it, read through the app's own service. */
    protected static CollectionModel albumOnBackend(String id) {
        return fetch(callback -> APIResponseCustomerProducts.getCustomerProductDetailAlbum(new CustomerProductRequestModel(null, id, "album"), callback));
    }

    /** Creates, as the signed-in customer, a medium hard-cover 30-page album with one page per photo. */
    protected static String createAlbum(String title, int photos) {
        List<PhotoModel> list = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            PhotoModel photo = new PhotoModel();
            photo.setIndex(i);
            photo.setImageUrl(System.getProperty("pixyalbum.api.url") + "files/social-" + (i % 6 + 1) + ".png");
            photo.setSource("quotes");
            photo.setSourceId("q-" + i);
            list.add(photo);
        }
        CreateCustomerProductRequestModel<List<String>> request = new CreateCustomerProductRequestModel<>(null, list, "album", title, true,
                List.of("1", "11", "14"), "border");
        CreateCustomerProductResponseModel created = fetch(callback -> APIResponseCustomerProducts.createUserProduct(request, callback));
        return created.getId();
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

    /** Opens the album's detail screen with the intent the projects list starts it with, once its pages show. */
    protected static ActivityController<AlbumDetailActivity> openAlbum(String album) {
        AlbumDataSingleton.getInstance().setCollectionIdentifier(album);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class).putExtra("collection_id", album);
        ActivityController<AlbumDetailActivity> controller = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup();
        AlbumDetailActivity detail = controller.get();
        waitUntil(() -> detail.findViewById(R.id.loadingConstraintLayout).getVisibility() == View.GONE
                && findTextContaining(detail, " / ") != null);
        return controller;
    }

    /** The album's node in the realtime database. */
    protected static DatabaseReference albumNode(String album) {
        return FirebaseDatabase.getInstance().getReference().child("album").child(album);
    }
}
