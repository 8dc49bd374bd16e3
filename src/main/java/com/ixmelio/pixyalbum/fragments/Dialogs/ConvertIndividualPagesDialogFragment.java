package com.ixmelio.pixyalbum.fragments.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixmelio.pixyalbum.R;

/**
 * Asked when a page holds more photos than its new template takes: convert the extra photos into
 * individual pages, delete them, or cancel. Every button dismisses first, then tells the listener.
 */
public class ConvertIndividualPagesDialogFragment extends DialogFragment {

    private ConvertDialogClickListener listener;
    /**
     * False when the new pages would pass the project's page limit, so only deleting or
     * cancelling is offered.
     */
    private boolean convertPagesEnableButton = true;

    public void setConvertDialogClickListener(ConvertDialogClickListener listener) {
        this.listener = listener;
    }

    public void setConvertPagesEnableButton(boolean convertPagesEnableButton) {
        this.convertPagesEnableButton = convertPagesEnableButton;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_convert_individual_pages, null);

        Button convertButton = view.findViewById(R.id.convertButton);
        convertButton.setEnabled(convertPagesEnableButton);
        convertButton.setAlpha(convertPagesEnableButton ? 1f : 0.5f);
        convertButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onConvertIndividualPagesClickListener();
        });

        Button deletePhotosButton = view.findViewById(R.id.deletePhotosButton);
        deletePhotosButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onDeletePhotosClickListener();
        });

        Button cancelButton = view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancelClickListener();
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);

        return builder.create();
    }

    public interface ConvertDialogClickListener {
        void onConvertIndividualPagesClickListener();

        void onDeletePhotosClickListener();

        void onCancelClickListener();
    }
}
