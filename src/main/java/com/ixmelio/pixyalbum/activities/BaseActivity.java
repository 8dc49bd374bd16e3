/*
 * Base for the app's activities, it pads the window's root view by the system bar and display
 * cutout insets and forwards resume and pause to the Adjust SDK. It also gives subclasses one-call
 * helpers. Each helper builds a dialog fragment, attaches the caller's click listener, sets
 * whether it can be cancelled and shows it on the support fragment manager. Error callbacks from
 * GeneralAlertsListener are answered with a platform alert. Subclasses that restore a screen call
 * saveShownScreen from onSaveInstanceState, and onDestroy clears the Glide load that such screens
 * start into pd_iv_logo.
 */
package com.ixmelio.pixyalbum.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.adjust.sdk.Adjust;
import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.AlertSurveyType;
import com.ixmelio.pixyalbum.enums.RegisterOption;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.ConvertIndividualPagesDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.CustomerSurveyDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.DeleteAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.ProductDescriptionDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.SortPhotosAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.UpdateAppAlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralAlertsListener;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.api.products.ProductModel;
import com.ixmelio.pixyalbum.utils.ProgressDialog;

public class BaseActivity extends AppCompatActivity implements GeneralAlertsListener {
    private final String TAG = "BaseActivity";

    private ProgressDialog alertDialog;
    /**
     * Held so that dismissProductDescriptionDialog can close the description dialog from outside
     * the fragment.
     */
    private ProductDescriptionDialogFragment dialogFragment;


    /**
     * Screens play the loading GIF into their pd_iv_logo view through the application context,
     * so the request is cleared here when the screen goes.
     */
    @Override
    protected void onDestroy() {
        // findViewById returns null when a subclass layout has no pd_iv_logo, so the clear is
        // guarded, and it runs before super.onDestroy.
        ImageView logoImageView = findViewById(R.id.pd_iv_logo);
        if (logoImageView != null) {
            Glide.with(getApplicationContext()).clear(logoImageView);
        }
        super.onDestroy();
    }

    /**
     * Saves the screen in the fragment container under fragment_key, for the activities whose
     * onCreate puts that screen back. The container is read rather than a held field, which back
     * presses leave stale.
     */
    protected void saveShownScreen(Bundle outState) {
        // This holds whatever fragment the last committed transaction or back pop left in the
        // container. When the container is empty it is null, nothing is saved, and the restoring
        // onCreate finds no fragment under the key.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (shown != null) {
            getSupportFragmentManager().putFragment(outState, getString(R.string.fragment_key), shown);
        }
    }

    // Edge-to-edge support.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = getWindow().getDecorView().getRootView();
        // The listener runs on every inset dispatch, for example after a rotation. Because
        // setPadding replaces the padding rather than adding to it, the values never build up.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            // Get system bar and display cutout insets.
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() |
                    WindowInsetsCompat.Type.displayCutout());
            // Apply the insets as padding to the view.
            v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
            // Returning CONSUMED stops the insets from reaching child views, so they are not
            // padded a second time.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairing Adjust.onResume and onPause with the lifecycle here means each subclass reports
        // session start and end without calling the SDK itself.
        Adjust.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    public void hideKeyboard(Activity activity, View view) {
        // The view only supplies the window token. Passing 0 rather than HIDE_IMPLICIT_ONLY also
        // hides a keyboard the user opened explicitly.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onShowErrorAlert(String text) {
        // The platform dialog dismisses itself on any button click, so the positive button needs
        // no action of its own.
        new AlertDialog.Builder(BaseActivity.this, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle("Oups!")
                .setMessage(text)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void showCustomerSurveyDialog(AlertSurveyType alertSurveyType, CustomerSurveyDialogFragment.SurveyDialogClickListener dialogClickListener) {
        CustomerSurveyDialogFragment newFragment = new CustomerSurveyDialogFragment(BaseActivity.this, alertSurveyType);
        newFragment.setSurveyDialogClickListener(dialogClickListener);
        // Because it is not cancelable, back and outside taps do not close the survey; only the
        // fragment's own buttons can.
        newFragment.setCancelable(false);
        newFragment.show(getSupportFragmentManager(), newFragment.getTag());
    }

    public void showAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener dialogClickListener) {
        // Every field of the model is unpacked into the constructor. isBack travels with the
        // listener, and isCancelable decides whether back or an outside tap dismisses the dialog.
        AlertDialogFragment newFragment = new AlertDialogFragment(BaseActivity.this,
                alertDialogModel.getImage(),
                alertDialogModel.getTitle(),
                alertDialogModel.getDescription(),
                alertDialogModel.getColor(),
                alertDialogModel.getPrincipalButton(),
                alertDialogModel.getSecondButton());
        newFragment.setAlertDialogClickListener(dialogClickListener, alertDialogModel.isBack());
        newFragment.setCancelable(alertDialogModel.isCancelable());
        newFragment.show(getSupportFragmentManager(), newFragment.getTag());
    }

    public void showConvertIndividualPagesDialog(ConvertIndividualPagesDialogFragment.ConvertDialogClickListener dialogClickListener, boolean enableButton) {
        ConvertIndividualPagesDialogFragment newFragment = new ConvertIndividualPagesDialogFragment();
        newFragment.setConvertDialogClickListener(dialogClickListener);
        // The enable flag is set before show, so it is in place when the fragment is added.
        newFragment.setConvertPagesEnableButton(enableButton);
        newFragment.setCancelable(false);
        newFragment.show(getSupportFragmentManager(), newFragment.getTag());
    }

    public void showDeleteDialog(AlertDialogModel alertDialogModel, DeleteAlertDialogFragment.AlertDialogClickListener alertDialogClickListener) {
        DeleteAlertDialogFragment newFragment = new DeleteAlertDialogFragment(alertDialogModel.getTitle(), alertDialogModel.getDescription());
        newFragment.setAlertDialogClickListener(alertDialogClickListener);
        // Unlike the survey, convert and register dialogs, cancelability here comes from the
        // model.
        newFragment.setCancelable(alertDialogModel.isCancelable());
        newFragment.show(getSupportFragmentManager(), newFragment.getTag());
    }

    public void showProductDescriptionDialog(ProductModel productModel, ProductDescriptionDialogFragment.ButtonClickListener alertDialogClickListener) {
        // Each call overwrites the field, so dismissProductDescriptionDialog only reaches the most
        // recently shown description dialog.
        dialogFragment = ProductDescriptionDialogFragment.newInstance(productModel);
        dialogFragment.setButtonClickListener(alertDialogClickListener);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    public void dismissProductDescriptionDialog() {
        // The field is null until showProductDescriptionDialog has run at least once.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    public void showRegisterAlertDialog(RegisterOption registerOption, RegisterAlertDialogFragment.RegisterAlertDialogClickListener alertDialogClickListener) {
        RegisterAlertDialogFragment registerAlertDialogFragment = new RegisterAlertDialogFragment(registerOption);
        registerAlertDialogFragment.setCancelable(false);
        registerAlertDialogFragment.setAlertDialogClickListener(alertDialogClickListener);
        registerAlertDialogFragment.show(getSupportFragmentManager(), registerAlertDialogFragment.getTag());
    }

    public void showSortPhotosDialog(SortPhotosAlertDialogFragment.SortPhotosAlertDialogClickListener alertDialogClickListener) {
        SortPhotosAlertDialogFragment sortPhotosAlertDialogFragment = new SortPhotosAlertDialogFragment();
        sortPhotosAlertDialogFragment.setSortPhotosAlertDialogClickListener(alertDialogClickListener);
        sortPhotosAlertDialogFragment.show(getSupportFragmentManager(), sortPhotosAlertDialogFragment.getTag());
    }

    public void showUpdateAppDialog(boolean isCancelable, UpdateAppAlertDialogFragment.AlertDialogClickListener alertDialogClickListener) {
        UpdateAppAlertDialogFragment fragment = new UpdateAppAlertDialogFragment();
        fragment.setAlertDialogClickListener(alertDialogClickListener);
        // The flag goes to two places: setCancelableDialog hands it to the fragment itself, and
        // setCancelable governs DialogFragment's dismissal by back and outside taps.
        fragment.setCancelableDialog(isCancelable);
        fragment.setCancelable(isCancelable);
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }
}
