/*
 * Runs the pixypesos flow in one fragment container. onCreate shows the balance fragment, and a
 * tap on the balance swaps in the transactions fragment on the back stack. Each fragment is added
 * with its FragmentType name as tag, so a recreated activity can find the restored balance
 * fragment and set itself as its listener again. The toolbar is shared with the fragments:
 * showReferralToolbar sets the title and close button whenever the balance is shown, including
 * when the back stack empties. Fragments drive the loading overlay through the three
 * LoadingListener callbacks.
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.fragments.ReferralCodeFragment;
import com.ixmelio.pixyalbum.fragments.TransactionFragment;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;

/**
 * Hosts the pixypesos screen (balance and referral code) and, on a tap on the balance, the
 * wallet transactions, with a shared loading overlay driven through LoadingListener.
 */
public class ReferralActivity extends BaseActivity implements LoadingListener, ReferralCodeFragment.BalanceClickListener {
    private static final String TAG = ReferralActivity.class.getName();

    /**
     * Last fragment built by changeFragment; after recreation it stays null, because the restored
     * fragments come from the fragment manager instead.
     */
    private Fragment fragment;
    private ConstraintLayout loadingConstraintLayout;
    private ImageView logoImageView;
    private TextView progressDialogTextView;
    private ImageView headerImageView;
    private TextView configurationTextView;
    private ImageButton backImageButton;
    private ImageButton closeImageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);

        // These overlay and toolbar views must be found before any fragment callback reaches
        // showLoading, onUpdateDescription or showReferralToolbar.
        this.loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        this.logoImageView = findViewById(R.id.pd_iv_logo);
        this.progressDialogTextView = findViewById(R.id.progressDialogTextView);
        this.headerImageView = findViewById(R.id.headerImageView);
        this.configurationTextView = findViewById(R.id.configurationTextView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Both toolbar buttons go back: close leaves the screen, back returns from the
        // transactions to the balance.
        this.backImageButton = findViewById(R.id.toolbar_button_back);
        this.backImageButton.setOnClickListener(view -> onBackPressed());
        this.closeImageButton = findViewById(R.id.toolbar_button_close);
        this.closeImageButton.setOnClickListener(view -> onBackPressed());

        // TransactionFragment switches the toolbar to its back button; the balance screen sets
        // nothing itself, so the toolbar is put back whenever the balance is shown again.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                showReferralToolbar();
            }
        });

        // Only a fresh start adds the balance fragment, and it adds no back stack entry, so back
        // from the balance leaves the activity.
        if (savedInstanceState == null) {
            this.changeFragment(FragmentType.REFERRAL_CODE, false);
        } else {
            // The fragment manager restores the screens; the balance screen only needs its
            // listener again.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(FragmentType.REFERRAL_CODE.name());
            if (restored instanceof ReferralCodeFragment) {
                ((ReferralCodeFragment) restored).setBalanceClickListener(this);
            }
        }
    }

    /**
     * Builds the fragment for the type and puts it in the container in place of the current one,
     * tagged with the type's name. With isAddToBackStack the step is recorded under that same
     * name, so back undoes it. Example: TRANSACTIONS with true adds one entry; back pops it, the
     * count drops to 0, and the listener restores the balance toolbar.
     */
    private void changeFragment(FragmentType fragmentType, boolean isAddToBackStack) {
        switch (fragmentType) {
            case REFERRAL_CODE:
                ReferralCodeFragment referralCodeFragment = ReferralCodeFragment.newInstance();
                referralCodeFragment.setBalanceClickListener(this);
                this.fragment = referralCodeFragment;
                // The toolbar is set here directly because the back-stack listener fires only on
                // stack changes, and the first add records none.
                showReferralToolbar();
                break;
            case TRANSACTIONS:
                this.fragment = TransactionFragment.newInstance();
                break;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first pair animates the forward replace; the second pair runs when back pops the
        // entry.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        if (isAddToBackStack) {
            transaction.addToBackStack(fragmentType.name());
        }
        // commit only schedules the transaction, so the new fragment is not attached yet when this
        // method returns.
        transaction.replace(R.id.fragmentContainer, this.fragment, fragmentType.name()).commit();
    }

    /**
     * Balance toolbar: a title text in place of the header image, and the close button in place of
     * back.
     */
    private void showReferralToolbar() {
        this.headerImageView.setVisibility(View.GONE);
        this.configurationTextView.setVisibility(View.VISIBLE);
        this.configurationTextView.setText("Pixypesos");
        this.backImageButton.setVisibility(View.GONE);
        this.closeImageButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBalanceClickListener() {
        // Transactions go on the back stack, so back returns to the balance.
        changeFragment(FragmentType.TRANSACTIONS, true);
    }

    /**
     * Shows the overlay and loads the animated loading GIF into the logo view each time. Glide is
     * bound to the application context, so the load does not follow this activity's lifecycle.
     */
    private void showLoading() {
        loadingConstraintLayout.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext())
                .asGif()
                .load(R.drawable.loading)
                .into(logoImageView);
    }

    /**
     * Only hides the overlay; the GIF stays in the view and is loaded again on the next
     * showLoading.
     */
    private void hideLoading() {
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

    /**
     * The text stays on the overlay until the next call replaces it, across hide and show.
     */
    @Override
    public void onUpdateDescription(String description) {
        this.progressDialogTextView.setText(description);
    }
}
