/*
 * Shows the customer's coupons on a single screen. onCreate wires the toolbar's close button to
 * Back and adds MyCouponsFragment on first creation only. From then on the fragment drives the
 * overlay through the three LoadingListener callbacks, which forward to the private show and hide
 * helpers or set the caption directly.
 */
package com.ixmelio.pixyalbum.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.fragments.MyCouponsFragment;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;

/**
 * Hosts the customer's coupon list in one container, with a shared loading overlay driven
 * through LoadingListener.
 */
public class MyCouponsActivity extends BaseActivity implements LoadingListener {
    private static final String TAG = MyCouponsActivity.class.getCanonicalName();

    /**
     * The overlay starts in whatever state the layout gives it and is only ever shown or hidden,
     * never removed.
     */
    private ConstraintLayout loadingConstraintLayout;
    private ImageView logoImageView;
    private TextView progressDialogTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);

        this.loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        this.logoImageView = findViewById(R.id.pd_iv_logo);
        this.progressDialogTextView = findViewById(R.id.progressDialogTextView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageButton closeImageButton = findViewById(R.id.toolbar_button_close);
        // No transaction here adds a back stack entry, so Back finishes the activity.
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // On recreation the fragment manager puts the list back by itself.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The tag is the MY_COUPONS name, so the list can be looked up by it.
            transaction.replace(R.id.fragmentContainer, MyCouponsFragment.newInstance(), FragmentType.MY_COUPONS.name()).commit();
        }
    }

    private void showLoading() {
        // Each call shows the overlay and starts a new GIF load tied to the application context.
        loadingConstraintLayout.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext())
                .asGif()
                .load(R.drawable.loading)
                .into(logoImageView);
    }

    private void hideLoading() {
        // Only the visibility changes; the caption and GIF are left as they are.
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
        // The caption can be set while the overlay is hidden; it then appears with the next show.
        this.progressDialogTextView.setText(description);
    }
}
