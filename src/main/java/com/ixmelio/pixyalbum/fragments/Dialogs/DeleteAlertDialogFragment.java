package com.ixmelio.pixyalbum.fragments.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixmelio.pixyalbum.R;

/**
 * Delete confirmation with a title, a description, a delete button and a cancel button. Only the
 * delete button calls the listener, after dismissing.
 */
public class DeleteAlertDialogFragment extends DialogFragment {

    private final String title;
    private final String description;
    private AlertDialogClickListener alertDialogClickListener;

    /**
     * Used when the system recreates the dialog. Its content is not kept, so the dialog closes.
     */
    public DeleteAlertDialogFragment() {
        this(null, null);
    }

    public DeleteAlertDialogFragment(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public void setAlertDialogClickListener(AlertDialogClickListener alertDialogClickListener) {
        this.alertDialogClickListener = alertDialogClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (title == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_delete_alert, null);

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        titleTextView.setText(title);

        TextView descriptionTextView = view.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(description);

        Button deleteButton = view.findViewById(R.id.deleteButton);
        // Passes the whole inflated dialog view, as the other alert dialogs do.
        deleteButton.setOnClickListener(v -> {
            dismiss();
            if (alertDialogClickListener != null) alertDialogClickListener.onAlertDialogClickListener(view);
        });

        Button cancelButton = view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(v -> dismiss());

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);

        return builder.create();
    }

    public interface AlertDialogClickListener {
        void onAlertDialogClickListener(View view);
    }
}
