/*
 * Builds a custom alert inside an AlertDialog: an image, a title, a description, a colored main
 * button and an optional second button. The content comes from the constructor. The listener and
 * the onBackPressed flag come from setAlertDialogClickListener. The main button calls the listener
 * only when onBackPressed is true. The second button calls it whenever one is set. Both buttons
 * close the dialog first and pass the inflated dialog view to the listener.
 */
package com.ixmelio.pixyalbum.fragments.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.ixmelio.pixyalbum.R;

public class AlertDialogFragment extends DialogFragment {

    private final Context context;
    /**
     * Drawable resource id for the header image.
     */
    private final int image;
    private final String title;
    private final String description;
    /**
     * Color resource id. It tints the main button and colors the second button's text.
     */
    private final int color;
    @Nullable
    private AlertDialogClickListener alertDialogClickListener;
    /**
     * When false, the main button only closes the dialog.
     */
    private boolean onBackPressed;
    /**
     * Label for the main button. It is applied only when a second button label is given.
     */
    private String principalButton;
    private String secondButton;

    /**
     * Used when the system recreates the dialog. Its content is not kept, so the dialog closes.
     */
    public AlertDialogFragment() {
        this(null, 0, null, null, 0, null, null);
    }

    public AlertDialogFragment(Context context, int image, String title, String description, int color, String principalButton, String secondButton) {
        this.context = context;
        this.image = image;
        this.title = title;
        this.description = description;
        this.color = color;
        this.principalButton = principalButton;
        this.secondButton = secondButton;
    }

    /**
     * Set these before the dialog is tapped. The flag controls only the main button.
     */
    public void setAlertDialogClickListener(AlertDialogClickListener alertDialogClickListener, boolean onBackPressed) {
        this.alertDialogClickListener = alertDialogClickListener;
        this.onBackPressed = onBackPressed;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // After recreation there is no context or content, so the dialog closes and the default
        // dialog is returned.
        if (context == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // The view is inflated with no parent because the AlertDialog provides the container
        // through setView.
        View dialogView = inflater.inflate(R.layout.dialog_fragment_alert, null);

        TextView titleTextView = dialogView.findViewById(R.id.titleTextView);
        titleTextView.setText(title);

        TextView descriptionTextView = dialogView.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(description);

        ImageView headerImageView = dialogView.findViewById(R.id.headerImageView);
        headerImageView.setImageDrawable(context.getResources().getDrawable(image));

        Button initButton = dialogView.findViewById(R.id.initButton);
        initButton.setBackgroundTintList(context.getResources().getColorStateList(color));
        initButton.setOnClickListener(view -> {
            if (onBackPressed) {
                dismiss();
                if (alertDialogClickListener != null) alertDialogClickListener.onAlertDialogClickListener(dialogView);
            } else
                dismiss();
        });

        Button secondButtonView = dialogView.findViewById(R.id.secondButton);
        // A non-empty second label shows both custom labels. An empty one hides the second button
        // and leaves the main button with its layout label.
        if (!secondButton.isEmpty()) {
            initButton.setText(principalButton);
            secondButtonView.setText(secondButton);
            secondButtonView.setTextColor(ContextCompat.getColor(context, color));
            secondButtonView.setVisibility(View.VISIBLE);
        } else
            secondButtonView.setVisibility(View.GONE);
        // This calls the listener, when one is set, whatever onBackPressed is.
        secondButtonView.setOnClickListener(view -> {
            dismiss();
            if (alertDialogClickListener != null) alertDialogClickListener.onSecondAlertDialogClickListener(dialogView);
        });


        builder.setView(dialogView);

        return builder.create();
    }

    public interface AlertDialogClickListener {
        void onAlertDialogClickListener(View view);

        void onSecondAlertDialogClickListener(View view);
    }
}
