package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductResponseModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * Base of the album editing job tests: a signed-in customer with an album of one-photo pages
 * (made the way SelectAlbumActivity creates it), opened as the user opens it: MainActivity, the
 * projects tab, a tap on the album's card, and the AlbumDetailActivity that tap starts.
 */
public abstract class AlbumJobTest extends AppTest {

    protected String albumId;

    /** Signs up a new customer and creates an album (21x21, hard cover, 20 pages) with this many photos. */
    protected String createAlbum(int photos) {
        signUp(newEmail(), "secreto123");
        List<PhotoModel> list = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            String url = BackendServer.start().getUrl() + "files/social-" + (i % 6 + 1) + ".png";
            list.add(new PhotoModel(null, url, url, i, "", String.format("%02d-01-2023", i + 1), false, true, i,
                    "src-" + i, "android", 640, 640, false, 0));
        }
        CreateCustomerProductResponseModel created = fetch(callback -> APIResponseCustomerProducts.createUserProduct(new CreateCustomerProductRequestModel<>(
                null, list, "album", "Vacaciones", true, Arrays.asList("1", "11", "13"), "border"), callback));
        albumId = created.getId();
        return albumId;
    }

    /** The album as the backend now holds it, read through the app's detail call. */
    protected CollectionModel fetchAlbum() {
        return fetch(callback -> APIResponseCustomerProducts.getCustomerProductDetailAlbum(new CustomerProductRequestModel(null, albumId, "album"), callback));
    }

    /** MainActivity, projects tab, tap on the album card: the detail screen with its pages loaded. */
    protected AlbumDetailActivity openAlbum() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.projectsTabButton).performClick();
        RecyclerView projects = main.findViewById(R.id.recyclerView);
        waitUntil(() -> projects.getAdapter() != null && projects.getAdapter().getItemCount() > 1);
        row(projects, 0).performClick();
        AlbumDetailActivity detail = follow(main, AlbumDetailActivity.class);
        waitUntil(() -> pages(detail).getAdapter().getItemCount() > 3
                && detail.findViewById(R.id.loadingConstraintLayout).getVisibility() != View.VISIBLE);
        return detail;
    }

    /** The detail grid: name, cover, a spacer, then one row per page. */
    protected static RecyclerView pages(AlbumDetailActivity detail) {
        return detail.findViewById(R.id.fragmentContainer).findViewById(R.id.recyclerView);
    }

    /** The row at this adapter position, scrolled into view and laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    /** The fragment the detail activity now shows in its container. */
    protected static Fragment shown(AlbumDetailActivity detail) {
        idle();
        return detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Waits until the container shows a fragment of this class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T waitFor(AlbumDetailActivity detail, Class<T> type) {
        waitUntil(() -> type.isInstance(shown(detail)) && shown(detail).getView() != null);
        return (T) shown(detail);
    }

    /** Waits until the loader of the detail activity is hidden. */
    protected static void waitLoaded(AlbumDetailActivity detail) {
        waitUntil(() -> detail.findViewById(R.id.loadingConstraintLayout).getVisibility() != View.VISIBLE);
    }

    /** Clicks the view with this id in the dialog (of the activity or one of its fragments) that has it. */
    protected static void clickInDialog(FragmentActivity activity, int id) {
        idle();
        View button = findDialogView(activity, id);
        assertNotNull("no dialog with that button", button);
        button.performClick();
        idle();
    }

    /** The view with this id in a showing dialog of the activity or of one of its fragments, or null. */
    protected static View findDialogView(FragmentActivity activity, int id) {
        return findInDialogs(activity.getSupportFragmentManager(), id);
    }

    private static View findInDialogs(FragmentManager manager, int id) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()
                    && ((DialogFragment) fragment).getDialog().findViewById(id) != null) {
                return ((DialogFragment) fragment).getDialog().findViewById(id);
            }
            View inChild = fragment.isAdded() ? findInDialogs(fragment.getChildFragmentManager(), id) : null;
            if (inChild != null) {
                return inChild;
            }
        }
        return null;
    }
}
