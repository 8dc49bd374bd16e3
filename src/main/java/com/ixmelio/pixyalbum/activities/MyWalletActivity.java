/*
 * Hosts the wallet screens in one fragment container. The card list opens first, and its
 * create-card callback pushes the card form onto the back stack. Finishing the form pops back to
 * the list and asks it to reload. Navigation goes through changeFragment, which wires this
 * activity as the listener of each new fragment, while onAttachFragment re-wires a card form that
 * the system restores. Child fragments drive a loading overlay through the LoadingListener
 * callbacks.
 */
package com.ixmelio.pixyalbum.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.fragments.CreateWalletFragment;
import com.ixmelio.pixyalbum.fragments.MyWalletFragment;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;

public class MyWalletActivity extends BaseActivity implements MyWalletFragment.ItemClickListener, CreateWalletFragment.OnCreateWalletListener, LoadingListener {
    private static final String TAG = MyWalletActivity.class.getCanonicalName();

    private Fragment fragment;
    private ConstraintLayout loadingConstraintLayout;
    private ImageView logoImageView;
    private TextView progressDialogTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        this.loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        this.logoImageView = findViewById(R.id.pd_iv_logo);
        this.progressDialogTextView = findViewById(R.id.progressDialogTextView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageButton backImageButton = findViewById(R.id.toolbar_button_close);
        setSupportActionBar(toolbar);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // On recreation the saved fragment is put back in the container. If none was saved, the
        // back stack is emptied and the card list is built again.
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
                    // Each popBackStack call queues one pop rather than running at once.
                    fragmentManager.popBackStack();
                }
                this.changeFragment(FragmentType.MY_WALLET,false);
            }
        }
        else {
            this.changeFragment(FragmentType.MY_WALLET,false);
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
     * A card form restored after a recreation gets back the listener that changeFragment gave it.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof CreateWalletFragment) {
            ((CreateWalletFragment) fragment).setOnCreateWalletListener(this);
        }
    }

    /**
     * Always builds a new fragment, even when that type is already shown, and names any back-stack
     * entry after the enum constant.
     */
    private void changeFragment(FragmentType fragmentType, boolean isAddToBackStack) {
        switch (fragmentType) {
            case MY_WALLET:
                MyWalletFragment newFragment = MyWalletFragment.newInstance();
                newFragment.setItemClickListener(this);
                this.fragment = newFragment;
                break;
            case CREATE_CARD:
                CreateWalletFragment fragment = CreateWalletFragment.newInstance();
                // Registers this activity so the form's completion reaches onCreateWalletComplete.
                fragment.setOnCreateWalletListener(this);
                this.fragment = fragment;
                break;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        if (isAddToBackStack) {
            transaction.addToBackStack(fragmentType.name());
        }
        transaction.replace(R.id.fragmentContainer, this.fragment).commit();
    }

    @Override
    public void createCardButtonPressListener() {
        // Added to the back stack so back, or onCreateWalletComplete, returns to the card list.
        changeFragment(FragmentType.CREATE_CARD,true);
    }

    @Override
    public void onCreateWalletComplete() {
        // Pops the card form synchronously so the list fragment is back in the manager before the
        // lookup below; a queued pop would not yet have run at this point.
        getSupportFragmentManager().popBackStackImmediate();
        FragmentManager fm = getSupportFragmentManager();
        // Takes the last fragment the manager lists, expected to be the list that the pop brought
        // back; a fragment of any other type is not reloaded.
        Fragment myWalletFragment= fm.getFragments().get(fm.getFragments().size()-1);
        if ( myWalletFragment instanceof  MyWalletFragment){
            ((MyWalletFragment) myWalletFragment).reloadData();
        }
    }

    private void showLoading() {
        // Shows the overlay and plays the loading GIF through Glide with the application context;
        // hideLoading only hides the overlay.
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
