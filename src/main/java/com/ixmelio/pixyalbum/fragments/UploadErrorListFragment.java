/*
 * Shows a full-screen dialog listing the photos whose upload failed, with a button to retry them.
 * The creating code passes a context and the failed list through the two-argument constructor and
 * may set a retry listener. onCreateView builds the list and wires the retry and close buttons,
 * and onCreateDialog and onStart size the window to fill the screen.
 */
package com.ixmelio.pixyalbum.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.adapters.UploadErrorListAdapter;
import com.ixmelio.pixyalbum.models.UploadErrorModel;
import com.ixmelio.pixyalbum.models.auxmodels.DevicePhotoModel;

import java.util.List;

public class UploadErrorListFragment extends DialogFragment
{
    private static final String TAG = "UploadErrorListFragment";

    //Data sources
    private final Context context;
    /**
     * Null only when built through the empty constructor; onCreateView then closes the dialog.
     */
    private List<UploadErrorModel<DevicePhotoModel>> devicePhotoDataSource;

    /**
     * Optional; when unset, the retry button just closes the dialog.
     */
    private UploadErrorListLitener uploadErrorListLitener;

    public interface UploadErrorListLitener
    {
        void onRetryUploadPhotosLitener(List<UploadErrorModel<DevicePhotoModel>> devicePhotoDataSource);
    }

    /**
     * Used when the system recreates the dialog. The failed photos are not kept, so the dialog
     * closes.
     */
    public UploadErrorListFragment() {
        this(null, null);
    }

    /**
     * The given context is used for the layout manager and the adapter instead of the fragment's
     * own context.
     */
    public UploadErrorListFragment(Context context, List<UploadErrorModel<DevicePhotoModel>> devicePhotoDataSource)
    {
        this.context = context;
        this.devicePhotoDataSource = devicePhotoDataSource;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // Repeats the match-parent size from onCreateDialog once the dialog has started.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(requireActivity());
        // A white window background replaces the default dialog background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (devicePhotoDataSource == null) {
            // State loss is allowed because this path runs while the dialog is being recreated,
            // and returning null leaves it without a view.
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_upload_error_list, container, false);

        // The content is at least as tall as the full display in pixels.
        view.setMinimumHeight(Resources.getSystem().getDisplayMetrics().heightPixels);

        // Views
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Adapter
        UploadErrorListAdapter uploadErrorListAdapter = new UploadErrorListAdapter(context, devicePhotoDataSource);
        recyclerView.setAdapter(uploadErrorListAdapter);

        Button retryUploadButton = view.findViewById(R.id.retryUploadButton);
        // The dialog is dismissed before the retry callback runs. Without a listener set through
        // setUploadErrorListLitener, the click only dismisses.
        retryUploadButton.setOnClickListener(v -> {
            dismiss();
            if (uploadErrorListLitener != null) uploadErrorListLitener.onRetryUploadPhotosLitener(devicePhotoDataSource);
        });

        // Close button
        ImageView closeImageView = view.findViewById(R.id.closeImageView);
        // Closing dismisses without calling the retry listener.
        closeImageView.setOnClickListener(v -> dismiss());

        return view;
    }

    /**
     * Must be called before the user taps retry for the failed list to be handed back.
     */
    public void setUploadErrorListLitener(UploadErrorListLitener uploadErrorListLitener)
    {
        this.uploadErrorListLitener = uploadErrorListLitener;
    }
}
