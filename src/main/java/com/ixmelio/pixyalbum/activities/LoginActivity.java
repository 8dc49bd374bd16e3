/*
 * Signs a user in, either with email and password or with a Google account, through Firebase
 * Authentication, and then opens MainActivity on a fresh task. Email login runs onClick → validate
 * → firebaseLoginWith(email, password) → updateUI. Google login runs logIn → onActivityResult →
 * handleLogInResult → firebaseLoginWith(credential, ...) → updateUser (the customer API) →
 * updateUI. The loading overlay is shown before each Firebase sign-in call and is hidden either by
 * updateUI or by each failure branch of the completion handlers. A dialog sends password reset
 * emails, and a separate button opens the terms page in WebViewActivity.
 */
package com.ixmelio.pixyalbum.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import java.util.regex.Pattern;

/**
 * Implements View.OnClickListener so that the email login button and the forgot-password button
 * share one onClick, which tells them apart by view id; the other buttons use lambdas.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getCanonicalName();
    /**
     * Request code passed to startActivityForResult in logIn and matched in onActivityResult;
     * results with any other request code are ignored there.
     */
    private static final int RC_SIGN_IN = 1001;

    /**
     * Built in onCreate with the ID-token and email options; the ID token in the account it
     * returns is what handleLogInResult turns into a Firebase credential.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth firebaseAuth;
    /**
     * Overlay that showLoading makes visible and hideLoading removes while a sign-in or customer
     * request is pending.
     */
    private ConstraintLayout loadingConstraintLayout;
    /**
     * Receives the animated loading GIF each time showLoading runs.
     */
    private ImageView logoImageView;
    private EditText emailEditText;
    private EditText passwordEditText;
    private TextInputLayout emailTextInputLayout;
    private TextInputLayout passwordTextInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loadingConstraintLayout = (ConstraintLayout) findViewById(R.id.loadingConstraintLayout);
        logoImageView = (ImageView) findViewById(R.id.pd_iv_logo);
        Button buttonGoogle = (Button) findViewById(R.id.button_google_login);
        emailEditText = (EditText) findViewById(R.id.input_email);
        emailTextInputLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        passwordTextInputLayout = (TextInputLayout) findViewById(R.id.input_layout_password);
        passwordEditText = (EditText) findViewById(R.id.input_password);
        ImageButton closeImageButton = (ImageButton) findViewById(R.id.closeImageButton);
        closeImageButton.setOnClickListener(view -> {
            finish();
        });

        Button buttonFirebaseLogin = (Button)findViewById(R.id.button_login);

        // Underlines the whole forgot-password label; because the span ends at spannable.length(),
        // it keeps covering the full text if the wording changes.
        Spannable spannable = new SpannableString("Olvidé mi contraseña");
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Button buttonForgotPassword = (Button)findViewById(R.id.button_forgot_password);
        buttonForgotPassword.setText(spannable);

        // requestIdToken is what makes account.getIdToken() return a token in handleLogInResult;
        // GoogleAuthProvider.getCredential needs that token to build the Firebase credential.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, signInOptions);

        buttonGoogle.setOnClickListener(view -> {
            logIn();
        });

        // Both buttons go to this activity's onClick, which dispatches on the view id.
        buttonFirebaseLogin.setOnClickListener(this);
        buttonForgotPassword.setOnClickListener(this);

        // Initialize Firebase Auth
        firebaseAuth = FirebaseAuth.getInstance();

        TextView tosTextView = (TextView) findViewById(R.id.textView5);
        String tosString = "Al continuar aceptas los Términos y Condiciones y el Aviso de Privacidad de Memorybook, S.A.P.I. de C.V.";
        SpannableString spannableString = new SpannableString(tosString);
        // Tints characters from offset 25 up to, but not including, offset 73 of tosString. These
        // are fixed positions in that literal, so any change to its wording means recomputing
        // them.
        spannableString.setSpan(new ForegroundColorSpan(0xFF1F3DBA), 25, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tosTextView.setText(spannableString);

        Button buttonTermsAndConditions = (Button) findViewById(R.id.termsConditionsButton);
        buttonTermsAndConditions.setOnClickListener(view -> {
            onStartTermsAndConditions();
        });

    }

    /**
     * Opens WebViewActivity and passes the terms page address under the "url" extra key.
     */
    private void onStartTermsAndConditions() {
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle extras = new Bundle();
        extras.putString("url", "https://www.memorybook.example/terms");
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.button_login) {
            // The email is trimmed but the password is not, so leading or trailing spaces stay
            // part of the password sent to Firebase.
            String sEmail = emailEditText.getText().toString().trim();
            String sPassword = passwordEditText.getText().toString();
            if (!validate(sEmail, sPassword)) {
                // Error functions are implemented in validate function
            } else {
                // Validation is successful
                firebaseLoginWith(sEmail, sPassword);
            }

        } else if (i == R.id.button_forgot_password) {
            showForgotPasswordrDialog();
        }
    }

    /**
     * Clears both field errors first so a message from an earlier attempt does not linger. It then
     * checks, in order, for an empty email, an invalid email format and an empty password, and
     * stops at the first failure, so at most one field shows an error. Example: with the email
     * "a@b", the format check fails and the password is never examined.
     */
    private boolean validate(String email, String password) {
        this.emailTextInputLayout.setError(null);
        this.passwordTextInputLayout.setError(null);

        if (email.isEmpty()) {
            this.emailTextInputLayout.setError("Por favor introduce un correo válido");
            return false;
        } else if (!isValidEmailAddress(email)) {
            this.emailTextInputLayout.setError("Por favor introduce un correo válido");
            return false;
        } else if (password.isEmpty()) {
            this.passwordTextInputLayout.setError("Por favor introduce tu contraseña");
            return false;
        }

        return true;
    }

    private boolean isValidEmailAddress(String email) {
        String ePattern = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.find();
    }

    /**
     * Shows the overlay, then lets Firebase check the credentials asynchronously. The completion
     * listener handles both success and failure; the failure and cancel listeners only log.
     */
    private void firebaseLoginWith(String email, String password) {
        Log.v("Memorybook", "firebase Login button :)");
        this.showLoading();
        firebaseAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("memorybook", "Login correcto");

                            // On success, the signed-in user is read back from firebaseAuth, and
                            // updateUI hides the overlay and opens MainActivity.
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            updateUI(user);

                        } else {
                            //If sign in fails, display a message to the user.
                            LoginActivity.this.hideLoading();

                            // Auth errors are mapped by error code to a toast for the three listed
                            // codes only. Any other code, and any exception that is neither an
                            // auth nor a network exception, just hides the overlay and shows no
                            // message.
                            if (task.getException() instanceof FirebaseAuthException) {
                                String errorCode = ((FirebaseAuthException) task.getException()).getErrorCode();
                                switch (errorCode) {
                                    case "ERROR_USER_NOT_FOUND":
                                        // Invalid email
                                        Toast.makeText(LoginActivity.this, "Usuario incorrecto.",
                                                Toast.LENGTH_LONG).show();
                                        break;

                                    case "ERROR_WRONG_PASSWORD":
                                        // Wrong password
                                        Toast.makeText(LoginActivity.this, "Contraseña incorrecta.",
                                                Toast.LENGTH_LONG).show();
                                        break;

                                    case "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL":
                                        // Already an account
                                        Toast.makeText(LoginActivity.this, "Ya existe una cuenta con la misma dirección de correo electrónico.",
                                                Toast.LENGTH_LONG).show();
                                        break;

                                    default:
                                        break;
                                }
                            } else if (task.getException() instanceof FirebaseNetworkException) {
                                /// No internet
                                Toast.makeText(LoginActivity.this, "El servicio está tardando en responder.",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Runs alongside the completion listener when sign-in fails; the UI
                        // cleanup happens there, not here.
                        Log.d(TAG, exception.getMessage());
                    }
                }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.d(TAG, "OnCanceledListener");
                    }
                });
    }

    /**
     * The Google path signs into Firebase with the credential built from the Google ID token. The
     * profile values come from handleLogInResult and are used only after success: a first-time
     * Firebase account logs the register event, then the customer record is updated before
     * updateUI runs. Passing this as the first argument ties the listener to the activity's
     * lifecycle.
     */
    private void firebaseLoginWith(AuthCredential credential, String name, String email, String picture, String userId, String source) {

        this.showLoading();
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        AuthResult authResult = task.getResult();
                        // isNewUser is true only when this sign-in created the Firebase account,
                        // so the register event is not logged on later logins.
                        if(authResult.getAdditionalUserInfo().isNewUser()) {
                            this.logRegisterEvent(userId, source, name);
                        }
                        // Navigation waits for the customer update to answer, so if the customer
                        // API fails the user stays on this screen even though the Firebase sign-in
                        // succeeded.
                        updateUser(name, email, picture);
                    } else {
                        // If sign in fails, display a message to the user.
                        LoginActivity.this.hideLoading();
                        Log.w("memorybook", "signInWithCredential:failure", task.getException());
                        if (task.getException() instanceof FirebaseAuthException) {
                            String errorCode = ((FirebaseAuthException) task.getException()).getErrorCode();
                            switch (errorCode){
                                case "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL":
                                    // Already an account
                                    Toast.makeText(LoginActivity.this, "Ya existe una cuenta con la misma dirección de correo electrónico.",
                                            Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
    }

    private void updateUser(String name, String email, String picture) {
        // Only name, email and picture are sent; every other CustomerRequestModel field is null.
        CustomerRequestModel customerRequestModel = new CustomerRequestModel(null, name, email, picture, null, null, null, null);
        APIResponseCustomer.updateCustomer(customerRequestModel, new GeneralResponseInterface<CustomerModel>() {
            @Override
            public void onSuccessResponse(CustomerModel customerModel) {
                // A successful update navigates the same way as the email path, using the user
                // Firebase now holds.
                FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                updateUI(firebaseUser);
            }

            @Override
            public void onFailureResponse(String message) {
                // On failure, the overlay is hidden and the server's message is shown as a toast.
                LoginActivity.this.hideLoading();
                Toast.makeText(LoginActivity.this, message, 0).show();
            }
        });

    }

    /**
     * Hides the overlay on every call. With a non-null user, it starts MainActivity with
     * NEW_TASK|CLEAR_TASK, which clears this activity and everything beneath it, so pressing back
     * cannot return to login. A null user, as from a failed Google result, does nothing beyond
     * hiding the overlay.
     */
    private void updateUI(FirebaseUser user) {
        this.hideLoading();

        if (user != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private void logRegisterEvent(String userId, String source, String name) {
        Bundle logExtras = new Bundle();
        logExtras.putString("userId", userId);
        logExtras.putString("source", source);
        logExtras.putString("name", name);

        // Only this bundle reaches Firebase Analytics, as the "register" event with user_id,
        // source and name parameters.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("source", source);
        bundle.putString("name", name);
        FirebaseAnalytics.getInstance(this).logEvent("register", bundle);
    }

    /**
     * The buttons are created with null listeners, and the real ones are attached in onShow. The
     * AlertDialog buttons exist only once the dialog is shown, and a listener set through the
     * builder would dismiss the dialog on every click, even when the email is invalid.
     */
    private void showForgotPasswordrDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View view = layoutInflater.inflate(R.layout.alert_dialog_forgot_password, null);
        alertDialogBuilder.setView(view);

        final TextInputLayout input = (TextInputLayout) view.findViewById(R.id.emailTextInput);


        alertDialogBuilder
                .setPositiveButton("Guardar", null)
                .setNegativeButton("Cerrar", null);

        final AlertDialog alert = alertDialogBuilder.create();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                Button cancelButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Clears the previous error before validating again.
                        input.setError(null);

                        String email = input.getEditText().getText().toString().trim();

                        // Uses the same email pattern as login; an invalid address keeps the
                        // dialog open with an inline error.
                        if (!isValidEmailAddress(email)) {
                            input.setError("Por favor introduce un correo válido");
                        } else {
                            FirebaseAuth auth = FirebaseAuth.getInstance();
                            // The dialog closes only after Firebase answers, whether it succeeds
                            // or fails, with the keyboard hidden first. On failure, the toast
                            // shows the exception's own message.
                            auth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Log.d(TAG, "Email sent.");
                                        Toast.makeText(LoginActivity.this, "Hemos enviado instrucciones de restablecimiento de contraseña a tu correo electrónico",
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        Log.w(TAG, "Email:failure", task.getException());
                                        Toast.makeText(LoginActivity.this, task.getException().getMessage(),
                                                Toast.LENGTH_LONG).show();
                                    }
                                    LoginActivity.this.hideKeyboard(LoginActivity.this, input);
                                    alert.dismiss();
                                }
                            });


                        }
                    }
                });

                // Cancel hides the keyboard and dismisses the dialog at once, without any
                // validation.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity.this.hideKeyboard(LoginActivity.this, input);
                        alert.dismiss();
                    }
                });
            }
        });
        alert.show();
    }

    /**
     * Google Login
     **/

    private void logIn() {
        // Launches the Google account picker; its result comes back to onActivityResult under
        // RC_SIGN_IN.
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    //    When sign in is complete Call Back
    private void handleLogInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult(ApiException.class) throws when the Google sign-in failed or was
            // cancelled, which jumps to the catch; there, updateUI(null) only hides the overlay.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String gPicture = "";
            String gUserId = "";
            String gEmail = "";
            String gName = "";

            // A missing display name or email becomes "-", and a missing photo leaves gPicture
            // empty, so updateUser always receives non-null strings.
            gName = account.getDisplayName() != null ? account.getDisplayName() : "-";
            gEmail = account.getEmail() != null ? account.getEmail() : "-";
            gUserId = account.getId();

            if (account.getPhotoUrl() != null) {
                if (account.getPhotoUrl().toString() != null) {
                    gPicture = account.getPhotoUrl().toString();
                }
            }

            // The credential is built from the Google ID token alone; no access token is passed.
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            this.firebaseLoginWith(credential, gName, gEmail, gPicture, gUserId, "Google");
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            updateUI(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call keeps other activity results reaching the base class and any fragments.
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            this.handleLogInResult(task);
        }
    }

    /**
     * Makes the overlay visible and loads the GIF into the logo view again on each call. Glide is
     * given the application context, so the load is not tied to this activity's lifecycle.
     */
    private void showLoading() {
        this.loadingConstraintLayout.setVisibility(View.VISIBLE);

        Glide
                .with(getApplicationContext())
                .asGif()
                .load(R.drawable.loading)
                .into(this.logoImageView);
    }

    /**
     * Only hides the overlay; the GIF in the logo view is left as it is.
     */
    private void hideLoading() {
        this.loadingConstraintLayout.setVisibility(View.GONE);
    }

}
