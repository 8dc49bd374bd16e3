/*
 * Hosts the order screens in a single fragment container: the order list, one order's detail and
 * that order's products. The activity moves forward as the hosted fragments report clicks, passing
 * the order as a string. changeFragment creates each screen, keeps it in the fragment field and
 * replaces the container, adding the detail and product screens to the back stack so that back
 * returns through them. On recreation, onCreate looks the saved screen up under the fragment_key
 * string. Fragments also drive the loading overlay, its caption and alert dialogs through the
 * listener callbacks.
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
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.MyOrderDetailFragment;
import com.ixmelio.pixyalbum.fragments.MyOrderProductsFragment;
import com.ixmelio.pixyalbum.fragments.MyOrdersFragment;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlertDialogModel;

public class MyOrdersActivity extends BaseActivity implements MyOrdersFragment.WalletItemClickListener, MyOrderDetailFragment.OrderDetailItemClickListener, LoadingListener {

    /**
     * The screen currently in the container; changeFragment overwrites it on each call, and
     * onCreate reads it back from saved state.
     */
    private Fragment fragment;
    private ConstraintLayout loadingConstraintLayout;
    private ImageView logoImageView;
    private TextView progressDialogTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        this.loadingConstraintLayout = (ConstraintLayout) findViewById(R.id.loadingConstraintLayout);
        this.logoImageView = (ImageView)findViewById(R.id.pd_iv_logo);
        this.progressDialogTextView = (TextView) findViewById(R.id.progressDialogTextView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton closeImageButton = (ImageButton) findViewById(R.id.toolbar_button_close);

        setSupportActionBar(toolbar);
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyOrdersActivity.this.onBackPressed();
            }
        });

        // On recreation, the fragment saved under fragment_key is put back into the container
        // without a back stack entry. If none was saved, every back stack entry is popped and the
        // list screen is shown fresh.
        if (savedInstanceState != null) {
            this.fragment = getSupportFragmentManager().getFragment(savedInstanceState, getString(R.string.fragment_key));

            if (this.fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.fragmentContainer, this.fragment).commit();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                for (int i = 0; i < count; ++i) {
                    fm.popBackStack();
                }
                this.changeFragment(FragmentType.MY_ORDERS,false, null);
            }
        } else {
            this.changeFragment(FragmentType.MY_ORDERS, false, null);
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
     * Builds the fragment for the given type, then replaces the container with it using slide
     * animations; the last two animation ids run when the entry is popped, so back slides the
     * other way. orderModelString goes into the arguments under "order_model" for the detail and
     * product screens only. Example: clicking an order on the list pushes ORDER_DETAIL, an item
     * click there pushes ORDER_PRODUCTS, and two pops return to the detail and then the list.
     */
    private void changeFragment(FragmentType type, boolean addToBackStack, String orderModelString) {
        Bundle args = new Bundle();

        switch (type) {
            case MY_ORDERS:
                MyOrdersFragment myOrdersFragment = MyOrdersFragment.newInstance();
                myOrdersFragment.setWalletItemClickListener(this);
                this.fragment = myOrdersFragment;
                break;
            case ORDER_DETAIL:
                if (orderModelString != null) {
                    args.putString("order_model", orderModelString);
                }
                this.fragment = com.ixmelio.pixyalbum.fragments.MyOrderDetailFragment.newInstance(args);
                break;
            case ORDER_PRODUCTS:
                Bundle args2 = new Bundle();

                if (orderModelString != null) {
                    args2.putString("order_model", orderModelString);
                }
                this.fragment = MyOrderProductsFragment.newInstance(args2);
                break;

        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);

        if (addToBackStack) {
            // Each back stack entry is named after its enum constant, for example ORDER_DETAIL.
            transaction.addToBackStack(type.name());
        }
        transaction.replace(R.id.fragmentContainer, fragment).commit();
    }


    @Override
    public void onWalletItemClickListener(String orderModel) {
        this.changeFragment(FragmentType.ORDER_DETAIL, true, orderModel);
    }

    @Override
    public void onOrderDetailItemClickListener(String orderModel) {
        // Pushes the product screen for the same order string.
        this.changeFragment(FragmentType.ORDER_PRODUCTS, true, orderModel);
    }

    @Override
    public void onShowAlertDialog(AlertDialogModel model, AlertDialogFragment.AlertDialogClickListener listener) {
        // Forwards the fragment's request to the base class's showAlertDialog.
        this.showAlertDialog(model, listener);
    }

    /**
     * Shows the overlay and restarts the GIF; the caption keeps whatever text
     * updateDescriptionText last set.
     */
    private void showLoading() {
        this.loadingConstraintLayout.setVisibility(View.VISIBLE);

        Glide
                .with(getApplicationContext())
                .asGif()
                .load(R.drawable.loading)
                .into(this.logoImageView);
    }

    /**
     * Sets the caption shown under the loading animation; fragments reach it through
     * onUpdateDescription.
     */
    public void updateDescriptionText(String description) {
        this.progressDialogTextView.setText(description);
    }

    private void hideLoading() {
        this.loadingConstraintLayout.setVisibility(View.GONE);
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
