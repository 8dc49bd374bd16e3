/*
 * Hosts two address screens in one container: a list of saved addresses and a form for creating or
 * editing one. The list calls back into the activity when the user asks to add or edit.
 * changeFragment then swaps the form in on the back stack, so back returns to the list, and sets
 * the toolbar title. On recreation, onCreate puts back the screen saved by onSaveInstanceState, or
 * clears the back stack and starts on the list. Fragments drive the full-screen loading overlay
 * through the LoadingListener callbacks.
 */
package com.ixmelio.pixyalbum.activities;

import android.content.Intent;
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
import com.ixmelio.pixyalbum.fragments.CreateAddressFragment;
import com.ixmelio.pixyalbum.fragments.MyAddressesFragment;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AddressModel;

public class MyAddressesActivity extends BaseActivity implements MyAddressesFragment.ClickListener, LoadingListener {
    private static final String TAG = MyAddressesActivity.class.getName();
    /**
     * These views make up the loading overlay; showLoading plays a GIF into logoImageView while it
     * is visible.
     */
    private ConstraintLayout loadingConstraintLayout;
    private ImageView logoImageView;
    private TextView progressDialogTextView;
    private TextView configurationTextView;

    /**
     * The fragment last put in the container; changeFragment writes it, and onCreate fills it from
     * the saved state.
     */
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_addresses);

        loadingConstraintLayout = (ConstraintLayout) findViewById(R.id.loadingConstraintLayout);
        logoImageView = (ImageView) findViewById(R.id.pd_iv_logo);
        progressDialogTextView = (TextView) findViewById(R.id.progressDialogTextView);

        configurationTextView = (TextView) findViewById(R.id.configurationTextView);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageButton button = (ImageButton) findViewById(R.id.toolbar_button_close);
        setSupportActionBar(toolbar);
        // The close button goes through onBackPressed. On the form this pops back to the list; on
        // the list, with an empty back stack, it finishes the activity.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // savedInstanceState is non-null only when the activity is recreated, such as after a
        // rotation.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, getString(R.string.fragment_key));
            // The saved screen is put straight back into the container with the same slide
            // animations.
            if (fragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                ft.replace(R.id.fragmentContainer, fragment).commit();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                // count is read once and popBackStack is asynchronous, so the loop queues one pop
                // per entry instead of watching the stack shrink. With two entries, for example,
                // two pops are queued.
                for (int i = 0; i < count; ++i) {
                    fm.popBackStack();
                }
                // The list is committed without a back stack entry, so it is the bottom screen and
                // back from it finishes the activity.
                changeFragment(FragmentType.MY_ADDRESSES, false, null);
            }
        } else {
            changeFragment(FragmentType.MY_ADDRESSES, false, null);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void changeFragment(FragmentType fragmentType, boolean addToBackStack, AddressModel address) {
        switch (fragmentType) {
            case MY_ADDRESSES:
                configurationTextView.setVisibility(View.VISIBLE);
                configurationTextView.setText("Mis direcciones");
                MyAddressesFragment myAddressesFragment = MyAddressesFragment.newInstance();
                // Only the list gets this activity as its ClickListener; the form receives its
                // data through arguments.
                myAddressesFragment.setClickListener(this);
                fragment = myAddressesFragment;
                break;
            case CREATE_ADDRESS:
                configurationTextView.setVisibility(View.VISIBLE);
                configurationTextView.setText("Agregar nueva dirección");
                Bundle args = new Bundle();
                // From createAddresButtonPressListener the address is null and the form gets an
                // empty Bundle. An edit from updateAddressClickListener passes the address under
                // address_model.
                if (address != null) {
                    args = new Bundle();
                    args.putParcelable("address_model", address);
                }
                fragment = CreateAddressFragment.newInstance(args);
                break;
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        if (addToBackStack) {
            // The entry is named after the type, for example CREATE_ADDRESS. Back reverses this
            // replace using the enter_from_left and exit_to_right pop animations.
            transaction.addToBackStack(fragmentType.name());
        }

        // Perform the fragment replace.
        transaction.replace(R.id.fragmentContainer,
                fragment).commit();
    }

    @Override
    public void createAddresButtonPressListener() {
        changeFragment(FragmentType.CREATE_ADDRESS, true, null);
    }

    @Override
    public void updateAddressClickListener(AddressModel address) {
        changeFragment(FragmentType.CREATE_ADDRESS, true, address);
    }

    private void showLoading() {
        loadingConstraintLayout.setVisibility(View.VISIBLE);
        // The load is tied to the application context rather than this activity, which is why
        // BaseActivity.onDestroy clears pd_iv_logo.
        Glide.with(getApplicationContext())
                .asGif()
                .load(R.drawable.loading)
                .into(logoImageView);
    }

    public void updateDescriptionText(String description) {
        progressDialogTextView.setText(description);
    }

    private void hideLoading() {
        // Only the overlay is hidden here; the GIF request stays on logoImageView until onDestroy
        // clears it.
        loadingConstraintLayout.setVisibility(View.GONE);
    }

    @Override
    public void onShowLoading() {
        // Each LoadingListener callback from a fragment maps directly onto the private overlay
        // helpers.
        showLoading();
    }

    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onUpdateDescription(String description) {
        updateDescriptionText(description);
    }
}
