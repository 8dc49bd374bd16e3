package com.ixmelio.pixyalbum.albums;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Helpers of the album tests: a signed-in customer on the main screen, and finding views by their text. */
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
                && findText(main, "Pixyalbum") != null);
        return main;
    }

    /** The view of the dialog fragment the activity shows, or null. */
    protected static View dialogView(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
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

    /** Builds the activity the given one started last, with the same intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        idle();
        return controller.get();
    }

    /** The first shown view whose text contains the given text, searching every window of the activity. */
    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    protected static TextView findText(View root, String text) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        TextView containing = null;
        for (View view : all) {
            if (view instanceof TextView && view.isShown()) {
                String shown = ((TextView) view).getText().toString();
                if (shown.equals(text)) {
                    return (TextView) view;
                } else if (containing == null && shown.contains(text)) {
                    containing = (TextView) view;
                }
            }
        }
        return containing;
    }

    /** Clicks the nearest view holding the given text that listens for clicks (the text itself or its row). */
    protected static void click(View root, String text) {
        TextView found = findText(root, text);
        if (found == null) {
            throw new AssertionError("no view shows " + text);
        }
        View view = found;
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Runs one of the app's service calls and waits for its answer; a failure answer fails the test. */
    protected static <T> T answer(Consumer<GeneralResponseInterface<T>> call) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        call.accept(new GeneralResponseInterface<T>() {
            @Override
            public void onSuccessResponse(T response) {
                result.set(response);
                done.set(true);
            }

            @Override
            public void onFailureResponse(String message) {
                error.set(message);
                done.set(true);
            }
        });
        waitUntil(done::get);
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    /** The album as the backend now holds it, read through the app's own service. */
    protected static CollectionModel albumOnBackend(String id) {
        return answer(callback -> APIResponseCustomerProducts.getCustomerProductDetailAlbum(new CustomerProductRequestModel(null, id, "album"), callback));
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
        CreateCustomerProductResponseModel created = answer(callback -> APIResponseCustomerProducts.createUserProduct(request, callback));
        return created.getId();
    }

    /** Signs in again a customer signed up before. */
    protected static void signIn(String email) {
        await(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secreto123"));
    }

    /** Invites the e-mail to the album with the role, as the album's owner signed in now. */
    protected static void invite(String album, String email, String role) {
        AlbumsTestBase.<GenericSuccesMessageResponseModel>answer(callback -> APIResponseAlbums.addAlbumCollaborator(
                new CollaboratorRequestModel(null, album, email, null, role), callback));
    }

    /** Opens the album's detail screen with the intent the projects list starts it with, once its pages show. */
    protected static ActivityController<AlbumDetailActivity> openAlbum(String album) {
        AlbumDataSingleton.getInstance().setCollectionIdentifier(album);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class).putExtra("collection_id", album);
        ActivityController<AlbumDetailActivity> controller = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup();
        AlbumDetailActivity detail = controller.get();
        waitUntil(() -> detail.findViewById(R.id.loadingConstraintLayout).getVisibility() == View.GONE
                && findText(detail, " / ") != null);
        return controller;
    }

    /** The album's node in the realtime database. */
    protected static DatabaseReference albumNode(String album) {
        return FirebaseDatabase.getInstance().getReference().child("album").child(album);
    }

    /** Lays out a recycler view so its rows exist. */
    protected static void layout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
    }
}
