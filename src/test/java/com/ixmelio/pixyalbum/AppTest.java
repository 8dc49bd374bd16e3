package com.ixmelio.pixyalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductResponseModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.DataCartRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.singletons.HelperDataSIngleton;
import com.ixmelio.pixyalbum.singletons.SelectProductDataSingleton;
import com.ixmelio.pixyalbum.singletons.WebViewSingleton;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Base of the job tests: the backend stand-in runs, nobody is signed in, and the main looper
 * can be idled until the app's network answers arrive; helpers that read and tap the screen
 * and ask the backend, shared by every area's tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final AtomicInteger users = new AtomicInteger();

    @Before
    public void startBackendSignedOut() throws Exception {
        BackendServer.start();
        FirebaseAuth.getInstance().signOut();
        // Each test starts as a fresh process would, without the app's singletons of the last one.
        for (Class<?> singleton : new Class<?>[]{AppSingleton.class, AlbumDataSingleton.class, HelperDataSIngleton.class,
                SelectProductDataSingleton.class, WebViewSingleton.class}) {
            Field instance = singleton.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Calls still on their way belong to this test: waiting for them here lets their answers be
     * dropped with this test's main looper instead of landing in the next test.
     */
    @After
    public void waitForRunningCalls() throws Exception {
        Dispatcher dispatcher = calls();
        long end = System.currentTimeMillis() + 10_000;
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** The dispatcher of the app's Retrofit calls. */
    private static Dispatcher calls() throws ReflectiveOperationException {
        Field field = RetrofitClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        return ((OkHttpClient) ((Retrofit) field.get(RetrofitClient.sharedInstance())).callFactory()).dispatcher();
    }

    /** A field the object's class declares, read by reflection: state that no view shows. */
    protected static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after thirty seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    /** Offline, Done on the photo picker uploads nothing: the user is told and the upload dialog closes. */
    protected static void doneIsRefusedOffline(Activity activity) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.doneButton).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> "Hubo un error, por favor intenta nuevamente.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
    }

    /**
     * Idles the main looper until none of the app's calls is on its way and every answer has been
     * handled, for a screen that shows a change before the call that saves it has answered.
     */
    protected static void waitForAnswers() {
        try {
            Dispatcher dispatcher = calls();
            waitUntil(() -> dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for a task of the stand-ins and returns its result. */
    protected static <T> T await(Task<T> task) {
        waitUntil(task::isComplete);
        if (!task.isSuccessful()) {
            throw new IllegalStateException(task.getException());
        }
        return task.getResult();
    }

    /** A fresh e-mail address, so each test has its own customer on the backend. */
    protected static String newEmail() {
        return "cliente" + users.incrementAndGet() + "." + System.nanoTime() + "@correo.test";
    }

    /** Creates and signs in a new customer with e-mail and password. */
    protected static FirebaseUser signUp(String email, String password) {
        await(FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password));
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /** The ID token of the signed-in customer, as the app sends it. */
    protected static String idToken() {
        return await(FirebaseAuth.getInstance().getCurrentUser().getIdToken(false)).getToken();
    }

    /** Runs one of the app's APIResponse* calls and waits for its answer; a failure answer fails the test. */
    protected static <T> T fetch(Consumer<GeneralResponseInterface<T>> call) {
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
            throw new AssertionError("backend answered: " + error.get());
        }
        return result.get();
    }

    /** Posts a JSON body to the backend stand-in as the signed-in customer and returns the answer. */
    protected static String post(String path, String json) {
        return post(idToken(), path, json);
    }

    /** Posts a JSON body to the backend stand-in as the customer the ID token names and returns the answer. */
    protected static String post(String idToken, String path, String json) {
        JsonObject body = JsonParser.parseString(json).getAsJsonObject();
        body.addProperty("token", idToken);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("pixyalbum.api.url") + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The data of a backend answer, which must be a success. */
    protected static JsonElement data(String answer) {
        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        assertTrue(answer, json.get("success").getAsBoolean());
        return json.get("data");
    }

    /** Creates, as the signed-in customer, a medium hard-cover album of 20, 30 or 40 pages with one dated page per photo; returns its id. */
    protected static String createAlbum(String title, int photos, int pages) {
        List<PhotoModel> list = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            String url = BackendServer.start().getUrl() + "files/social-" + (i % 6 + 1) + ".png";
            list.add(new PhotoModel(null, url, url, i, "", String.format("%02d-01-2023", i + 1), false, true, i,
                    "src-" + i, "android", 640, 640, false, 0));
        }
        // The page configurations 13, 14 and 15 are 20, 30 and 40 pages.
        String pageConfiguration = String.valueOf(11 + pages / 10);
        CreateCustomerProductResponseModel created = fetch(callback -> APIResponseCustomerProducts.createUserProduct(new CreateCustomerProductRequestModel<>(
                null, list, "album", title, true, Arrays.asList("1", "11", pageConfiguration), "border"), callback));
        return created.getId();
    }

    /** The album as the backend now holds it, read through the app's own service. */
    protected static CollectionModel albumOnBackend(String id) {
        return fetch(callback -> APIResponseCustomerProducts.getCustomerProductDetailAlbum(new CustomerProductRequestModel(null, id, "album"), callback));
    }

    /** The magnets project as the backend now holds it, read through the app's own service. */
    protected static MagnetsProjectModel magnetsOnBackend(String id) {
        return fetch(callback -> APIResponseCustomerProducts.getCustomerProductDetailMagnets(
                new CustomerProductRequestModel(null, id, ProductType.MAGNET.getText()), callback));
    }

    /** Puts these products of one type in the signed-in customer's cart, in one call as the app's screens do. */
    protected static void addToCart(ProductType type, Object... products) {
        AppTest.<GenericSuccesMessageResponseModel>fetch(callback -> APIResponseCustomer.addCustomerCartItems(
                new DataCartRequestModel<>(null, Arrays.asList(products), type.getText()), callback));
    }

    /** The events the app logged to analytics, oldest first. */
    protected static List<Pair<String, Bundle>> analytics() {
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents();
    }

    /** The app's shared preferences file that this string resource names. */
    protected static SharedPreferences prefs(Context context, int name) {
        return context.getSharedPreferences(context.getString(name), Context.MODE_PRIVATE);
    }

    /** Builds the activity an intent of the app names, as Android would start it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds the activity the given one started last; fails when it started none or another one. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return followController(from, type).get();
    }

    /** The same, with the controller that turns the phone. */
    protected static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        idle();
        return controller;
    }

    /** Opens the main screen as the splash screen does for the customer signed in now, once its home has loaded. */
    protected static MainActivity openMain() {
        return openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Opens the main screen with an intent of the app, once its home has loaded. */
    protected static MainActivity openMain(Intent intent) {
        MainActivity main = open(intent);
        waitUntil(() -> main.findViewById(R.id.loadingConstraintLayout).getVisibility() == View.GONE
                && findTextContaining(main, "Pixyalbum") != null);
        return main;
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

    /** The screen in the activity's fragment container, or null. */
    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The list of the screen in the activity's fragment container, or null while that screen has no view. */
    protected static RecyclerView grid(FragmentActivity activity) {
        Fragment screen = shown(activity);
        return screen == null || screen.getView() == null ? null : screen.getView().findViewById(R.id.recyclerView);
    }

    /** Waits until the container shows a screen of this type, made and with nothing loading, and returns its view. */
    protected static View waitFor(FragmentActivity activity, Class<? extends Fragment> type) {
        waitUntil(() -> type.isInstance(shown(activity)) && shown(activity).getView() != null
                && activity.findViewById(R.id.loadingConstraintLayout).getVisibility() != View.VISIBLE);
        return shown(activity).getView();
    }

    /** Waits until the activity's loader is gone, as a user waits before the next tap. */
    protected static void waitLoaded(Activity activity) {
        waitUntil(() -> activity.findViewById(R.id.loadingConstraintLayout).getVisibility() != View.VISIBLE);
    }

    /** Taps the photo at this position of a project's grid and waits for its editor, which keeps its loader up for its first second. */
    protected static void edit(FragmentActivity activity, int position, Class<? extends Fragment> editor) {
        waitUntil(() -> grid(activity) != null && grid(activity).getChildCount() > position);
        grid(activity).getChildAt(position).performClick();
        waitUntil(() -> editor.isInstance(shown(activity)) && shown(activity).isResumed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The number of photos a magnets or ornaments project screen counts, or "" while it shows no count. */
    protected static CharSequence total(Activity activity) {
        TextView total = activity.findViewById(R.id.totalImagesTextView);
        return total != null ? total.getText() : "";
    }

    /** The shown views under root that match, in tree order. */
    protected static List<View> shownViews(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        collect(root, match, found);
        return found;
    }

    private static void collect(View view, Predicate<View> match, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, found);
            }
        }
    }

    /** The first shown text view under root whose text is text, or null. */
    protected static TextView findText(View root, String text) {
        List<View> found = shownViews(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The first shown text view under root whose text contains part, or null. */
    protected static TextView findTextContaining(View root, String part) {
        List<View> found = shownViews(root, view -> view instanceof TextView && ((TextView) view).getText().toString().contains(part));
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    protected static TextView findTextContaining(Activity activity, String part) {
        return findTextContaining(activity.getWindow().getDecorView(), part);
    }

    /** Clicks the view; fails when it is missing. */
    protected static void click(View view) {
        assertNotNull("nothing to click", view);
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * Clicks the nearest view holding the text (the text itself or its row) that listens for clicks;
     * a view showing the whole text comes before one that contains it.
     */
    protected static void click(View root, String text) {
        View view = findText(root, text) != null ? findText(root, text) : findTextContaining(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Types text into the field with this id under root: an EditText, or the one of a TextInputLayout. */
    protected static void type(View root, int id, String text) {
        View field = root.findViewById(id);
        (field instanceof TextInputLayout ? ((TextInputLayout) field).getEditText() : (EditText) field).setText(text);
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** The error a TextInputLayout shows, or null. */
    protected static String error(Activity activity, int inputLayoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(inputLayoutId)).getError();
        return error == null ? null : error.toString();
    }

    /** The window of the newest shown dialog fragment of this type, or null. */
    protected static View dialogView(FragmentActivity activity, Class<? extends DialogFragment> type) {
        View window = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                if (dialog != null && dialog.isShowing()) {
                    window = dialog.getWindow().getDecorView();
                }
            }
        }
        return window;
    }

    /** Lays out a recycler view on a phone-sized screen so its rows exist. */
    protected static void layout(RecyclerView list) {
        layout(list, 1920);
    }

    /** Lays out a recycler view this tall, so a long list's rows exist. */
    protected static void layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }
}
