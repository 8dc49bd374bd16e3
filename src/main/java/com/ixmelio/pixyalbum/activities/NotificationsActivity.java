/*
 * Shows the enable-notification fragment in one container and receives callbacks from the
 * register, welcome-coupon, app-information and enable-notification fragments. The register,
 * coupon and terms callbacks go through changeFragment, and onStartMainActivity moves to the main
 * screen in a new task. currentFragment starts as UNKNOWN, so the first changeFragment call builds
 * its fragment.
 */
package com.ixmelio.pixyalbum.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.fragments.AppInformationFragment;
import com.ixmelio.pixyalbum.fragments.EnableNotificationFragment;
import com.ixmelio.pixyalbum.fragments.RegisterFragment;
import com.ixmelio.pixyalbum.fragments.WelcomeCouponFragment;

public class NotificationsActivity extends BaseActivity implements
        AppInformationFragment.AppInformationFragmentListener,
        RegisterFragment.RegisterFragmentListener,
        WelcomeCouponFragment.WelcomeCouponFragmentListener,
        EnableNotificationFragment.EnableNotificationFragmentListener {
    private static final String TAG = NotificationsActivity.class.getCanonicalName();

    private Fragment fragment;
    private FragmentType currentFragment = FragmentType.UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        // A fragment is only set up when the layout has the container. After a recreation onCreate
        // returns early, because the fragment manager restores the fragments it already held.
        if (findViewById(R.id.fragmentContainer) != null) {
            if (savedInstanceState != null) {
                return;
            }
            this.changeFragment(FragmentType.ENABLE_NOTIFICATION, false);
        }
    }

    /**
     * Only ENABLE_NOTIFICATION builds a fragment here. For any other type this.fragment stays as
     * it was and is committed again into the container.
     */
    private void changeFragment(FragmentType fragmentType, boolean isAddToBackStack) {
        if (validateCurrentFragment(fragmentType)) {
            switch (fragmentType) {
                case ENABLE_NOTIFICATION:
                    EnableNotificationFragment fragment = EnableNotificationFragment.newInstance();
                    // Registers this activity so the fragment's callbacks reach it.
                    fragment.setEnableNotificationFragmentListener(this);
                    this.fragment = fragment;
                    break;
                default:
                    break;
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = fragmentType;
        if (isAddToBackStack && validateCurrentFragment(fragmentType)) {
            transaction.addToBackStack(currentFragment.name());
        }
        transaction.replace(R.id.fragmentContainer, fragment).commit();
    }

    private Boolean validateCurrentFragment(FragmentType fragmentType) {
        return fragmentType != currentFragment;
    }

    @Override
    public void onInitRegister() {
        changeFragment(FragmentType.REGISTER, false);
    }

    @Override
    public void onStartWelcomeCoupon() {
        changeFragment(FragmentType.WELCOME_COUPON, false);
    }

    @Override
    public void onStartTermsAndConditions() {
        changeFragment(FragmentType.WEB_VIEW, false);
    }

    @Override
    public void onStartMainActivity() {
        // CLEAR_TASK combined with NEW_TASK starts MainActivity as the root of a fresh task and
        // removes this activity and any below it, so back does not return here.
        Intent intent = new Intent(NotificationsActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
