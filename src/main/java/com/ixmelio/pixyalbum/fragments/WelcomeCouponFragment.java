/*
 * Shows the welcome coupon layout with a start button that asks the host, through
 * WelcomeCouponFragmentListener, to start the main activity. The listener is set with the setter
 * after newInstance. It is a plain field, so it is not kept when the system recreates the
 * fragment.
 */
package com.ixmelio.pixyalbum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixmelio.pixyalbum.R;

public class WelcomeCouponFragment extends Fragment {

    @SuppressWarnings("unused")
    private static final String TAG = "WelcomeCouponFragment";

    private WelcomeCouponFragmentListener welcomeCouponFragmentListener;

    public static WelcomeCouponFragment newInstance() {
        return new WelcomeCouponFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_welcome_coupon, container, false);

        Button startButton = rootView.findViewById(R.id.startButton);
        // The listener is called without a null check, so it must be set before the button is
        // tapped.
        startButton.setOnClickListener(view -> welcomeCouponFragmentListener.onStartMainActivity());

        return rootView;
    }

    /**
     * Call this after newInstance and before the user can tap start.
     */
    public void setWelcomeCouponFragmentListener(WelcomeCouponFragmentListener welcomeCouponFragmentListener) {
        this.welcomeCouponFragmentListener = welcomeCouponFragmentListener;
    }

    public interface WelcomeCouponFragmentListener {
        void onStartMainActivity();
    }
}
