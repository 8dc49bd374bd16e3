/*
 * Hosts a create-gift-card screen and a redeem-gift-card screen in one fragment container,
 * switched by two tab layouts, and shows a loading overlay and alert dialogs for those screens.
 * Each tab calls changeFragment, which builds a new fragment only when the requested type differs
 * from currentFragment, registers this activity as its listener, restyles the tabs and replaces
 * the container. The fragment and currentFragment fields are shared by these steps.
 * onSaveInstanceState stores the shown fragment so that onCreate can restore it and work out its
 * type and tab styling again.
 */
package com.ixmelio.pixyalbum.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.fragments.CreateGiftCardFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.RedeemGiftCardFragment;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlertDialogModel;

/**
 * Implements the listener interfaces so the hosted fragments can drive the loading overlay, its
 * description text and alert dialogs through this activity.
 */
public class GiftCardsActivity extends BaseActivity implements LoadingListener, CreateGiftCardFragment.OnCreateGiftCardListener, RedeemGiftCardFragment.OnRedeemGiftCardListener {
    private TextView createTextView;
    private TextView redeemTextView;
    private ImageView createImageView;
    private ImageView redeemImageView;
    private ConstraintLayout createGiftCardLayout;
    private ConstraintLayout redeemGiftCardLayout;
    private ConstraintLayout loadingConstraintLayout;
    private TextView progressDialogTextView;
    private ImageView logoImageView;

    /**
     * The fragment instance last put into the container; changeFragment reuses it when the
     * requested type is already current.
     */
    private Fragment fragment;
    /**
     * Type of the shown fragment; null until the first changeFragment call or restore, so the
     * first request always counts as a change.
     */
    private FragmentType currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftcards);

        loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        logoImageView = findViewById(R.id.pd_iv_logo);
        progressDialogTextView = findViewById(R.id.progressDialogTextView);

        FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton closeButton = findViewById(R.id.toolbar_button_close);
        setSupportActionBar(toolbar);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the normal back handling rather than finishing directly, so
                // any back stack entries are popped first.
                GiftCardsActivity.this.onBackPressed();
            }
        });

        createGiftCardLayout = findViewById(R.id.createGiftCardLayout);
        createImageView = findViewById(R.id.createImageView);
        createTextView = findViewById(R.id.createTextView);

        createGiftCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(FragmentType.CREATE_GIFTCARD, false);
            }
        });

        redeemGiftCardLayout = findViewById(R.id.redeemGiftCardLayout);
        redeemImageView = findViewById(R.id.redeemImageView);
        redeemTextView = findViewById(R.id.redeemTextView);

        redeemGiftCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(FragmentType.REDEEM_GIFTCARD, false);
            }
        });

        // A saved fragment is reused instead of creating a new one, so its restored state survives
        // a configuration change.
        if (savedInstanceState != null) {
            /*If the savedInstanceState is not null, check if there was a fragment already selected*/
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, getString(R.string.fragment_key));

            // The instanceof checks recover currentFragment, which is not saved in the bundle, so
            // the tab styling and the same-type check in changeFragment stay correct.
            if (fragment != null) {
                if (fragment instanceof CreateGiftCardFragment) {
                    currentFragment = FragmentType.CREATE_GIFTCARD;
                    changeColorLayout(currentFragment);
                } else if (fragment instanceof RedeemGiftCardFragment) {
                    currentFragment = FragmentType.REDEEM_GIFTCARD;
                    changeColorLayout(currentFragment);
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                        R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.fragmentContainer, fragment).commit();
            } else {
                /*If there is no fragment saved clean the backstack*/
                FragmentManager fragmentManager = getSupportFragmentManager();
                int size = fragmentManager.getBackStackEntryCount();
                // popBackStack is called once per entry counted before the loop, so every stacked
                // entry is removed before the default screen is shown.
                for (int e = 0; e < size; e++) {
                    fragmentManager.popBackStack();
                }
                // With no saved fragment, the activity falls back to the create screen, as on a
                // fresh start.
                changeFragment(FragmentType.CREATE_GIFTCARD, false);
            }
        } else {
            changeFragment(FragmentType.CREATE_GIFTCARD, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only an attached fragment is stored, since the fragment manager can only save a fragment
        // it currently holds.
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, getString(R.string.fragment_key), fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The parameter shadows the fragment field: "fragment" is the requested type and
     * "this.fragment" is the instance being shown.
     */
    private void changeFragment(FragmentType fragment, boolean addToBackStack) {
        // Only a different type gets a new instance. For example, tapping Create while Create is
        // shown skips this block, keeps the existing instance and still runs the transaction
        // below.
        if (validateCurrentFragment(fragment)) {
            switch (fragment) {
                case CREATE_GIFTCARD:
                    changeColorLayout(FragmentType.CREATE_GIFTCARD);
                    CreateGiftCardFragment createGiftCardFragment = CreateGiftCardFragment.newInstance();
                    createGiftCardFragment.setCreateGiftCardListener(this);
                    this.fragment = createGiftCardFragment;
                    break;
                case REDEEM_GIFTCARD:
                    changeColorLayout(FragmentType.REDEEM_GIFTCARD);
                    RedeemGiftCardFragment redeemGiftCardFragment = RedeemGiftCardFragment.newInstance();
                    redeemGiftCardFragment.setRedeemGiftCardListener(this);
                    this.fragment = redeemGiftCardFragment;
                    break;
                // Other types leave this.fragment unchanged, so the current instance is committed
                // again.
                default:
                    break;
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                R.anim.exit_to_right);

        // The back stack entry is named after the enum constant, such as CREATE_GIFTCARD. Every
        // call in this activity passes false, so tab switches are never stacked.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragment.name());
        }

        // Updated after the switch so the next call compares against the type just requested.
        currentFragment = fragment;
        fragmentTransaction.replace(R.id.fragmentContainer, this.fragment).commit();
    }

    /**
     * True when the requested type differs from the shown one. A null currentFragment never equals
     * an enum constant, so the first request always passes.
     */
    private Boolean validateCurrentFragment(FragmentType fragment) {
        return fragment != currentFragment;
    }

    /**
     * Styles the selected tab with its colored background and bold font, and the other tab with a
     * gray background and book font. The create tab uses right-rounded drawables and the redeem
     * tab uses left-rounded ones.
     */
    private void changeColorLayout(FragmentType fragment) {
        Typeface tfBold = ResourcesCompat.getFont(this, R.font.gotham_bold);
        Typeface tfBook = ResourcesCompat.getFont(this, R.font.gotham_book);

        switch (fragment) {
            case CREATE_GIFTCARD:
                createGiftCardLayout.setBackground(getResources().getDrawable(R.drawable.rounded_bottom_right_background));
                createTextView.setTypeface(tfBold);

                redeemGiftCardLayout.setBackground(getResources().getDrawable(R.drawable.rounded_bottom_left_background_gray));
                redeemTextView.setTypeface(tfBook);
                break;
            case REDEEM_GIFTCARD:
                createGiftCardLayout.setBackground(getResources().getDrawable(R.drawable.rounded_bottom_right_background_gray));
                createTextView.setTypeface(tfBook);

                redeemGiftCardLayout.setBackground(getResources().getDrawable(R.drawable.rounded_bottom_left_background));
                redeemTextView.setTypeface(tfBold);
                break;
            default:
                break;
        }
    }

    private void showLoading() {
        loadingConstraintLayout.setVisibility(View.VISIBLE);
        // The GIF is loaded into the logo each time the overlay is shown. The application context
        // ties the load to the app rather than to this activity.
        Glide.with(getApplicationContext()).asGif().load(R.drawable.loading).into(logoImageView);
    }

    /**
     * Replaces the text under the loading animation. It is public and also reached through
     * onUpdateDescription.
     */
    public void updateDescriptionText(String text) {
        progressDialogTextView.setText(text);
    }

    private void hideLoading() {
        // GONE removes the overlay from layout, so it no longer covers or blocks the screen
        // beneath.
        loadingConstraintLayout.setVisibility(View.GONE);
    }

    @Override
    public void onShowLoading() {
        showLoading();
    }

    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onUpdateDescription(String text) {
        updateDescriptionText(text);
    }

    /**
     * Forwards to the inherited showAlertDialog, so fragments show dialogs through the activity
     * with the given model and click callback.
     */
    @Override
    public void onShowAlertDialog(AlertDialogModel model, AlertDialogFragment.AlertDialogClickListener clickListener) {
        showAlertDialog(model, clickListener);
    }
}
