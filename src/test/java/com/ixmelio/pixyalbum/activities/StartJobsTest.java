/*
 * Robolectric tests that follow the user from the launcher to the main screen: the splash routing
 * and UTM capture, the onboarding slides, trial, e-mail and Google sign-up and sign-in, password
 * reset and the terms pages. Every test starts an activity from an intent, reads the intents it
 * starts through the Robolectric shadow, opens them in turn and checks the views, toasts,
 * preferences and the customer record that the backend returns. The package-private static helpers
 * here (launch, waitForStart, shows, loggedEvent, assertStarts, answerGoogleSignIn) are also used
 * by MainScreenJobsTest. Google Sign-In results are shaped by the pixyalbum.google.email and
 * pixyalbum.google.name system properties, which the tests set inside try and clear in finally.
 */
package com.ixmelio.pixyalbum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.fragments.RegisterFragment;
import com.ixmelio.pixyalbum.fragments.ResetPasswordFragment;
import com.ixmelio.pixyalbum.fragments.WebViewFragment;
import com.ixmelio.pixyalbum.fragments.WelcomeCouponFragment;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 7, jobs 1 to 8: from the launcher to the main screen, signed out, anonymous, registered
 * with e-mail or Google; password recovery and the terms pages.
 */
public class StartJobsTest extends AppTest {

    // region Helpers

    /** The launcher's intent, then the screen the splash screen opens. */
    static Activity launch(Intent launcherIntent) {
        // The splash screen must finish itself after routing, and the activity it started is then
        // opened and returned.
        Activity splash = open(launcherIntent);
        assertTrue(splash.isFinishing());
        return open(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Resolves the launcher entry of this package, the same intent a home screen would use.
     */
    static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Waits until the activity starts another one and returns that intent. */
    static Intent waitForStart(Activity activity) {
        // peek does not consume the intent, so the following get returns the same one and removes
        // it from the queue.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * isInstance is false for null, so an activity that shows no fragment gives false.
     */
    static boolean shows(FragmentActivity activity, Class<?> fragment) {
        return fragment.isInstance(shown(activity));
    }

    /** The signed-in customer as the backend holds it (me/). */
    static CustomerModel backendCustomer() {
        // Calls the customer endpoint through fetch and returns what the callback delivers.
        return fetch(APIResponseCustomer::getCustomer);
    }

    static Bundle loggedEvent(String name) {
        Bundle found = null;
        // Every logged event is scanned and the last match wins, so the newest bundle with that
        // name is returned, or null when there is none.
        for (Pair<String, Bundle> event : FirebaseAnalytics.getInstance(null).getLoggedEvents()) {
            if (event.first.equals(name)) {
                found = event.second;
            }
        }
        return found;
    }

    static void assertStarts(Intent intent, Class<?> activity) {
        assertNotNull("nothing started", intent);
        // Compares class names only, so the package of the component is not checked.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    /** Delivers the Google Sign-In stand-in's answer (its sign-in intent) to the activity that asked. */
    static void answerGoogleSignIn(Activity activity) {
        // The sign-in request is taken from the for-result queue so that its request code can be
        // answered.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Consumes the next plain started entry as well, so a later waitForStart sees only the
        // activity started after the result.
        shadowOf(activity).getNextStartedActivity();
        // The request's own intent comes back as the result data with RESULT_OK, which the
        // activity treats as a completed sign-in.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, request.intent);
        idle();
    }

    // endregion

    /** Job 1: UTM values from a deep link or the install referrer; signed in goes to the main screen. */
    @Test
    public void launchSavesUtmValuesAndRoutesByUser() {
        // The link the app shares opens the splash screen.
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("http://link.example/app?utm_source=newsletter&utm_campaign=navidad2024"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving with the browsable link proves that the manifest routes it to the splash
        // screen.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(deepLink, 0);
        assertEquals(SplashScreenActivity.class.getName(), handler.activityInfo.name);
        // An explicit class name lets open start the resolved splash activity directly.
        Activity register = launch(deepLink.setClassName(handler.activityInfo.packageName, handler.activityInfo.name));
        assertTrue(register instanceof RegisterActivity);
        SharedPreferences utm = register.getSharedPreferences("utm_values", Context.MODE_PRIVATE);
        assertEquals("newsletter", utm.getString("utm_source", null));
        // A parameter missing from the link is stored as an empty string, not left absent.
        assertEquals("", utm.getString("utm_medium", null));
        assertEquals("navidad2024", utm.getString("utm_campaign", null));

        // Without a deep link, the Play Store's install referrer service answers.
        ComponentName referrer = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // The referrer client needs an installed store package and a service reachable by its bind
        // action, so both are registered on the shadow package manager.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        playStore.versionCode = 83000000;
        shadowOf(register.getPackageManager()).installPackage(playStore);
        shadowOf(register.getPackageManager()).addServiceIfNotPresent(referrer);
        shadowOf(register.getPackageManager()).addIntentFilterForService(referrer, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Binding to the referrer component hands back this stub, so its answer is what the app
        // reads.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(referrer, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                // The bundle answer carries all five UTM values under install_referrer.
                Bundle answer = new Bundle();
                answer.putString("install_referrer", "utm_source=google-play&utm_medium=organic&utm_term=album&utm_content=banner&utm_campaign=launch");
                return answer;
            }
        });
        // Signed in, the launch goes to MainActivity, and the referrer values overwrite the ones
        // from the link.
        signUp(newEmail(), "secreto1");
        Activity main = launch(launcherIntent());
        assertTrue(main instanceof MainActivity);
        assertEquals("google-play", utm.getString("utm_source", null));
        assertEquals("organic", utm.getString("utm_medium", null));
        assertEquals("album", utm.getString("utm_term", null));
        assertEquals("banner", utm.getString("utm_content", null));
        assertEquals("launch", utm.getString("utm_campaign", null));
    }

    /** Job 2: five slides with their dots, and the three ways on. */
    @Test
    public void onboardingShowsSlidesDotsAndEntryPoints() {
        Activity splash = open(launcherIntent());
        Intent fromSplash = shadowOf(splash).getNextStartedActivity();
        // Built with a controller so that the activity can be recreated later in the test.
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, fromSplash).setup();
        RegisterActivity register = controller.get();
        ViewPager pager = register.findViewById(R.id.viewPager);
        LinearLayout dots = register.findViewById(R.id.sliderDots);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());

        // After moving to page 3, the dot at index 3 must use ic_nonactive_dot_gray and every
        // other dot ic_active_dot_gray.
        pager.setCurrentItem(3);
        idle();
        for (int i = 0; i < 5; i++) {
            int drawable = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals(i == 3 ? R.drawable.ic_nonactive_dot_gray : R.drawable.ic_active_dot_gray, drawable);
        }

        click(register, R.id.loginButton);
        assertStarts(shadowOf(register).getNextStartedActivity(), LoginActivity.class);
        click(register, R.id.registerButton);
        assertTrue(shows(register, RegisterFragment.class));
        // Popping the form returns to the first screen, where the trial button shows again.
        register.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(register.findViewById(R.id.trialAppButton).isShown());

        // After a rotation the restored screens still answer their buttons.
        click(register, R.id.registerButton);
        // Recreated while the register form is on top, so the restored form must still handle its
        // buttons.
        controller.recreate();
        idle();
        click(controller.get(), R.id.termsConditionsButton);
        assertTrue(shows(controller.get(), WebViewFragment.class));
        // Two pops, the first removing the terms page and the second the form, return to the first
        // screen.
        controller.get().getSupportFragmentManager().popBackStackImmediate();
        controller.get().getSupportFragmentManager().popBackStackImmediate();
        click(controller.get(), R.id.registerButton);
        assertTrue(shows(controller.get(), RegisterFragment.class));
        // Back returns to the first screen, and back there leaves the app.
        controller.get().onBackPressed();
        idle();
        assertTrue(controller.get().findViewById(R.id.trialAppButton).isShown());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    /** Job 3: anonymous sign-in, an anonymous customer on the backend, then the main screen. */
    @Test
    public void trialSignsInAnonymouslyAndOpensMainScreen() {
        RegisterActivity register = (RegisterActivity) launch(launcherIntent());
        click(register, R.id.trialAppButton);
        Intent main = waitForStart(register);
        assertStarts(main, MainActivity.class);
        // Exactly new-task plus clear-task, so the onboarding is not left behind the main screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        assertTrue(backendCustomer().getAnonymous());
        // The loading overlay must be gone once the main screen has been started.
        assertEquals(View.GONE, register.findViewById(R.id.loadingConstraintLayout).getVisibility());

        // Registering later (the register dialog opens RegisterActivity on the form) keeps the same account.
        String uid = FirebaseAuth.getInstance().getUid();
        RegisterActivity form = open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(form, R.id.input_name, "Ana");
        type(form, R.id.input_email, newEmail());
        type(form, R.id.input_password, "secreto1");
        click(form, R.id.button_register);
        waitUntil(() -> shows(form, WelcomeCouponFragment.class));
        // An unchanged uid shows that the anonymous account was upgraded, not replaced.
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
        assertFalse(backendCustomer().getAnonymous());
    }

    /** Job 4: the register form, the welcome coupon, the main screen; the terms link. */
    @Test
    public void registerCreatesAccountThenWelcomeCouponThenMainScreen() {
        RegisterActivity register = (RegisterActivity) launch(launcherIntent());
        click(register, R.id.registerButton);
        // Submitting the empty form reports the name error first.
        click(register, R.id.button_register);
        assertEquals("Por favor introduce tu nombre", error(register, R.id.input_layout_name));
        String email = newEmail();
        type(register, R.id.input_name, "Ana López");
        type(register, R.id.input_email, email);
        type(register, R.id.input_password, "secreto1");
        click(register, R.id.button_register);
        waitUntil(() -> shows(register, WelcomeCouponFragment.class));

        assertFalse(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        CustomerModel customer = backendCustomer();
        assertEquals("Ana López", customer.getName());
        assertEquals(email, customer.getEmail());
        assertFalse(customer.getAnonymous());
        assertEquals("Email", loggedEvent("register").getString("source"));
        // The default of true makes the check fail unless the preference is explicitly false after
        // registration.
        assertFalse(register.getSharedPreferences("notifications", Context.MODE_PRIVATE).getBoolean("enable_notifications", true));

        click(register, R.id.startButton);
        // The coupon's start button moves on to the main screen.
        assertStarts(shadowOf(register).getNextStartedActivity(), MainActivity.class);

        // The same e-mail again is refused with the login screen's message.
        FirebaseAuth.getInstance().signOut();
        RegisterActivity again = (RegisterActivity) launch(launcherIntent());
        click(again, R.id.registerButton);
        type(again, R.id.input_name, "Otra");
        type(again, R.id.input_email, email);
        type(again, R.id.input_password, "otra1234");
        click(again, R.id.button_register);
        // Polls for the first toast, because the refusal arrives asynchronously.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Ya existe una cuenta con la misma dirección de correo electrónico.", ShadowToast.getTextOfLatestToast());
    }

    /** Job 5: e-mail sign-in and the errors the screen shows. */
    @Test
    public void emailLoginShowsErrorsThenOpensMainScreen() {
        String email = newEmail();
        signUp(email, "secreto1");
        FirebaseAuth.getInstance().signOut();
        RegisterActivity register = (RegisterActivity) launch(launcherIntent());
        click(register, R.id.loginButton);
        LoginActivity login = follow(register, LoginActivity.class);

        // An empty e-mail is rejected before the password is checked.
        click(login, R.id.button_login);
        assertEquals("Por favor introduce un correo válido", error(login, R.id.input_layout_email));
        type(login, R.id.input_email, email);
        click(login, R.id.button_login);
        // Once the e-mail is valid its error is cleared and the password error is shown instead.
        assertNull(error(login, R.id.input_layout_email));
        assertEquals("Por favor introduce tu contraseña", error(login, R.id.input_layout_password));

        type(login, R.id.input_password, "equivocada");
        click(login, R.id.button_login);
        // A wrong password and an unknown address each produce their own toast.
        waitUntil(() -> "Contraseña incorrecta.".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.input_email, newEmail());
        click(login, R.id.button_login);
        waitUntil(() -> "Usuario incorrecto.".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure may leave a signed-in user behind.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        type(login, R.id.input_email, email);
        type(login, R.id.input_password, "secreto1");
        click(login, R.id.button_login);
        assertStarts(waitForStart(login), MainActivity.class);
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    /** Job 6: Google sign-in from the login screen and sign-up from the register form. */
    @Test
    public void googleSignInUpdatesCustomerAndOpensMainScreen() {
        String email = newEmail();
        // Both properties shape the Google answer: the e-mail and the display name that are
        // expected on the backend customer.
        System.setProperty("pixyalbum.google.email", email);
        System.setProperty("pixyalbum.google.name", "Luis Google");
        try {
            RegisterActivity register = (RegisterActivity) launch(launcherIntent());
            click(register, R.id.loginButton);
            LoginActivity login = follow(register, LoginActivity.class);
            click(login, R.id.button_google_login);
            answerGoogleSignIn(login);
            assertStarts(waitForStart(login), MainActivity.class);
            CustomerModel customer = backendCustomer();
            assertEquals("Luis Google", customer.getName());
            assertEquals(email, customer.getEmail());
            // Google sign-in on the login screen for a new e-mail counts as a registration with
            // source Google.
            assertEquals("Google", loggedEvent("register").getString("source"));

            // Signing up with the same Google account from the register form reaches the coupon.
            FirebaseAuth.getInstance().signOut();
            RegisterActivity again = (RegisterActivity) launch(launcherIntent());
            click(again, R.id.registerButton);
            click(again, R.id.button_google_register);
            answerGoogleSignIn(again);
            waitUntil(() -> shows(again, WelcomeCouponFragment.class));
            assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        } finally {
            System.clearProperty("pixyalbum.google.email");
            System.clearProperty("pixyalbum.google.name");
        }
    }

    /** Job 7: the reset dialog of the login screen and the profile's reset screen. */
    @Test
    public void passwordResetSendsEmailFromLoginAndProfile() {
        String email = newEmail();
        signUp(email, "secreto1");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login, R.id.button_forgot_password);
        // The latest dialog is the reset dialog opened by the forgot-password button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextInputLayout input = dialog.findViewById(R.id.emailTextInput);
        input.getEditText().setText("no es correo");
        // An invalid address keeps the dialog open with an error on the input.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Por favor introduce un correo válido", input.getError());
        input.getEditText().setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A valid address closes the dialog once the reset is sent.
        waitUntil(() -> !dialog.isShowing());
        assertEquals("Hemos enviado instrucciones de restablecimiento de contraseña a tu correo electrónico", ShadowToast.getTextOfLatestToast());
        assertTrue(FirebaseAuth.getInstance().getPasswordResetEmails().contains(email));

        // Account, "Cambiar contraseña", "Olvidé mi contraseña".
        signUp(newEmail(), "secreto1");
        // The profile screen opens on its change-password page, with the backend customer passed
        // as an extra.
        Intent profileIntent = new Intent(login, MyProfileActivity.class)
                .putExtra(MyProfileActivity.FRAGMENT_SELECTED_KEY, "change_password")
                .putExtra(MyProfileActivity.USER_MODEL_KEY, backendCustomer());
        ActivityController<MyProfileActivity> controller = Robolectric.buildActivity(MyProfileActivity.class, profileIntent).setup();
        click(controller.get(), R.id.buttonForgotPassword);
        // Turning the phone keeps the reset form and its title.
        MyProfileActivity profile = controller.recreate().get();
        idle();
        assertTrue(shows(profile, ResetPasswordFragment.class));
        assertNotNull(findText(profile, "Recuperar contraseña"));
        ((TextInputLayout) profile.findViewById(R.id.inputLayoutEmail)).getEditText().setText(email);
        click(profile, R.id.buttonResetPassword);
        waitUntil(() -> !shows(profile, ResetPasswordFragment.class));
        // The same address now has two reset mails, one from the login dialog and one from the
        // profile screen.
        assertEquals(2, FirebaseAuth.getInstance().getPasswordResetEmails().stream().filter(email::equals).count());
    }

    /** Job 8: the terms from the login screen in WebViewActivity, from the register form in WebViewFragment. */
    @Test
    public void termsOpenFromLoginAndRegistration() {
        RegisterActivity register = (RegisterActivity) launch(launcherIntent());
        click(register, R.id.loginButton);
        LoginActivity login = follow(register, LoginActivity.class);
        click(login, R.id.termsConditionsButton);
        WebViewActivity web = follow(login, WebViewActivity.class);
        // The login screen loads its terms page in a WebViewActivity, at a different address from
        // the one the register form loads.
        assertEquals("https://www.memorybook.example/terms", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        click(web, R.id.toolbar_button_close);
        // The close button finishes the web activity.
        assertTrue(web.isFinishing());

        click(register, R.id.registerButton);
        click(register, R.id.termsConditionsButton);
        assertTrue(shows(register, WebViewFragment.class));
        // The register form shows its terms inside a WebViewFragment on the same activity.
        assertEquals("https://www.photostore.example/terms", shadowOf((WebView) register.findViewById(R.id.webview)).getLastLoadedUrl());
        // Popping the web page returns to the register form.
        register.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(shows(register, RegisterFragment.class));
    }
}
