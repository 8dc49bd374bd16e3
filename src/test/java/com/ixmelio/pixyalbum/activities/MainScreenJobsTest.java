/*
 * Robolectric tests that drive the main screen and the screens it leads to: the notification
 * prompt, push-token sync and push taps, the bottom tabs with the cart badge, the version gate and
 * the survey, the catalogue for anonymous customers, and logout. Each test signs up or signs in
 * through AppTest helpers, opens MainActivity and then checks views, started intents, shared
 * preferences and the customer record that a POST to me/ returns. The small helpers here find
 * added fragments, open the catalogue grid and read that customer record, and several helpers come
 * from StartJobsTest. State is shared across tests through the Firebase singletons, AppSingleton,
 * shared preferences and system properties, so the tests that change the remote configuration or a
 * property undo it in a finally block.
 */
package com.ixmelio.pixyalbum.activities;

import static com.ixmelio.pixyalbum.activities.StartJobsTest.answerGoogleSignIn;
import static com.ixmelio.pixyalbum.activities.StartJobsTest.assertStarts;
import static com.ixmelio.pixyalbum.activities.StartJobsTest.loggedEvent;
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
import android.content.pm.PackageManager;
import android.widget.TextView;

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
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.fragments.AccountFragment;
import com.ixmelio.pixyalbum.fragments.AlbumsFragment;
import com.ixmelio.pixyalbum.fragments.CollaborativeAlbumsFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.CustomerSurveyDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.ProductDescriptionDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.UpdateAppAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.ProductListFragment;
import com.ixmelio.pixyalbum.fragments.RegisterFragment;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.services.FcmTokenService;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Issue 7, jobs 9 to 13: the main screen and what it starts, pushes, the catalogue and logout.
 */
public class MainScreenJobsTest extends AppTest {

    // region Helpers

    private static <T> T shown(FragmentActivity activity, Class<T> type) {
        // Only fragments of the activity's own support fragment manager are searched, so a
        // fragment nested inside another fragment is never found here. The first match in list
        // order is returned.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment of the right type that is not added is passed over.
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        // Null when nothing matches, which the tests read either with assertNotNull or by
        // dereferencing at once.
        return null;
    }

    /** Clicks the row of a list (or of a list nested in one of its rows) once it shows the text. */
    private static void clickRow(RecyclerView list, String text) {
        // The list is laid out again on every poll so that rows bound after the data arrives can
        // be searched.
        waitUntil(() -> {
            layout(list, 6000);
            return findText(list, text) != null;
        });
        // The click happens only after the row is bound, because a click by text on an unbound row
        // would find nothing.
        click(list, text);
    }

    /** The catalogue tab with its grid loaded. */
    private static RecyclerView catalogue(MainActivity main) {
        // The tab click puts ProductListFragment in place, and without it shown returns null and
        // requireView throws.
        click(main, R.id.productsTabButton);
        RecyclerView grid = shown(main, ProductListFragment.class).requireView().findViewById(R.id.recyclerView);
        // Needs both an adapter and at least one child, so the grid returned already has rows to
        // click.
        waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return grid;
    }

    /** The customer the ID token names, as the backend stand-in holds it (me/). */
    private static JsonObject me(String idToken) {
        // Posts an empty JSON body to me/ with the given ID token and unwraps the data member of
        // the response, so it can run with a token captured before sign-out.
        return data(post(idToken, "me/", "{}")).getAsJsonObject();
    }

    /**
     * Reads the device_token of the customer signed in right now, and tests poll it until the
     * backend reflects a token change.
     */
    private static String backendDeviceToken() {
        return me(idToken()).get("device_token").getAsString();
    }

    // endregion

    /** Job 9: the home offers notifications; the screen asks for the permission and remembers it. */
    @Test
    public void enableNotificationsAsksPermissionThenOpensMainScreen() {
        // The new account stays signed in, so openMain reaches the home instead of the register
        // screen.
        signUp(newEmail(), "secreto1");
        Context app = RuntimeEnvironment.getApplication();
        // With notifications turned off, the home offers the notifications screen, which follow
        // then opens.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = openMain();
        NotificationsActivity notifications = follow(main, NotificationsActivity.class);
        click(notifications, R.id.enableButton);
        // Robolectric only records the request, so the test reads it back and then answers it
        // itself.
        ShadowActivity.PermissionsRequest request = shadowOf(notifications).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // The grant has to be recorded and the result delivered by hand, because no system dialog
        // exists to call back; idle then runs the work that the result posts.
        shadowOf(notifications).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        // The default of false makes the check fail when the key is missing, not only when it is
        // false.
        assertTrue(app.getSharedPreferences("notifications", Context.MODE_PRIVATE).getBoolean("enable_notifications", false));
        Intent mainAgain = shadowOf(notifications).getNextStartedActivity();
        assertStarts(mainAgain, MainActivity.class);
        // Drops anything else that was started so that it cannot leak into the next checks.
        shadowOf(notifications).clearNextStartedActivities();
        // Exactly clear-task plus new-task, so the main screen replaces the whole back stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, mainAgain.getFlags());
        MainActivity home = openMain(mainAgain);
        // Once the preference is stored, the reopened home does not send the user to the
        // notifications screen again.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Job 10: the token reaches the backend now or from the main screen later; a push opens its screen. */
    @Test
    public void pushTokenSyncsAndPushOpensItsScreen() {
        Context app = RuntimeEnvironment.getApplication();
        FcmTokenService service = Robolectric.setupService(FcmTokenService.class);
        // No user is signed in yet, so the token cannot reach the backend and the sync flag is set
        // to true as pending.
        service.onNewToken("token-sin-usuario");
        assertTrue(prefs(app, R.string.sp_apns).getBoolean(app.getString(R.string.sp_key_syncAPNSToken), false));

        // Signed in later: the main screen sends the token it could not send.
        signUp(newEmail(), "secreto1");
        openMain();
        // await blocks until the token task completes, giving the value that the backend must end
        // up holding.
        String token = await(FirebaseMessaging.getInstance().getToken());
        // The default of true keeps the wait going while the key is absent, so only an explicit
        // false counts as synced.
        waitUntil(() -> !prefs(app, R.string.sp_apns).getBoolean(app.getString(R.string.sp_key_syncAPNSToken), true));
        assertEquals(token, backendDeviceToken());
        // containsAll allows other topics as well, but both named ones must be subscribed.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(Arrays.asList("android_app", "pixyalbum_apps")));

        // With a user signed in, a new token is sent to the backend straight away, without waiting
        // for the main screen.
        service.onNewToken("token-nuevo");
        waitUntil(() -> "token-nuevo".equals(backendDeviceToken()));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<>();
        data.put("action", "orders");
        // A message whose data action is "orders" should post a notification whose tap opens
        // MyOrdersActivity.
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Tu pedido", "Ya va en camino")));
        // Index 0 is the only notification posted so far.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_channel_default_id), posted.getChannelId());
        // The channel must exist on the manager as well as being named on the notification.
        assertNotNull(manager.getNotificationChannel(app.getString(R.string.notification_channel_default_id)));
        assertEquals("Tu pedido", shadowOf(posted).getContentTitle());
        // getSavedIntent unwraps the PendingIntent into the intent that a tap would start.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertStarts(tap, MyOrdersActivity.class);
        // The action travels to the opened screen as the notification_action extra.
        assertEquals("orders", tap.getStringExtra("notification_action"));

        // Two pushes for the home in a row: tapping the second opens the second's product, which the home replays.
        data.put("action", "magnets");
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Imanes", "Crea tus imanes")));
        data.put("action", "ornaments");
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Esferas", "Crea tus esferas")));
        // After the two home pushes, the notification at index 0 must carry the ornaments action,
        // the later of the two, whose tap opens the home.
        tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertStarts(tap, MainActivity.class);
        MainActivity main = openMain(tap);
        // The home replays the action from the tap intent by opening the description dialog of the
        // matching product.
        waitUntil(() -> dialogView(main, ProductDescriptionDialogFragment.class) != null);
        TextView title = (TextView) dialogView(main, ProductDescriptionDialogFragment.class).findViewById(R.id.titleTextView);
        assertEquals("Pixyesferas", title.getText().toString());
        // The analytics event name is notification_open_ followed by the action.
        assertNotNull(loggedEvent("notification_open_ornaments"));
    }

    /** Job 11: tabs, cart badge, app-version gate, the survey, index and go-to-home, configurations. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp")
    public void mainScreenHostsTabsBadgeGateAndSurvey() {
        // The cart set up for the new customer has to come out as a count of 3 on the badge.
        signUp(newEmail(), "secreto1");
        addToCart(ProductType.ITEM, 1, 1, 2);
        // A required version placed under configuration/app_version/android is what raises the
        // update dialog that the test then inspects.
        FirebaseDatabase.getInstance().getReference().child("configuration").child("app_version").child("android")
                .setValue(new HashMap<>(Map.of("number", "99.0.0", "required", true)));
        try {
            MainActivity main = openMain();
            TextView badge = main.findViewById(R.id.cartCountTextView);
            // contentEquals compares against the CharSequence that getText returns, whatever its
            // concrete type.
            waitUntil(() -> "3".contentEquals(badge.getText()));
            assertTrue(badge.isShown());
            // Waiting for the collection configurations gives the home time to finish loading
            // before the dialog is looked up.
            waitUntil(() -> AppSingleton.getInstance().getCollectionConfigurations() != null);

            // The dialog is dereferenced at once, so the test throws here if the gate did not show
            // it.
            UpdateAppAlertDialogFragment update = shown(main, UpdateAppAlertDialogFragment.class);
            // A required update must not be dismissable with back or by touching outside.
            assertFalse(update.isCancelable());
            dialogView(main, UpdateAppAlertDialogFragment.class).findViewById(R.id.updateButton).performClick();
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The store intent is checked only by its ending, the app's own package id.
            assertTrue(store.getDataString().endsWith("id=" + main.getPackageName()));
        } finally {
            // The finally block removes the whole configuration node even when an assertion fails,
            // so later homes in this and other tests are not gated; idle lets the removal apply.
            FirebaseDatabase.getInstance().getReference().child("configuration").removeValue();
            idle();
        }

        // An order leaves a survey token: the next home shows the survey, answered to the backend.
        JsonObject address = new JsonObject();
        // The five address fields are sent as string properties inside a data wrapper.
        for (String[] pair : new String[][]{{"street", "Reforma"}, {"no_ext", "10"}, {"zip_code", "06600"}, {"city", "CDMX"}, {"state", "CDMX"}}) {
            address.addProperty(pair[0], pair[1]);
        }
        // One item with quantity 1, paid by oxxo_cash.
        JsonObject order = JsonParser.parseString("{\"items\":[{\"item_id\":1,\"quantity\":1}],\"payment_method\":{\"type\":\"oxxo_cash\"}}").getAsJsonObject();
        JsonObject created = new JsonObject();
        created.add("data", address);
        // The created address, unwrapped from its data member, becomes the order's
        // shipping_address.
        order.add("shipping_address", data(post("customer/addresses/create/", created.toString())));
        JsonObject placed = new JsonObject();
        placed.add("data", order);
        // Only the side effect on the customer record is used, namely the survey token left behind
        // by the placed order.
        data(post("v4/checkout/placeorder/", placed.toString()));

        MainActivity surveyed = openMain();
        waitUntil(() -> dialogView(surveyed, CustomerSurveyDialogFragment.class) != null);
        dialogView(surveyed, CustomerSurveyDialogFragment.class).findViewById(R.id.answerButton).performClick();
        // The survey token is emptied once the answer reaches the backend, and only after that is
        // the status checked.
        waitUntil(() -> me(idToken()).get("survey_token").getAsString().isEmpty());
        assertEquals("answered", me(idToken()).get("survey_status").getAsString());

        // A push's "create_project" intent selects the catalogue tab.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 1)).setup();
        MainActivity main = controller.get();
        assertNotNull(shown(main, ProductListFragment.class));

        // The tab labels read dark on the light bar, each on one line on a narrow phone.
        for (int tab : new int[]{R.id.homeTabButton, R.id.productsTabButton, R.id.projectsTabButton, R.id.accountTabButton}) {
            TextView label = main.findViewById(tab);
            // Under the narrow w320dp qualifier, every label must keep the gray text color and fit
            // on a single line.
            assertEquals(main.getColor(R.color.colorTextButtonGray), label.getCurrentTextColor());
            assertEquals(1, label.getLineCount());
        }
        click(main, R.id.projectsTabButton);
        assertNotNull(shown(main, CollaborativeAlbumsFragment.class));
        click(main, R.id.accountTabButton);
        assertNotNull(shown(main, AccountFragment.class));
        // The go-to-home flag is read when the activity resumes, so a pause and resume cycle is
        // enough to switch to the albums tab.
        AppSingleton.getInstance().setGoToHome(true);
        controller.pause().resume();
        idle();
        assertNotNull(shown(main, AlbumsFragment.class));
        // The flag is cleared after use, so a later resume stays on whatever tab is open.
        assertFalse(AppSingleton.getInstance().isGoToHome());
    }

    /** Job 12: the catalogue's description dialog asks an anonymous customer who already has a product to register first. */
    @Test
    public void catalogueAsksAnonymousOwnersToRegister() {
        // An anonymous session is needed before the product can be created for this customer.
        await(FirebaseAuth.getInstance().signInAnonymously());
        PhotoModel photo = new PhotoModel();
        photo.setImageUrl("https://fotos.example/1.jpg");
        // Creates a magnet product with one photo for the anonymous customer, so that they already
        // own a product when the catalogue is opened.
        AppTest.<CreateCustomerProductResponseModel>fetch(callback -> APIResponseCustomerProducts.createUserProduct(
                new CreateCustomerProductRequestModel<>(null, List.of(photo), "magnet", null, null, null), callback));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity anonymous = controller.get();
        // Waits for the home to show its content before switching tabs.
        waitUntil(() -> findTextContaining(anonymous, "Pixyalbum") != null);
        RecyclerView anonymousGrid = catalogue(anonymous);
        ProductListFragment list = shown(anonymous, ProductListFragment.class);
        // Reads the fragment's private dataSource field by reflection and waits until it is
        // non-empty, because the grid can have children before the catalogue rows arrive.
        waitUntil(() -> !((List<?>) field(list, "dataSource")).isEmpty());
        clickRow(anonymousGrid, "Pixyimanes");
        waitUntil(() -> dialogView(anonymous, ProductDescriptionDialogFragment.class) != null);
        // For an anonymous customer who owns a product, this button leads to the register prompt
        // instead of starting a new product.
        dialogView(anonymous, ProductDescriptionDialogFragment.class).findViewById(R.id.initButton).performClick();
        idle();
        // Turning the phone keeps the prompt, and its button still opens the registration.
        controller.recreate();
        idle();
        MainActivity turned = controller.get();
        dialogView(turned, RegisterAlertDialogFragment.class).findViewById(R.id.initButton).performClick();
        // The intent started by the restored prompt is opened, and it must land on the register
        // form.
        RegisterActivity register = open(shadowOf(turned).getNextStartedActivity());
        assertTrue(shows(register, RegisterFragment.class));
    }

    /** Job 13: logout from the account tab and the forced logout of the home. */
    @Test
    public void logoutClearsTokenSessionAndPreferences() {
        signUp(newEmail(), "secreto1");
        // The token is registered before logout so that clearing it on the backend can be
        // observed.
        FcmTokenService service = Robolectric.setupService(FcmTokenService.class);
        service.onNewToken("token-de-salida");
        waitUntil(() -> "token-de-salida".equals(backendDeviceToken()));
        // Captured while still signed in, because the later backend check runs after sign-out when
        // no current user is left.
        String idToken = idToken();
        MainActivity main = openMain();
        // commit writes synchronously, so the key is certainly present before logout tries to
        // remove it.
        prefs(main, R.string.sp_utils).edit().putString(main.getString(R.string.instagramKey), "ig").commit();

        click(main, R.id.accountTabButton);
        RecyclerView menu = shown(main, AccountFragment.class).requireView().findViewById(R.id.recyclerView);
        // Laid out so that the close-session row is bound and its view can be found by id.
        layout(menu, 6000);
        menu.findViewById(R.id.buttonCloseSession).performClick();
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Intent register = waitForStart(main);
        assertStarts(register, RegisterActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, register.getFlags());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The sync flag goes back to pending, so the next sign-in sends the token again.
        assertTrue(prefs(main, R.string.sp_apns).getBoolean(main.getString(R.string.sp_key_syncAPNSToken), false));
        assertFalse(prefs(main, R.string.sp_utils).contains(main.getString(R.string.instagramKey)));
        // Logout clears device_token on the backend as well as on the device.
        waitUntil(() -> me(idToken).get("device_token").getAsString().isEmpty());

        // Forced logout: a Google account without e-mail is asked for one; an address another
        // account holds fails, and the home signs out.
        String taken = newEmail();
        // This address belongs to a second account, which the Google user will later try to claim.
        signUp(taken, "secreto1");
        FirebaseAuth.getInstance().signOut();
        // An empty e-mail property makes the Google answer come back without an e-mail, and
        // finally clears it even on failure.
        System.setProperty("pixyalbum.google.email", "");
        try {
            LoginActivity login = open(new Intent(main, LoginActivity.class));
            click(login, R.id.button_google_login);
            answerGoogleSignIn(login);
            // Login starts the home without an e-mail, which the home then asks for.
            waitForStart(login);
        } finally {
            System.clearProperty("pixyalbum.google.email");
        }
        // The home asks for the missing e-mail in a dialog that holds emailTextInputLayout.
        MainActivity home = openMain();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.emailTextInputLayout) != null);
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        ((TextInputLayout) ask.findViewById(R.id.emailTextInputLayout)).getEditText().setText(taken);
        ask.findViewById(R.id.saveEmailButton).performClick();
        // Saving an address that is already taken replaces the ask dialog with an error alert,
        // whose positive button signs the user out.
        waitUntil(() -> ShadowDialog.getLatestDialog() != ask);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertStarts(waitForStart(home), RegisterActivity.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
