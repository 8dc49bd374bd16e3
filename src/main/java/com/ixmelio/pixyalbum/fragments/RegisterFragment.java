/*
 * Sign-up screen with two paths that end alike. The email path validates the form, then either
 * links a signed-in anonymous user to the email credential or creates a new account. The Google
 * path starts the sign-in intent from the host and continues in onRegisterFragmentActivityResult,
 * which turns the ID token into a Firebase credential. On success, both paths log a register
 * analytics event (the Google path only for a new user) and call updateUser; the backend answer
 * closes the overlay and, on success, asks the host for the welcome coupon. Auth failures close
 * the overlay and go through showAuthError.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.RegisterActivity;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

/**
 * Creates an account with name, email and password, or with Google, in Firebase Auth, stores the
 * name and email on the customer and hands over to the welcome coupon. The Google result reaches
 * this fragment through the host's onActivityResult (onRegisterFragmentActivityResult).
 */
public class RegisterFragment extends Fragment {

    private static final String TAG = RegisterFragment.class.getSimpleName();
    /**
     * Request code of the Google sign-in intent, started from the host activity so that its
     * onActivityResult forwards the answer here.
     */
    private static final int RC_SIGN_IN = 1001;

    /**
     * Set by the host through the setter; it must be set before the terms button is tapped,
     * because that button calls it directly.
     */
    private RegisterFragmentListener registerFragmentListener;
    /**
     * Stays null for other hosts, and showLoading and hideLoading then do nothing.
     */
    private LoadingListener loadingListener;
    private FirebaseAuth firebaseAuth;
    private GoogleSignInClient googleSignInClient;
    private TextInputLayout nameTextInputLayout;
    private TextInputLayout emailTextInputLayout;
    private TextInputLayout passwordTextInputLayout;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a RegisterActivity host supplies the loading overlay.
        if (context instanceof RegisterActivity)
            this.loadingListener = (LoadingListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its current user decides in createUser between linking and creating an account.
        this.firebaseAuth = FirebaseAuth.getInstance();

        // The ID token requested here is what onRegisterFragmentActivityResult turns into a
        // Firebase credential; requestEmail makes the account's email available to updateUser.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                        .requestEmail()
                        .build();
        // Built in onCreate so the client exists before any tap on the Google button.
        this.googleSignInClient = GoogleSignIn.getClient(requireActivity(), signInOptions);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register, container, false);

        this.nameTextInputLayout = rootView.findViewById(R.id.input_layout_name);
        this.emailTextInputLayout = rootView.findViewById(R.id.input_layout_email);
        this.passwordTextInputLayout = rootView.findViewById(R.id.input_layout_password);
        EditText nameEditText = rootView.findViewById(R.id.input_name);
        EditText emailEditText = rootView.findViewById(R.id.input_email);
        EditText passwordEditText = rootView.findViewById(R.id.input_password);

        Button registerButton = rootView.findViewById(R.id.button_register);
        // Name and email are trimmed, but the password is taken as typed, so spaces count as part
        // of it.
        registerButton.setOnClickListener(view -> {
            String name = nameEditText.getText().toString().trim();
            String email = emailEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString();
            if (this.validate(name, email, password))
                this.createUser(name, email, password);
        });

        // The answer comes back to the host's onActivityResult, which calls
        // onRegisterFragmentActivityResult.
        Button googleButton = rootView.findViewById(R.id.button_google_register);
        // Started on the activity, not the fragment, so the result reaches the host's
        // onActivityResult with RC_SIGN_IN unchanged.
        googleButton.setOnClickListener(view ->
                requireActivity().startActivityForResult(this.googleSignInClient.getSignInIntent(), RC_SIGN_IN));

        TextView termsTextView = rootView.findViewById(R.id.termsTextView);
        String termsString = "Al continuar aceptas los Términos y Condiciones y el Aviso de Privacidad de Memorybook, S.A.P.I. de C.V.";
        SpannableString spannableString = new SpannableString(termsString);
        // Colors characters 25 up to, not including, 73 of the sentence, from the start of
        // Términos to just past Privacidad; changing the sentence means recounting these offsets.
        spannableString.setSpan(new ForegroundColorSpan(0xFF1F3DBA), 25, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsTextView.setText(spannableString);

        Button termsButton = rootView.findViewById(R.id.termsConditionsButton);
        termsButton.setOnClickListener(view -> this.registerFragmentListener.onStartTermsAndConditions());

        return rootView;
    }

    /**
     * Same checks and messages as the login screen, with the name first. Only the first failing
     * field shows an error.
     */
    private boolean validate(String name, String email, String password) {
        // All three errors are cleared first, so a corrected field loses its old message even when
        // another field fails.
        this.nameTextInputLayout.setError(null);
        this.emailTextInputLayout.setError(null);
        this.passwordTextInputLayout.setError(null);

        if (name.isEmpty()) {
            this.nameTextInputLayout.setError("Por favor introduce tu nombre");
            return false;
        } else if (email.isEmpty() || !this.isValidEmailAddress(email)) {
            this.emailTextInputLayout.setError("Por favor introduce un correo válido");
            return false;
        } else if (password.isEmpty()) {
            this.passwordTextInputLayout.setError("Por favor introduce tu contraseña");
            return false;
        }

        // Reached only with a name, a well-formed email and any non-empty password; Firebase's own
        // password rules are reported later through showAuthError.
        return true;
    }

    private boolean isValidEmailAddress(String email) {
        // The pattern is anchored at both ends: a local part, @, a domain with at least one dot,
        // and a last part of two or more letters. Text with no dot after the @ fails, and so does
        // text ending in a single letter.
        String ePattern = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$";
        return java.util.regex.Pattern.compile(ePattern).matcher(email).find();
    }

    /**
     * Email path. A signed-in anonymous user is linked to the new email and password, so the
     * projects made while trying the app stay theirs; anyone else gets a new account.
     */
    private void createUser(String name, String email, String password) {
        this.showLoading();
        FirebaseUser currentUser = this.firebaseAuth.getCurrentUser();
        Task<AuthResult> signUp = currentUser != null && currentUser.isAnonymous()
                ? currentUser.linkWithCredential(EmailAuthProvider.getCredential(email, password))
                : this.firebaseAuth.createUserWithEmailAndPassword(email, password);
        // The callback is tied to the activity, so it is dropped if the activity stops first.
        signUp.addOnCompleteListener(requireActivity(), task -> {
            if (task.isSuccessful()) {
                // The UID is read after success; for a linked anonymous user it is the same UID as
                // before.
                this.logRegisterEvent(this.firebaseAuth.getUid(), "Email", name);
                // Email accounts have no photo, so the picture is null.
                this.updateUser(name, email, null);
            } else {
                this.hideLoading();
                this.showAuthError(task.getException());
            }
        });
    }

    /**
     * Google path, as on the login screen: the account's ID token becomes a Firebase credential.
     */
    public void onRegisterFragmentActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes the host forwards are ignored.
        if (requestCode != RC_SIGN_IN)
            return;

        Task<GoogleSignInAccount> completedTask = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException for a cancelled or failed sign-in, which the catch
            // below handles.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // A missing name or email becomes "-" and a missing photo an empty string, and
            // updateUser stores these values.
            String name = account.getDisplayName() != null ? account.getDisplayName() : "-";
            String email = account.getEmail() != null ? account.getEmail() : "-";
            String picture = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
            // The Google account id, used for the analytics event in place of the Firebase UID.
            String userId = account.getId();

            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            this.showLoading();
            this.firebaseAuth.signInWithCredential(credential)
                    .addOnCompleteListener(requireActivity(), task -> {
                        if (task.isSuccessful()) {
                            AuthResult authResult = task.getResult();
                            // Returning Google users skip the register event but still go through
                            // updateUser and on to the welcome coupon.
                            if (authResult.getAdditionalUserInfo().isNewUser())
                                this.logRegisterEvent(userId, "Google", name);
                            this.updateUser(name, email, picture);
                        } else {
                            this.hideLoading();
                            this.showAuthError(task.getException());
                        }
                    });
        } catch (ApiException e) {
            // Cancelled or failed Google sign-in: the form stays as it is.
        }
    }

    /**
     * Stores the name and email (and the Google photo) on the customer; the welcome coupon
     * follows only when the backend answered.
     */
    private void updateUser(String name, String email, String picture) {
        // Only name, email and picture are filled; the other fields are sent as null.
        CustomerRequestModel customerRequestModel = new CustomerRequestModel(null, name, email, picture, null, null, null, null);
        APIResponseCustomer.updateCustomer(customerRequestModel, new GeneralResponseInterface<CustomerModel>() {
            @Override
            public void onSuccessResponse(CustomerModel customerModel) {
                // The overlay stays up from the auth call until this backend answer, on either
                // branch.
                hideLoading();
                if (registerFragmentListener != null)
                    registerFragmentListener.onStartWelcomeCoupon();
            }

            @Override
            public void onFailureResponse(String message) {
                hideLoading();
                // The fragment may be detached when the answer arrives, hence the context check.
                if (getContext() != null)
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns a failed auth task into a toast. The two duplicate-email codes share one message,
     * other auth codes show Firebase's own message, and any other exception type except a network
     * error shows nothing.
     */
    private void showAuthError(Exception exception) {
        String message = null;
        if (exception instanceof FirebaseAuthException) {
            String errorCode = ((FirebaseAuthException) exception).getErrorCode();
            if ("ERROR_EMAIL_ALREADY_IN_USE".equals(errorCode) || "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL".equals(errorCode))
                message = "Ya existe una cuenta con la misma dirección de correo electrónico.";
            else
                message = exception.getMessage();
        } else if (exception instanceof FirebaseNetworkException) {
            message = "El servicio está tardando en responder.";
        }

        if (message != null && getContext() != null)
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Logs register with the user id, the source (Email or Google) and the name.
     */
    private void logRegisterEvent(String userId, String source, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("source", source);
        bundle.putString("name", name);
        FirebaseAnalytics.getInstance(requireContext()).logEvent("register", bundle);
    }

    private void showLoading() {
        if (this.loadingListener != null)
            this.loadingListener.onShowLoading();
    }

    private void hideLoading() {
        if (this.loadingListener != null)
            this.loadingListener.onHideLoading();
    }

    public void setRegisterFragmentListener(RegisterFragmentListener registerFragmentListener) {
        this.registerFragmentListener = registerFragmentListener;
    }

    /**
     * Host hooks: onStartWelcomeCoupon after the customer is saved, and onStartTermsAndConditions
     * from the terms button.
     */
    public interface RegisterFragmentListener {
        void onStartWelcomeCoupon();

        void onStartTermsAndConditions();
    }
}
