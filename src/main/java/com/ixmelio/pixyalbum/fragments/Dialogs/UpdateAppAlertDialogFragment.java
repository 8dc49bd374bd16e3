/*
 * Shows an update prompt whose close button appears only when the host marks it cancelable, and
 * whose update button closes the dialog and hands off to a listener. The cancelable flag survives
 * recreation through the saved-instance bundle, while the listener, kept only in a field, does
 * not. show is overridden to add the fragment with a commit that tolerates state loss.
 */
package com.ixmelio.pixyalbum.fragments.Dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixmelio.pixyalbum.R;

public class UpdateAppAlertDialogFragment extends DialogFragment {

    private AlertDialogClickListener alertDialogClickListener;
    /**
     * Defaults to false, so the close button stays hidden unless setCancelableDialog(true) runs
     * before the dialog is built.
     */
    private boolean cancelable = false;

    public void setAlertDialogClickListener(AlertDialogClickListener listener) {
        this.alertDialogClickListener = listener;
    }

    public void setCancelableDialog(boolean cancelable) {
        this.cancelable = cancelable;
    }

    private static final String STATE_CANCELABLE = "state_cancelable";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_CANCELABLE, cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The saved value wins over the field, which is back to false in a recreated fragment;
            // the field is only the fallback when the key is absent.
            cancelable = savedInstanceState.getBoolean(STATE_CANCELABLE, cancelable);
        }
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_update_app_alert, null);
        ImageButton closeImgButton = (ImageButton) view.findViewById(R.id.closeImageButton);
        // The flag only drives this visibility, and GONE also removes the button's space from the
        // layout.
        closeImgButton.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        closeImgButton.setOnClickListener(v -> dismiss());
        Button secondButton = (Button) view.findViewById(R.id.updateButton);
        secondButton.setOnClickListener(vw -> {
            dismiss();
            if (alertDialogClickListener != null) {
                alertDialogClickListener.onAlertDialogClickListener(view);
            } else {
                // A recreated dialog has lost its listener; it opens the store listing as its
                // caller does.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().getPackageName())));
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the prompt be added even after the host has saved its
        // state, where a plain commit would throw; the add may then be lost if the activity is
        // restored.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public interface AlertDialogClickListener {
        void onAlertDialogClickListener(View view);
    }

}
