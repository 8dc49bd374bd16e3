/*
 * Survey invitation whose context and type come through the constructor, not through arguments, so
 * an instance the system rebuilds has null fields and onCreateDialog closes it at once. A normal
 * instance inflates its layout with the given context and sets the wording by type. Each button
 * then dismisses before calling the optional listener.
 */
package com.ixmelio.pixyalbum.fragments.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.AlertSurveyType;

/**
 * Invitation to answer a customer survey, worded by survey type. Both buttons dismiss first, then
 * report the customer's choice to the listener.
 */
public class CustomerSurveyDialogFragment extends DialogFragment {

    /**
     * Used only to inflate the layout; null marks an instance rebuilt by the system.
     */
    private final Context context;
    private final AlertSurveyType alertSurveyType;
    private SurveyDialogClickListener surveyDialogClickListener;

    /**
     * Used when the system recreates the dialog. Its content is not kept, so the dialog closes.
     */
    public CustomerSurveyDialogFragment() {
        this(null, null);
    }

    public CustomerSurveyDialogFragment(Context context, AlertSurveyType alertSurveyType) {
        this.context = context;
        this.alertSurveyType = alertSurveyType;
    }

    public void setSurveyDialogClickListener(SurveyDialogClickListener surveyDialogClickListener) {
        this.surveyDialogClickListener = surveyDialogClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // dismissAllowingStateLoss is used because this can run while state is being restored; the
        // plain super dialog is returned only because a Dialog must be returned.
        if (context == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_customer_survey, null);

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        TextView descriptionTextView = view.findViewById(R.id.descriptionTextView);
        // Only main sets text; any other type keeps the layout's own wording.
        switch (alertSurveyType) {
            case main:
                titleTextView.setText("¡Queremos conocer tu opinión!");
                descriptionTextView.setText("Ayúdanos a mejorar respondiendo una breve encuesta.");
                break;
        }

        Button answerButton = view.findViewById(R.id.answerButton);
        answerButton.setOnClickListener(v -> {
            dismiss();
            if (surveyDialogClickListener != null) surveyDialogClickListener.onAnswerSurveyClickListener();
        });

        Button declineButton = view.findViewById(R.id.declineButton);
        declineButton.setOnClickListener(v -> {
            dismiss();
            if (surveyDialogClickListener != null) surveyDialogClickListener.onDeclineSurveyClickListener();
        });

        // The builder uses the activity, while the view was inflated from the stored context.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);

        return builder.create();
    }

    public interface SurveyDialogClickListener {
        void onAnswerSurveyClickListener();

        void onDeclineSurveyClickListener();
    }
}
