package com.ixmelio.pixyalbum.products;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.fragments.APIAlbumsFragment;
import com.ixmelio.pixyalbum.fragments.MultipleImagePickerFragment;
import com.ixmelio.pixyalbum.fragments.SelectSourceAlbumFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import backend.BackendServer;

/** Base of the product tests: asks the backend stand-in through the app's own API calls. */
public abstract class ProductTestBase extends AppTest {

    /** Runs one call of the app's APIResponse* wrappers and waits for its answer. */
    protected static <T> T ask(Consumer<GeneralResponseInterface<T>> call) {
        List<T> result = new ArrayList<>();
        String[] error = new String[1];
        boolean[] done = new boolean[1];
        call.accept(new GeneralResponseInterface<T>() {
            @Override
            public void onSuccessResponse(T answer) {
                result.add(answer);
                done[0] = true;
            }

            @Override
            public void onFailureResponse(String message) {
                error[0] = message;
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
        if (error[0] != null) {
            fail("backend answered: " + error[0]);
        }
        return result.get(0);
    }

    /** Creates a project of this type from catalogue images, as SelectAlbumActivity does; returns its id. */
    protected static String createProject(String productType, int photos) {
        List<PhotoModel> data = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            PhotoModel photo = new PhotoModel();
            photo.setIndex(i);
            photo.setImageUrl(BackendServer.start().getUrl() + "files/quote-" + (i % 4 + 1) + ".png");
            photo.setPrintUrl(photo.getImageUrl());
            photo.setWidth(400);
            photo.setHeight(400);
            data.add(photo);
        }
        CreateCustomerProductResponseModel created = ask(callback -> APIResponseCustomerProducts.createUserProduct(
                new CreateCustomerProductRequestModel<>(null, data, productType, null, null, null), callback));
        return created.getId();
    }

    /** The screen in the host's fragment container. */
    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The grid of the screen in the container. */
    protected static RecyclerView grid(FragmentActivity activity) {
        return shown(activity).getView().findViewById(R.id.recyclerView);
    }

    /** The list row that holds this view. */
    protected static View cell(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    protected static void waitForLoader(FragmentActivity activity) {
        waitUntil(() -> activity.findViewById(R.id.loadingConstraintLayout).getVisibility() == View.GONE);
    }

    /** The shown dialog fragment of this type. */
    protected static DialogFragment dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (DialogFragment) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** From a project's source list: the phone's album "Cámara", its first photos tapped. */
    protected static void pickFromGallery(FragmentActivity activity, int photos) throws Exception {
        DevicePhotos.put(photos);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.camera_roll_container).performClick();
        waitUntil(() -> shown(activity) instanceof SelectSourceAlbumFragment && Views.withText(shown(activity).getView(), "Cámara") != null);
        cell(Views.withText(shown(activity).getView(), "Cámara")).performClick();
        pick(activity, photos);
    }

    /** From a project's source list: the first quotes album, its first photos tapped. */
    protected static void pickQuotes(FragmentActivity activity, int photos) {
        activity.findViewById(R.id.quotesContainer).performClick();
        waitUntil(() -> shown(activity) instanceof APIAlbumsFragment && grid(activity).getChildCount() > 0);
        grid(activity).getChildAt(0).performClick();
        pick(activity, photos);
    }

    private static void pick(FragmentActivity activity, int photos) {
        waitUntil(() -> shown(activity) instanceof MultipleImagePickerFragment && grid(activity).getChildCount() >= photos);
        for (int i = 0; i < photos; i++) {
            grid(activity).getChildAt(i).performClick();
            idle();
        }
    }
}
