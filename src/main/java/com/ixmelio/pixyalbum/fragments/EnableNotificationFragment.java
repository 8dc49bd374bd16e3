/*
 * Notification opt-in step. On Android 13 and later, the enable button asks for POST_NOTIFICATIONS
 * when it is not yet granted; otherwise it finishes at once. The launcher's answer, granted or
 * not, also ends in finishScreen. finishScreen sets enable_notifications to true in the
 * notifications preferences, then asks the host to open the main screen if the host set a
 * listener.
 */
package com.ixmelio.pixyalbum.fragments;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixmelio.pixyalbum.R;

/**
 * Asks for the notification permission (Android 13 and later), records in the "notifications"
 * preferences that the user went through this screen, and hands over to the main screen.
 */
public class EnableNotificationFragment extends Fragment {

    private EnableNotificationFragmentListener enableNotificationFragmentListener;

    // Whatever the user answers, the screen is not shown again.
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> this.finishScreen());

    public static EnableNotificationFragment newInstance() {
        return new EnableNotificationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_enable_notification, container, false);

        Button enableButton = rootView.findViewById(R.id.enableButton);
        enableButton.setOnClickListener(view -> {
            // Below Android 13 notifications need no runtime grant, and a permission already
            // granted needs no prompt, so both cases go straight on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                this.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                this.finishScreen();
            }
        });

        return rootView;
    }

    /**
     * AlbumsFragment opens this screen only while enable_notifications is false.
     */
    private void finishScreen() {
        // Written through the application context; apply saves on disk in the background, but the
        // new value is readable in memory at once.
        SharedPreferences.Editor editor = requireContext().getApplicationContext().getSharedPreferences("notifications", Context.MODE_PRIVATE).edit();
        editor.putBoolean("enable_notifications", true);
        editor.apply();

        // Without a listener the flag is still saved, but the screen stays where it is.
        if (this.enableNotificationFragmentListener != null)
            this.enableNotificationFragmentListener.onStartMainActivity();
    }

    public void setEnableNotificationFragmentListener(EnableNotificationFragmentListener enableNotificationFragmentListener) {
        this.enableNotificationFragmentListener = enableNotificationFragmentListener;
    }

    public interface EnableNotificationFragmentListener {
        void onStartMainActivity();
    }
}
