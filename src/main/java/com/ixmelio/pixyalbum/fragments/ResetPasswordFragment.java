/*
 * Tapping the reset button trims the typed email and checks it against a regex. If it matches,
 * FirebaseAuth is asked to send the reset email, and a host activity that implements
 * LoadingListener shows a loading state meanwhile. The completion callback hides that state, then
 * either toasts a confirmation and pops the back stack or toasts the task's error message.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;

/**
 * Sends Firebase's password reset email to the address typed in, as the login screen's forgot
 * password dialog does, and goes back once it was sent.
 */
public class ResetPasswordFragment extends Fragment {

    private TextInputLayout emailTextInputLayout;
    /**
     * Null when the host context does not implement LoadingListener, so every use checks for null
     * first.
     */
    private LoadingListener loadingListener;

    public static ResetPasswordFragment newInstance() {
        return new ResetPasswordFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof LoadingListener)
            this.loadingListener = (LoadingListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);

        this.emailTextInputLayout = view.findViewById(R.id.inputLayoutEmail);
        Button resetButton = view.findViewById(R.id.buttonResetPassword);
        resetButton.setOnClickListener(v -> this.sendPasswordResetEmail());

        return view;
    }

    private void sendPasswordResetEmail() {
        // Clears the previous error so that a corrected address no longer shows the old message.
        this.emailTextInputLayout.setError(null);
        String email = this.emailTextInputLayout.getEditText().getText().toString().trim();

        if (!this.isValidEmailAddress(email)) {
            this.emailTextInputLayout.setError("Por favor introduce un correo válido");
            return;
        }

        if (this.loadingListener != null)
            this.loadingListener.onShowLoading();
        FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener(task -> {
            if (this.loadingListener != null)
                this.loadingListener.onHideLoading();
            // The callback can arrive after the fragment has been detached, when getActivity()
            // returns null; loading is still hidden above, but nothing is toasted or popped.
            if (getActivity() == null)
                return;

            if (task.isSuccessful()) {
                Toast.makeText(getActivity(), "Hemos enviado instrucciones de restablecimiento de contraseña a tu correo electrónico",
                        Toast.LENGTH_LONG).show();
                // Pops the top entry of the activity's fragment back stack, returning to the
                // previous screen.
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                Toast.makeText(getActivity(), task.getException().getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private boolean isValidEmailAddress(String email) {
        // Requires a local part of letters, digits or ._%+-, then an @, then a domain of letters,
        // digits, dots or hyphens ending in a dot and at least two letters; an address with no dot
        // after the @ fails.
        String ePattern = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$";
        // With the ^ and $ anchors, find() matches the whole string; the pattern is compiled again
        // on each call.
        return java.util.regex.Pattern.compile(ePattern).matcher(email).find();
    }
}
