/*
 * Asks the user to register before continuing, with a message chosen by the RegisterOption. The
 * option comes from the constructor or, after recreation, from the saved state; the click listener
 * is either set by the caller or recovered from a fragment in the parent FragmentManager. The
 * register button dismisses and then calls the listener, the second button only dismisses, and the
 * login button calls the listener without dismissing.
 */
package com.ixmelio.pixyalbum.fragments.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.RegisterOption;

public class RegisterAlertDialogFragment extends DialogFragment {
    private RegisterAlertDialogClickListener registerAlertDialogClickListener;
    private static final String KEY_OPTION = "option";
    private RegisterOption option;

    /**
     * Used by the framework when the dialog is recreated; the option is read back from saved state.
     */
    public RegisterAlertDialogFragment() {
    }

    /**
     * The option is kept in a field, not in the arguments, so onSaveInstanceState writes it out
     * for recreation.
     */
    public RegisterAlertDialogFragment(final RegisterOption option) {
        this.option = option;
    }

    public void setAlertDialogClickListener(final RegisterAlertDialogClickListener registerAlertDialogClickListener) {
        this.registerAlertDialogClickListener = registerAlertDialogClickListener;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_OPTION, option);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Restores the option only when it is missing, as after recreation through the no-argument
        // constructor.
        if (option == null && savedInstanceState != null) {
            option = (RegisterOption) savedInstanceState.getSerializable(KEY_OPTION);
        }
        // A recreated dialog takes its listener back from the screen that showed it.
        if (registerAlertDialogClickListener == null) {
            // Scans every fragment of the parent manager, so when several of them implement the
            // listener, the last one in the list wins.
            for (Fragment fragment : getParentFragmentManager().getFragments()) {
                if (fragment instanceof RegisterAlertDialogClickListener) {
                    registerAlertDialogClickListener = (RegisterAlertDialogClickListener) fragment;
                }
            }
        }

        LayoutInflater layoutInflater = requireActivity().getLayoutInflater();

        View view = layoutInflater.inflate(R.layout.dialog_fragment_register_alert, null);

        //First description
        TextView descriptionTextView = view.findViewById(R.id.descriptionTextView);

        Spannable spanable = null;
        // The option must not be null here, or the switch throws. A value with no case leaves the
        // text empty.
        switch (option) {
            case CART:
                spanable = new SpannableString("¡Terminaste tu primer proyecto!, pero antes de agregarlo al carrito necesitamos conocerte.");

                // The coloured part is a fixed range of character offsets into the literal, so
                // editing the text means recomputing them. EXCLUSIVE_EXCLUSIVE keeps text inserted
                // at the span's edges uncoloured.
                spanable.setSpan(new ForegroundColorSpan(0xFFE53980), 47, 67, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;

            case ADD_PHOTOS:
                spanable = new SpannableString("Para continuar tu proyecto necesitamos conocerte.");

                spanable.setSpan(new ForegroundColorSpan(0xFFE53980), 5, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;

            case CREATE_PRODUCT:
                spanable = new SpannableString("Para comenzar un nuevo proyecto necesitamos conocerte.");

                spanable.setSpan(new ForegroundColorSpan(0xFFE53980), 17, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }

        descriptionTextView.setText(spanable);

        //Second description
        TextView secondDescriptionTextView = view.findViewById(R.id.secondDescriptionTextView);
        Spannable spanableSec = new SpannableString("Regístrate con nosotros, solo necesitas un correo electrónico.");
        // Colours a fixed range of characters starting at the beginning of the sentence.
        spanableSec.setSpan(new ForegroundColorSpan(0xFFE53980), 0, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondDescriptionTextView.setText(spanableSec);

        //Buttons
        Button initButton = view.findViewById(R.id.initButton);
        // Dismisses before calling the listener, which must be set or recovered by this point, or
        // the call throws.
        initButton.setOnClickListener(v -> {
            dismiss();
            registerAlertDialogClickListener.onRegisterClickListener(view);
        });

        Button secondButton = view.findViewById(R.id.secondButton);
        secondButton.setOnClickListener(v -> dismiss());

        Button thirdButton = view.findViewById(R.id.thirdButton);
        Spannable spanableThird = new SpannableString("¡Espera! Ya tengo una cuenta");
        spanableThird.setSpan(new ForegroundColorSpan(0xFFE53980), 9, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        thirdButton.setText(spanableThird);
        // Does not dismiss, so the dialog stays open unless the listener closes it.
        thirdButton.setOnClickListener(v -> registerAlertDialogClickListener.onLoginDialogClickListener(view));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);

        return builder.create();
    }

    /**
     * Both callbacks receive the dialog's inflated view, not the tapped button.
     */
    public interface RegisterAlertDialogClickListener {
        void onRegisterClickListener(final View view);
        void onLoginDialogClickListener(final View view);
    }
}
