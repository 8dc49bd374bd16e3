/*
 * Runs the onboarding flow inside one activity by swapping fragments in a single container: app
 * information, then registration, then a welcome coupon, with a terms-and-conditions web view
 * reachable from registration. Each fragment reports progress through a listener callback, and
 * that callback calls changeFragment with the next type. Each swap is tagged with the type's name.
 * The tag lets activity results be routed to the registration fragment, and the fragment in use is
 * saved across recreation. A full-screen loading overlay is shown, updated and hidden through the
 * LoadingListener callbacks, and the flow ends by starting the main activity in a fresh task.
 */
package com.ixmelio.pixyalbum.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.enums.WebViewType;
import com.ixmelio.pixyalbum.fragments.AppInformationFragment;
import com.ixmelio.pixyalbum.fragments.RegisterFragment;
import com.ixmelio.pixyalbum.fragments.WebViewFragment;
import com.ixmelio.pixyalbum.fragments.WelcomeCouponFragment;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.singletons.WebViewSingleton;

public class RegisterActivity extends BaseActivity implements AppInformationFragment.AppInformationFragmentListener, RegisterFragment.RegisterFragmentListener, WelcomeCouponFragment.WelcomeCouponFragmentListener, LoadingListener {

    /**
     * Starts as UNKNOWN, so the first changeFragment call always builds a new fragment; it is
     * reset to UNKNOWN whenever the activity is recreated.
     */
    private FragmentType currentFragment = FragmentType.UNKNOWN;
    /**
     * The last fragment shown. changeFragment reuses it when the same type is requested again, and
     * onSaveInstanceState stores it in the bundle.
     */
    private Fragment fragment;

    private ConstraintLayout loadingConstraintLayout;
    private ImageView logoImageView;
    private TextView progressDialogTextView;

    private static final String TAG = "com.ixmelio.pixyalbum.activities.RegisterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        this.initUI();

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        if (savedInstanceState != null) {
            // The fragment is looked up under the same key that onSaveInstanceState wrote. It is
            // null if nothing was saved because the fragment was not added at that moment.
            this.fragment = getSupportFragmentManager().getFragment(savedInstanceState, this.getString(R.string.fragment_key));

            if(this.fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.fragmentContainer, this.fragment).commit();
            } else {
                // Without a saved fragment, every back stack entry is discarded and the flow
                // restarts at app information. Each popBackStack call queues the removal of one
                // entry.
                FragmentManager fm = getSupportFragmentManager();
                int backStackEntryCount = fm.getBackStackEntryCount();
                for (int i = 0; i < backStackEntryCount; i++) {
                    fm.popBackStack();
                }
                this.changeFragment(FragmentType.APP_INFORMATION, false);
            }
        } else if(firebaseAuth.getCurrentUser() != null) {
            this.changeFragment(FragmentType.REGISTER, false);
        } else {
            this.changeFragment(FragmentType.APP_INFORMATION, false);
        }
    }

    private void initUI() {
        this.loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        this.logoImageView = findViewById(R.id.pd_iv_logo);
        this.progressDialogTextView = findViewById(R.id.progressDialogTextView);
    }

    /**
     * Builds the fragment for a type and shows it. If the type equals currentFragment, no new
     * instance is made and the existing this.fragment is replaced in again. With isNewState true,
     * the step goes on the back stack under the type's name, so Back returns to the previous
     * screen. The transaction is always tagged with the type's name, and
     * registerFragmentActivityResult relies on that tag.
     */
    private void changeFragment(FragmentType fragmentType, boolean isNewState) {
        if(this.validateCurrentFragment(fragmentType)) {
            this.currentFragment = fragmentType;
            switch (fragmentType) {
                case APP_INFORMATION:
                    AppInformationFragment appInformationFragment = AppInformationFragment.newInstance();
                    appInformationFragment.setAppInformationFragmentListener(this);
                    this.fragment = appInformationFragment;
                    break;
                case REGISTER:
                    RegisterFragment registerFragment = RegisterFragment.newInstance();
                    registerFragment.setRegisterFragmentListener(this);
                    this.fragment = registerFragment;
                    break;
                case WELCOME_COUPON:
                    WelcomeCouponFragment welcomeCouponFragment = WelcomeCouponFragment.newInstance();
                    welcomeCouponFragment.setWelcomeCouponFragmentListener(this);
                    this.fragment = welcomeCouponFragment;
                    break;
                case WEB_VIEW:
                    // The web view type is stored on the shared singleton before the fragment is
                    // created with a null argument.
                    WebViewSingleton.getInstance().setWebViewType(WebViewType.TERMS_AND_CONDITIONS);
                    this.fragment = WebViewFragment.newInstance(null);
            }
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        if(isNewState) {
            fragmentTransaction.addToBackStack(fragmentType.name());
        }
        fragmentTransaction.replace(R.id.fragmentContainer, this.fragment, fragmentType.name()).commit();
    }

    /**
     * The listeners live only in fields, so fragments the fragment manager restores after
     * recreation get them again here.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof AppInformationFragment)
            ((AppInformationFragment) fragment).setAppInformationFragmentListener(this);
        else if (fragment instanceof RegisterFragment)
            ((RegisterFragment) fragment).setRegisterFragmentListener(this);
        else if (fragment instanceof WelcomeCouponFragment)
            ((WelcomeCouponFragment) fragment).setWelcomeCouponFragmentListener(this);
    }

    /**
     * Forwards an activity result to the fragment tagged REGISTER. An error toast appears if the
     * activity is finishing or no fragment carries that tag, for example while another step is
     * showing.
     */
    private void registerFragmentActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if(fragmentManager == null || isFinishing()) {
            Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
            return;
        }

        RegisterFragment registerFragment = (RegisterFragment) fragmentManager.findFragmentByTag(FragmentType.REGISTER.name());

        if (registerFragment != null) {
            registerFragment.onRegisterFragmentActivityResult(requestCode, resultCode, data);
        } else {
            Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // putFragment requires the fragment to be attached to this manager, so a fragment that is
        // not added is not saved. After recreation this leads to the back-stack reset branch in
        // onCreate.
        if(this.fragment != null && this.fragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, this.getString(R.string.fragment_key), this.fragment);
        }
    }

    private Boolean validateCurrentFragment(FragmentType fragmentType){
        // True when a different type is requested, which is the case that makes changeFragment
        // create a new fragment.
        return (fragmentType != this.currentFragment);
    }

    //****************************************
    //* AppInformationFragmentListener Methods
    //****************************************
    @Override
    public void onInitRegister() {
        this.changeFragment(FragmentType.REGISTER, true);
    }

    //****************************************
    //* RegisterFragmentListener Methods
    //****************************************
    @Override
    public void onStartWelcomeCoupon() {
        // disable_notifications
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("notifications", Context.MODE_PRIVATE).edit();
        // Notifications are switched off in the "notifications" preferences before the coupon
        // appears. apply writes asynchronously.
        editor.putBoolean("enable_notifications", false);
        editor.apply();

        this.changeFragment(FragmentType.WELCOME_COUPON, true);
    }

    @Override
    public void onStartTermsAndConditions() {
        this.changeFragment(FragmentType.WEB_VIEW, true);
    }

    //****************************************
    //* WelcomeCouponFragmentListener Methods
    //****************************************
    @Override
    public void onStartMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this activity and its fragments from the task,
        // so Back from the main screen cannot return to onboarding.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //*******************************//
        //* RegisterFragment Activity Results Handler
        //*******************************//
        this.registerFragmentActivityResult(requestCode, resultCode, data);
    }

    private void showLoading() {
        // Shows the overlay and starts the animated GIF in the logo view. Glide is bound to the
        // application context, so the load does not follow this activity's lifecycle.
        this.loadingConstraintLayout.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext())
                .asGif()
                .load(R.drawable.loading).into(logoImageView);
    }

    /**
     * Public and also reached through onUpdateDescription. It only changes the overlay text, not
     * its visibility.
     */
    public void updateDescriptionText(String description) {
        this.progressDialogTextView.setText(description);
    }

    private void hideLoading() {
        // Hides the overlay only. The GIF load started in showLoading stays on the image view.
        this.loadingConstraintLayout.setVisibility(View.GONE);
    }

    // LoadingListener
    @Override
    public void onShowLoading() {
        this.showLoading();
    }

    @Override
    public void onHideLoading() {
        this.hideLoading();
    }

    @Override
    public void onUpdateDescription(String description) {
        this.updateDescriptionText(description);
    }
}
