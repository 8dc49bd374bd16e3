/*
 * Sets up the toolbar and overlay views once in onCreate, then acts only as a callback target. The
 * list fragment pushes cart counts, dialog requests and loader state through the two listener
 * interfaces, and each callback touches only the views cached in the fields. The fields are
 * assigned before the fragment transaction is committed, so callbacks from the fragment find them
 * set.
 */
package com.ixmelio.pixyalbum.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.enums.RegisterOption;
import com.ixmelio.pixyalbum.fragments.AccessoriesListFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlertDialogModel;

/**
 * Accessories shop: hosts AccessoriesListFragment without a cart, shows the cart badge it reports
 * and the loading overlay and dialogs it asks for; the back button closes the screen.
 */
public class AccessoriesActivity extends BaseActivity implements LoadingListener,
        AccessoriesListFragment.OnCartCounterLitener {
    /**
     * Full-screen overlay toggled by onShowLoading and onHideLoading; it is only hidden, never
     * removed from the layout.
     */
    private ConstraintLayout loadingConstraintLayout;
    private TextView progressDialogTextView;
    private ImageView logoImageView;
    /**
     * Cart badge; it stays hidden for any count of zero or less.
     */
    private TextView cartCountTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories);

        loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        logoImageView = findViewById(R.id.pd_iv_logo);
        progressDialogTextView = findViewById(R.id.progressDialogTextView);
        cartCountTextView = findViewById(R.id.cartCountTextView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton backButton = findViewById(R.id.toolbar_button_back);
        // No transaction here adds a back stack entry, so Back closes the activity.
        backButton.setOnClickListener(view -> onBackPressed());

        // After recreation the fragment manager restores the list itself.
        if (savedInstanceState == null) {
            // The tag is the enum's name, so the list can be looked up as SHOW_ACCESSORIES.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, AccessoriesListFragment.newInstance(), FragmentType.SHOW_ACCESSORIES.name())
                    .commit();
        }
    }

    @Override
    public void onCartCounterDidFinish(int counter) {
        cartCountTextView.setText(String.valueOf(counter));
        // A count of 3 shows "3"; a count of 0 still sets the text "0" but hides the badge.
        cartCountTextView.setVisibility(counter > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener listener) {
        // Both dialog requests go straight to the BaseActivity helpers with the fragment's own
        // click listener.
        showAlertDialog(alertDialogModel, listener);
    }

    @Override
    public void onShowRegisterDialog(RegisterOption option, RegisterAlertDialogFragment.RegisterAlertDialogClickListener listener) {
        showRegisterAlertDialog(option, listener);
    }

    @Override
    public void onShowLoading() {
        loadingConstraintLayout.setVisibility(View.VISIBLE);
        // The GIF is loaded again on every show; the request is tied to the application context
        // rather than to this activity.
        Glide.with(getApplicationContext()).asGif().load(R.drawable.loading).into(logoImageView);
    }

    @Override
    public void onUpdateDescription(String description) {
        // The text is kept after hiding, so the next show reuses it unless it is updated first.
        progressDialogTextView.setText(description);
    }

    @Override
    public void onHideLoading() {
        // Only the visibility changes; the GIF request is not cleared.
        loadingConstraintLayout.setVisibility(View.GONE);
    }
}
