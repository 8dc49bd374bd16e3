package com.ixmelio.pixyalbum.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixmelio.pixyalbum.R;

/**
 * Non-cancelable dialog showing the progress of a photo upload: a message and a percentage.
 * Callers dismiss it through getDialog() and then build a new one for the next upload.
 */
public class LoadPhotosProgressDialog {

    private final Activity activity;
    private final AlertDialog dialog;
    private final TextView descriptionTextView;
    private final ProgressBar progressBar;
    private final TextView progressTextView;

    public LoadPhotosProgressDialog(Activity activity) {
        this.activity = activity;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_load_photos_progress, null);
        this.descriptionTextView = view.findViewById(R.id.descriptionTextView);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.progressTextView = view.findViewById(R.id.progressTextView);
        this.dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .create();
    }

    public void showLoading() {
        this.dialog.show();
    }

    /**
     * May be called from the upload threads: the views are updated on the main thread.
     */
    public void updateDescriptionText(String text, int progress) {
        this.activity.runOnUiThread(() -> {
            this.descriptionTextView.setText(text);
            this.progressBar.setProgress(progress);
            this.progressTextView.setText(progress + "%");
        });
    }

    public Dialog getDialog() {
        return this.dialog;
    }
}
