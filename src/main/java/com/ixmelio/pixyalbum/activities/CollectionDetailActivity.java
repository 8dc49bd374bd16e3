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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.fragments.AlbumConfigurationFragment;
import com.ixmelio.pixyalbum.fragments.CollaborativeInfoFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.ArrayList;

/**
 * Price configuration of a new product, opened from a product's "Precios" button. It hosts the
 * album configuration and hands the product SelectAlbumActivity creates back to its caller.
 */
public class CollectionDetailActivity extends BaseActivity implements AlbumConfigurationFragment.OnAlbumConfigurationListener, LoadingListener {
    private static final String TAG = CollectionDetailActivity.class.getCanonicalName();
    /** Result code SelectAlbumActivity finishes with once the product is created. */
    private static final int PRODUCT_CREATED_RESULT = 777;

    private ConstraintLayout loadingConstraintLayout;
    private ImageView logoImageView;
    private TextView progressDialogTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_detail);

        this.loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        this.logoImageView = findViewById(R.id.pd_iv_logo);
        this.progressDialogTextView = findViewById(R.id.progressDialogTextView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageButton backButton = findViewById(R.id.toolbar_button_close);
        backButton.setOnClickListener(view -> onBackPressed());

        // The configurations the product sheet showed are the ones the fragment reads, so it
        // does not fetch them again.
        ArrayList<AlbumConfigurationModel> configurations = getIntent().getParcelableArrayListExtra("collection_configurations");
        if (configurations != null) {
            AppSingleton.getInstance().setAlbumConfigurations(configurations);
        }

        // After recreation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            changeFragment((FragmentType) getIntent().getSerializableExtra("configuration_fragment"), false);
        }
    }

    /**
     * Only the album has a price configuration in this app; any other type leaves the screen
     * without a result.
     */
    private void changeFragment(FragmentType fragmentType, boolean addBackStack) {
        Fragment fragment;
        if (fragmentType == FragmentType.PRICE_ALBUM_CONFIGURATION) {
            fragment = AlbumConfigurationFragment.newInstance(new Bundle());
        } else if (fragmentType == FragmentType.COLLABORATIVE_INFO) {
            fragment = CollaborativeInfoFragment.newInstance();
        } else {
            finish();
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        if (addBackStack) {
            transaction.addToBackStack(fragmentType.name());
        }
        transaction.replace(R.id.fragmentContainer, fragment, fragmentType.name()).commit();
    }

    /**
     * The fragment starts SelectAlbumActivity, so its result arrives here under the fragment's
     * own request code; result code 777 carries the created product on to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == PRODUCT_CREATED_RESULT) {
            setResult(PRODUCT_CREATED_RESULT, data);
            finish();
        }
    }

    @Override
    public void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener alertDialogClickListener) {
        showAlertDialog(alertDialogModel, alertDialogClickListener);
    }

    /** This screen has no menu to hide. */
    @Override
    public void onHideMenu() {
    }

    /** A new album has no collaborators yet, so both entries explain how collaboration works. */
    @Override
    public void onShowCollaboratorList(View view) {
        changeFragment(FragmentType.COLLABORATIVE_INFO, true);
    }

    @Override
    public void onCollaborativeInfoClickListener() {
        changeFragment(FragmentType.COLLABORATIVE_INFO, true);
    }

    @Override
    public void onShowLoading() {
        this.loadingConstraintLayout.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).asGif().load(R.drawable.loading).into(this.logoImageView);
    }

    @Override
    public void onUpdateDescription(String description) {
        this.progressDialogTextView.setText(description);
    }

    @Override
    public void onHideLoading() {
        this.loadingConstraintLayout.setVisibility(View.GONE);
    }
}
