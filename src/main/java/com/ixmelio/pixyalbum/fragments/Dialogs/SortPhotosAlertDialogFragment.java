/*
 * Shows a four-button sort dialog built from an inflated layout and reports which button was
 * tapped to one registered listener. The host calls setSortPhotosAlertDialogClickListener before
 * showing, and onCreateDialog wires each button to close the dialog first and then call the
 * matching listener method. The listener is held only in a field, so a dialog the framework
 * recreates has none and its buttons just close it.
 */
package com.ixmelio.pixyalbum.fragments.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixmelio.pixyalbum.R;

public class SortPhotosAlertDialogFragment extends DialogFragment {

    private SortPhotosAlertDialogClickListener listener;

    public void setSortPhotosAlertDialogClickListener(SortPhotosAlertDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_sort_photos_alert, null);
        Button oldToNewButton = (Button) view.findViewById(R.id.oldToNewButton);
        // Each button dismisses before calling back, so the dialog closes whether or not a
        // listener is set; with none, a tap is a plain close.
        oldToNewButton.setOnClickListener(vw -> {
            dismiss();
            if (listener != null) listener.onOldToNewClickListener();
        });
        Button newToOldButton = (Button) view.findViewById(R.id.newToOldButton);
        newToOldButton.setOnClickListener(vw -> {
            dismiss();
            if (listener != null) listener.onNewToOldClickListener();
        });
        Button restartButton = (Button) view.findViewById(R.id.restartButton);
        restartButton.setOnClickListener(vw -> {
            dismiss();
            if (listener != null) listener.onRestartClickListener();
        });
        Button cancelButton = (Button) view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(vw -> {
            dismiss();
            if (listener != null) listener.onCancelClickListener();
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);

        return builder.create();
    }

    public interface SortPhotosAlertDialogClickListener {
        void onOldToNewClickListener();
        void onNewToOldClickListener();
        void onRestartClickListener();
        void onCancelClickListener();
    }
}
