package com.ixmelio.pixyalbum.activities;

import static com.ixmelio.pixyalbum.activities.StartJobsTest.answerGoogleSignIn;
import static com.ixmelio.pixyalbum.activities.StartJobsTest.assertStarts;
import static com.ixmelio.pixyalbum.activities.StartJobsTest.click;
import static com.ixmelio.pixyalbum.activities.StartJobsTest.email;
import static com.ixmelio.pixyalbum.activities.StartJobsTest.launch;
import static com.ixmelio.pixyalbum.activities.StartJobsTest.launcherIntent;
import static com.ixmelio.pixyalbum.activities.StartJobsTest.loggedEvent;
import static com.ixmelio.pixyalbum.activities.StartJobsTest.open;
import static com.ixmelio.pixyalbum.activities.StartJobsTest.shows;
import static com.ixmelio.pixyalbum.activities.StartJobsTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.fragments.AccountFragment;
import com.ixmelio.pixyalbum.fragments.AlbumsFragment;
import com.ixmelio.pixyalbum.fragments.CollaborativeAlbumsFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.CustomerSurveyDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.ProductDescriptionDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.UpdateAppAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.ProductListFragment;
import com.ixmelio.pixyalbum.fragments.RegisterFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductResponseModel;
import com.ixmelio.pixyalbum.models.api.products.DataCartRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.services.FcmTokenService;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Issue 7, jobs 9 to 13: the main screen and what it starts, pushes, the catalogue and logout.
 */
public class MainScreenJobsTest extends AppTest {

    // region Helpers

    /** Opens the main screen from the launcher as a signed-in customer; waits for the home to load. */
    private static MainActivity openMain() {
        return openMain(null);
    }

    /** Opens the main screen with an intent of the app (or from the launcher when null). */
    private static MainActivity openMain(Intent intent) {
        MainActivity main = (MainActivity) (intent == null ? launch(launcherIntent()) : open(intent));
        waitUntil(() -> main.findViewById(R.id.loadingConstraintLayout).getVisibility() == View.GONE);
        return main;
    }

    private static <T> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** A view of a dialog fragment, whether it inflates its own view or builds an AlertDialog. */
    private static View dialogView(DialogFragment dialog, int id) {
        return dialog.getView() != null ? dialog.requireView().findViewById(id) : dialog.requireDialog().findViewById(id);
    }

    /** Clicks the row of a list (or of a list nested in one of its rows) once it shows the text. */
    private static void clickRow(RecyclerView list, String text) {
        View[] row = new View[1];
        waitUntil(() -> (row[0] = findRow(list, text)) != null);
        row[0].performClick();
        idle();
    }

    private static View findRow(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            RecyclerView nested = nestedList(row);
            if (nested != null && hasText(nested, text)) {
                return findRow(nested, text);
            } else if (nested == null && hasText(row, text)) {
                return row;
            }
        }
        return null;
    }

    private static RecyclerView nestedList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = nestedList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The catalogue tab with its grid loaded. */
    private static RecyclerView catalogue(MainActivity main) {
        click(main, R.id.productsTabButton);
        RecyclerView grid = shown(main, ProductListFragment.class).requireView().findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return grid;
    }

    private static String idToken() {
        return await(FirebaseAuth.getInstance().getCurrentUser().getIdToken(false)).getToken();
    }

    /** A call to the backend stand-in as the signed-in customer; returns its "data". */
    private static JsonObject post(String path, JsonObject body) {
        return post(idToken(), path, body);
    }

    /** A call to the backend stand-in as the customer the ID token names. */
    private static JsonObject post(String idToken, String path, JsonObject body) {
        try {
            body.addProperty("token", idToken);
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("pixyalbum.api.url") + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                assertTrue(answer.toString(), answer.get("success").getAsBoolean());
                return answer.getAsJsonObject("data");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String backendDeviceToken() {
        return post("me/", new JsonObject()).get("device_token").getAsString();
    }

    private static void addAccessoriesToCart(Integer... ids) {
        boolean[] done = new boolean[1];
        APIResponseCustomer.addCustomerCartItems(new DataCartRequestModel<>(null, Arrays.asList(ids), "item"),
                new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
                    @Override
                    public void onSuccessResponse(GenericSuccesMessageResponseModel result) {
                        done[0] = true;
                    }

                    @Override
                    public void onFailureResponse(String error) {
                        throw new AssertionError(error);
                    }
                });
        waitUntil(() -> done[0]);
    }

    private static SharedPreferences prefs(Context context, int name) {
        return context.getSharedPreferences(context.getString(name), Context.MODE_PRIVATE);
    }

    // endregion

    /** Job 9: the home offers notifications; the screen asks for the permission and remembers it. */
    @Test
    public void enableNotificationsAsksPermissionThenOpensMainScreen() {
        signUp(email(), "secreto1");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = openMain();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertStarts(next, NotificationsActivity.class);

        NotificationsActivity notifications = open(next);
        click(notifications, R.id.enableButton);
        ShadowActivity.PermissionsRequest request = shadowOf(notifications).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        shadowOf(notifications).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        assertTrue(app.getSharedPreferences("notifications", Context.MODE_PRIVATE).getBoolean("enable_notifications", false));
        Intent mainAgain = shadowOf(notifications).getNextStartedActivity();
        assertStarts(mainAgain, MainActivity.class);
        shadowOf(notifications).clearNextStartedActivities();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, mainAgain.getFlags());
        MainActivity home = openMain(mainAgain);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Job 10: the token reaches the backend now or from the main screen later; a push opens its screen. */
    @Test
    public void pushTokenSyncsAndPushOpensItsScreen() {
        Context app = RuntimeEnvironment.getApplication();
        FcmTokenService service = Robolectric.setupService(FcmTokenService.class);
        service.onNewToken("token-sin-usuario");
        assertTrue(prefs(app, R.string.sp_apns).getBoolean(app.getString(R.string.sp_key_syncAPNSToken), false));

        // Signed in later: the main screen sends the token it could not send.
        signUp(email(), "secreto1");
        openMain();
        String token = await(FirebaseMessaging.getInstance().getToken());
        waitUntil(() -> !prefs(app, R.string.sp_apns).getBoolean(app.getString(R.string.sp_key_syncAPNSToken), true));
        assertEquals(token, backendDeviceToken());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(Arrays.asList("android_app", "pixyalbum_apps")));

        service.onNewToken("token-nuevo");
        waitUntil(() -> "token-nuevo".equals(backendDeviceToken()));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<>();
        data.put("action", "orders");
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Tu pedido", "Ya va en camino")));
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_channel_default_id), posted.getChannelId());
        assertNotNull(manager.getNotificationChannel(app.getString(R.string.notification_channel_default_id)));
        assertEquals("Tu pedido", shadowOf(posted).getContentTitle());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertStarts(tap, MyOrdersActivity.class);
        assertEquals("orders", tap.getStringExtra("notification_action"));

        // A data-only push (no notification part) for magnets opens the home, which replays it.
        data.put("action", "magnets");
        service.onMessageReceived(new RemoteMessage(data, null));
        tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertStarts(tap, MainActivity.class);
        MainActivity main = openMain(tap);
        waitUntil(() -> shown(main, ProductDescriptionDialogFragment.class) != null);
        TextView title = (TextView) dialogView(shown(main, ProductDescriptionDialogFragment.class), R.id.titleTextView);
        assertEquals("Pixyimanes", title.getText().toString());
        assertNotNull(loggedEvent("notification_open_magnets"));
    }

    /** Job 11: tabs, cart badge, app-version gate, the survey, index and go-to-home, configurations. */
    @Test
    public void mainScreenHostsTabsBadgeGateAndSurvey() {
        signUp(email(), "secreto1");
        addAccessoriesToCart(1, 1, 2);
        FirebaseDatabase.getInstance().getReference().child("configuration").child("app_version").child("android")
                .setValue(new HashMap<>(Map.of("number", "99.0.0", "required", true)));
        try {
            MainActivity main = openMain();
            TextView badge = main.findViewById(R.id.cartCountTextView);
            waitUntil(() -> "3".contentEquals(badge.getText()));
            assertTrue(badge.isShown());
            assertNotNull(AppSingleton.getInstance().getCollectionConfigurations());

            UpdateAppAlertDialogFragment update = shown(main, UpdateAppAlertDialogFragment.class);
            assertFalse(update.isCancelable());
            dialogView(update, R.id.updateButton).performClick();
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().endsWith("id=" + main.getPackageName()));
        } finally {
            FirebaseDatabase.getInstance().getReference().child("configuration").removeValue();
            idle();
        }

        // An order leaves a survey token: the next home shows the survey, answered to the backend.
        JsonObject address = new JsonObject();
        for (String[] pair : new String[][]{{"street", "Reforma"}, {"no_ext", "10"}, {"zip_code", "06600"}, {"city", "CDMX"}, {"state", "CDMX"}}) {
            address.addProperty(pair[0], pair[1]);
        }
        JsonObject order = JsonParser.parseString("{\"items\":[{\"item_id\":1,\"quantity\":1}],\"payment_method\":{\"type\":\"oxxo_cash\"}}").getAsJsonObject();
        JsonObject created = new JsonObject();
        created.add("data", address);
        order.add("shipping_address", post("customer/addresses/create/", created));
        JsonObject placed = new JsonObject();
        placed.add("data", order);
        post("v4/checkout/placeorder/", placed);

        MainActivity surveyed = openMain();
        waitUntil(() -> shown(surveyed, CustomerSurveyDialogFragment.class) != null);
        dialogView(shown(surveyed, CustomerSurveyDialogFragment.class), R.id.answerButton).performClick();
        waitUntil(() -> post("me/", new JsonObject()).get("survey_token").getAsString().isEmpty());
        assertEquals("answered", post("me/", new JsonObject()).get("survey_status").getAsString());

        // A push's "create_project" intent selects the catalogue tab.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 1)).setup();
        MainActivity main = controller.get();
        assertNotNull(shown(main, ProductListFragment.class));

        click(main, R.id.projectsTabButton);
        assertNotNull(shown(main, CollaborativeAlbumsFragment.class));
        click(main, R.id.accountTabButton);
        assertNotNull(shown(main, AccountFragment.class));
        AppSingleton.getInstance().setGoToHome(true);
        controller.pause().resume();
        idle();
        assertNotNull(shown(main, AlbumsFragment.class));
        assertFalse(AppSingleton.getInstance().isGoToHome());
    }

    /** Job 12: the catalogue's description dialog starts each product; an anonymous owner must register first. */
    @Test
    public void catalogueStartsProjectsAndAsksAnonymousOwnersToRegister() {
        signUp(email(), "secreto1");
        MainActivity main = openMain();

        // The home's product grid: magnets go to photo selection, whose 777 answer opens the project.
        RecyclerView home = shown(main, AlbumsFragment.class).requireView().findViewById(R.id.recyclerView);
        clickRow(home, "Pixyimanes");
        waitUntil(() -> shown(main, ProductDescriptionDialogFragment.class) != null);
        dialogView(shown(main, ProductDescriptionDialogFragment.class), R.id.initButton).performClick();
        ShadowActivity.IntentForResult select = shadowOf(main).getNextStartedActivityForResult();
        assertStarts(select.intent, SelectAlbumActivity.class);
        assertEquals("magnet", select.intent.getStringExtra("product_type"));
        shadowOf(main).receiveResult(select.intent, 777, new Intent()
                .putExtra("created_album", "m42").putExtra("is_created", true).putExtra("product_type", "magnet"));
        idle();
        assertNotNull(shown(main, AlbumsFragment.class));
        assertNull(shown(main, ProductDescriptionDialogFragment.class));
        Intent magnets = shadowOf(main).getNextStartedActivity();
        assertStarts(magnets, MagnetsActivity.class);
        assertEquals("m42", magnets.getStringExtra("project_magnets_id"));
        assertTrue(magnets.getBooleanExtra("is_created", false));

        // The catalogue tab: a gift card goes to GiftCardsActivity.
        RecyclerView grid = catalogue(main);
        clickRow(grid, "Tarjeta de regalo");
        waitUntil(() -> shown(main, ProductDescriptionDialogFragment.class) != null);
        dialogView(shown(main, ProductDescriptionDialogFragment.class), R.id.initButton).performClick();
        assertStarts(shadowOf(main).getNextStartedActivity(), GiftCardsActivity.class);

        // An anonymous customer who already has a product is asked to register.
        FirebaseAuth.getInstance().signOut();
        await(FirebaseAuth.getInstance().signInAnonymously());
        CreateCustomerProductResponseModel[] product = new CreateCustomerProductResponseModel[1];
        PhotoModel photo = new PhotoModel();
        photo.setImageUrl("https://fotos.example/1.jpg");
        APIResponseCustomerProducts.createUserProduct(new CreateCustomerProductRequestModel<>(null, List.of(photo), "magnet", null, null, null),
                new GeneralResponseInterface<CreateCustomerProductResponseModel>() {
                    @Override
                    public void onSuccessResponse(CreateCustomerProductResponseModel result) {
                        product[0] = result;
                    }

                    @Override
                    public void onFailureResponse(String error) {
                        throw new AssertionError(error);
                    }
                });
        waitUntil(() -> product[0] != null);
        MainActivity anonymous = openMain();
        RecyclerView anonymousGrid = catalogue(anonymous);
        ProductListFragment list = shown(anonymous, ProductListFragment.class);
        waitUntil(() -> !((List<?>) field(list, "dataSource")).isEmpty());
        clickRow(anonymousGrid, "Pixyimanes");
        waitUntil(() -> shown(anonymous, ProductDescriptionDialogFragment.class) != null);
        dialogView(shown(anonymous, ProductDescriptionDialogFragment.class), R.id.initButton).performClick();
        idle();
        dialogView(shown(anonymous, RegisterAlertDialogFragment.class), R.id.initButton).performClick();
        RegisterActivity register = open(shadowOf(anonymous).getNextStartedActivity());
        assertTrue(shows(register, RegisterFragment.class));
    }

    /** The customer's products ProductListFragment loaded after the catalogue: shown nowhere on screen. */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Job 13: logout from the account tab and the forced logout of the home. */
    @Test
    public void logoutClearsTokenSessionAndPreferences() {
        signUp(email(), "secreto1");
        FcmTokenService service = Robolectric.setupService(FcmTokenService.class);
        service.onNewToken("token-de-salida");
        waitUntil(() -> "token-de-salida".equals(backendDeviceToken()));
        String idToken = idToken();
        MainActivity main = openMain();
        prefs(main, R.string.sp_utils).edit().putString(main.getString(R.string.instagramKey), "ig").commit();

        click(main, R.id.accountTabButton);
        RecyclerView menu = shown(main, AccountFragment.class).requireView().findViewById(R.id.recyclerView);
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 6000);
        menu.findViewById(R.id.buttonCloseSession).performClick();
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Intent register = waitForStart(main);
        assertStarts(register, RegisterActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, register.getFlags());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(prefs(main, R.string.sp_apns).getBoolean(main.getString(R.string.sp_key_syncAPNSToken), false));
        assertFalse(prefs(main, R.string.sp_utils).contains(main.getString(R.string.instagramKey)));
        waitUntil(() -> post(idToken, "me/", new JsonObject()).get("device_token").getAsString().isEmpty());

        // Forced logout: a Google account without e-mail is asked for one; an address another
        // account holds fails, and the home signs out.
        String taken = email();
        signUp(taken, "secreto1");
        FirebaseAuth.getInstance().signOut();
        System.setProperty("pixyalbum.google.email", "");
        try {
            LoginActivity login = open(new Intent(main, LoginActivity.class));
            click(login, R.id.button_google_login);
            answerGoogleSignIn(login);
            waitForStart(login);
        } finally {
            System.clearProperty("pixyalbum.google.email");
        }
        MainActivity home = openMain();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        ((TextInputLayout) ask.findViewById(R.id.emailTextInputLayout)).getEditText().setText(taken);
        ask.findViewById(R.id.saveEmailButton).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != ask);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertStarts(waitForStart(home), RegisterActivity.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
