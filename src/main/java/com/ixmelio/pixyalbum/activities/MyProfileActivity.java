/*
 * Hosts the account screens in a single fragment container. It reads from the launching Intent
 * which screen to open first, then swaps fragments when child screens ask for the change-password
 * or forgot-password form, keeping a header title in step with the screen shown. Each navigation
 * goes through changeFragment, which records the type in currentFragment and names back-stack
 * entries after the enum constant. A back-stack listener parses those names to restore
 * currentFragment and the header when the user goes back. Child fragments also drive a shared
 * loading overlay through the LoadingListener callbacks.
 */
package com.ixmelio.pixyalbum.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.fragments.ChangeEmailFragment;
import com.ixmelio.pixyalbum.fragments.ChangePasswordFragment;
import com.ixmelio.pixyalbum.fragments.MyProfileFragment;
import com.ixmelio.pixyalbum.fragments.ResetPasswordFragment;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;

public class MyProfileActivity extends BaseActivity implements MyProfileFragment.ItemCLickListerner, ChangePasswordFragment.ItemClickListener, LoadingListener {
    private static final String TAG = MyProfileActivity.class.getCanonicalName();
    public static final String FRAGMENT_SELECTED_KEY = "fragment_selected";
    public static final String USER_MODEL_KEY = "user_model";

    private Fragment fragment;
    private CustomerModel customerModel;
    /**
     * Type of the screen in the container, null until the first changeFragment call.
     * changeFragment reads it to skip rebuilding a screen that is already shown, and the
     * back-stack listener keeps it current on back navigation.
     */
    private FragmentType currentFragment;
    private ConstraintLayout loadingConstraintLayout;
    private ImageView logoImageView;
    private TextView progressDialogTextView;
    private TextView headerTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        this.loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        this.logoImageView = findViewById(R.id.pd_iv_logo);
        this.progressDialogTextView = findViewById(R.id.progressDialogTextView);
        this.headerTextView = findViewById(R.id.configurationTextView);

        // Starting screen unless the extras say otherwise: "change_password" keeps it but needs a
        // CustomerModel under USER_MODEL_KEY, "change_email" switches to CHANGE_EMAIL, and any
        // other string keeps CHANGE_PASSWORD without needing a model.
        FragmentType fragmentType = FragmentType.CHANGE_PASSWORD;

        Bundle extras = getIntent().getExtras();
        // With missing extras, a missing FRAGMENT_SELECTED_KEY, or change_password without a user
        // model, finish() is called. finish() only schedules the close, so the rest of onCreate
        // still runs and still commits the first fragment.
        if (extras != null){
            if (extras.getString(FRAGMENT_SELECTED_KEY)!= null){
                if (extras.getString(FRAGMENT_SELECTED_KEY).contentEquals("change_password")){
                    if (extras.getParcelable(USER_MODEL_KEY) != null)
                        this.customerModel = extras.getParcelable(USER_MODEL_KEY);
                    else
                        this.finish();
                }else if (extras.getString(FRAGMENT_SELECTED_KEY).contentEquals("change_email")){
                    fragmentType = FragmentType.CHANGE_EMAIL;
                }
            }else{
                this.finish();
            }
        } else {
            this.finish();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageButton backImageButton = findViewById(R.id.toolbar_button_close);
        setSupportActionBar(toolbar);
        backImageButton.setOnClickListener(v -> onBackPressed());

        // Copied into a final local so the lambda can capture it; it is the screen treated as
        // shown whenever the back stack is empty.
        final FragmentType rootType = fragmentType;
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            FragmentManager manager = getSupportFragmentManager();
            int count = manager.getBackStackEntryCount();
            // Entry names are FragmentType names set by changeFragment, so valueOf maps the top
            // entry back to its type. For example, from the CHANGE_PASSWORD start,
            // forgotPasswordClickListener leaves one entry named "FORGOT_PASSWORD"; going back
            // leaves a count of 0, which gives rootType.
            this.currentFragment = count == 0 ? rootType : FragmentType.valueOf(manager.getBackStackEntryAt(count - 1).getName());
            this.fragment = manager.findFragmentById(R.id.fragmentContainer);
            this.updateHeader(this.currentFragment);
        });

        // On recreation the fragment saved by onSaveInstanceState is put back in the container. If
        // none was saved, every back-stack entry is popped and the start screen is built again.
        if (savedInstanceState != null) {
            this.fragment = getSupportFragmentManager().getFragment(savedInstanceState, getString(R.string.fragment_key));
            if (this.fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.fragmentContainer, fragment).commit();
            }
            else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                int backStackEntryCount = fragmentManager.getBackStackEntryCount();
                for (int i = 0; i < backStackEntryCount; i++) {
                    // popBackStack does not run at once: each call queues one pop, so the loop
                    // queues as many pops as there were entries.
                    fragmentManager.popBackStack();
                }
                this.changeFragment(fragmentType,false);
            }
        }
        else {
            this.changeFragment(fragmentType,false);
        }
    }

    /**
     * Saves the shown screen, where onCreate looks for it on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveShownScreen(outState);
    }

    /**
     * Builds the fragment for fragmentType, sets the header and commits a replace into
     * R.id.fragmentContainer. With isAddToBackstack the entry is named after the enum constant,
     * which the back-stack listener parses. When fragmentType equals currentFragment no new
     * fragment is built, and the existing this.fragment is committed again.
     */
    private void changeFragment(FragmentType fragmentType, boolean isAddToBackstack) {
        if (this.validateCurrentFragment(fragmentType)) {
            switch (fragmentType) {
                case MY_PROFILE:
                    this.headerTextView.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    // customerModel is only set in onCreate for the change_password start, so in
                    // any other case the profile screen receives null here.
                    bundle.putParcelable(USER_MODEL_KEY, this.customerModel);
                    MyProfileFragment fragment = MyProfileFragment.newInstance(bundle);
                    // Registers this activity so the fragment's click callbacks come back to it.
                    fragment.setItemCLickListerner(this);
                    this.fragment = fragment;
                    break;
                case CHANGE_PASSWORD:
                    this.headerTextView.setVisibility(View.VISIBLE);
                    this.headerTextView.setText("Cambiar contraseña");
                    ChangePasswordFragment newFragment = ChangePasswordFragment.newInstance();
                    newFragment.setItemClickListener(this);
                    this.fragment = newFragment;
                    break;
                case FORGOT_PASSWORD:
                    this.headerTextView.setVisibility(View.VISIBLE);
                    this.headerTextView.setText("Recuperar contraseña");
                    this.fragment = ResetPasswordFragment.newInstance();
                    break;
                case CHANGE_EMAIL:
                    this.headerTextView.setVisibility(View.VISIBLE);
                    this.headerTextView.setText("Cambiar correo electrónico");
                    this.fragment = ChangeEmailFragment.newInstance();
                    break;
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Set only after the switch, so the check above compared against the screen shown before
        // this call.
        currentFragment = fragmentType;
        if (isAddToBackstack) {
            transaction.addToBackStack(currentFragment.name());
        }
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.fragmentContainer, this.fragment).commit();
    }

    /**
     * True when fragmentType differs from the shown screen, including on the first call while
     * currentFragment is still null.
     */
    private Boolean validateCurrentFragment(FragmentType fragmentType) {
        return fragmentType != currentFragment;
    }

    /**
     * Sets the header for a screen reached by back navigation, using the same titles as
     * changeFragment. MY_PROFILE hides it, and a type with no title here keeps the previous text
     * visible.
     */
    private void updateHeader(FragmentType fragmentType) {
        if (fragmentType == FragmentType.MY_PROFILE) {
            this.headerTextView.setVisibility(View.GONE);
            return;
        }
        this.headerTextView.setVisibility(View.VISIBLE);
        if (fragmentType == FragmentType.CHANGE_PASSWORD)
            this.headerTextView.setText("Cambiar contraseña");
        else if (fragmentType == FragmentType.FORGOT_PASSWORD)
            this.headerTextView.setText("Recuperar contraseña");
        else if (fragmentType == FragmentType.CHANGE_EMAIL)
            this.headerTextView.setText("Cambiar correo electrónico");
    }

    @Override
    public void changePasswordClickListener() {
        // Added to the back stack so the back button returns to the screen that asked for this
        // one.
        changeFragment(FragmentType.CHANGE_PASSWORD,true);
    }

    @Override
    public void forgotPasswordClickListener() {
        changeFragment(FragmentType.FORGOT_PASSWORD,true);
    }

    /**
     * Shows the overlay and plays the loading GIF through Glide with the application context.
     * hideLoading only hides the overlay and leaves the image view as it is.
     */
    private void showLoading() {
        loadingConstraintLayout.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext())
                .asGif()
                .load(R.drawable.loading)
                .into(logoImageView);
    }

    public void updateDescriptionText(String description){
        this.progressDialogTextView.setText(description);
    }

    private void hideLoading()
    {
        loadingConstraintLayout.setVisibility(View.GONE);
    }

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
