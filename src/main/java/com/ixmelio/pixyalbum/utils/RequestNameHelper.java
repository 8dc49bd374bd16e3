package com.ixmelio.pixyalbum.utils;

import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.ixmelio.pixyalbum.activities.BaseActivity;
import com.ixmelio.pixyalbum.enums.AccountItemType;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

/**
 * Asks the customer for a new name or e-mail in a dialog, saves it on the backend and then tells
 * the listener the new value. Errors are shown through the activity's error alert.
 */
public class RequestNameHelper {

    private final BaseActivity activity;
    private OnRequestNameHelperListener onRequestNameHelperListener;

    public RequestNameHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void setOnRequestNameHelperListener(OnRequestNameHelperListener onRequestNameHelperListener) {
        this.onRequestNameHelperListener = onRequestNameHelperListener;
    }

    /**
     * type is username or email; currentValue fills the field. The value is saved as typed,
     * trimmed, when "Guardar" is pressed.
     */
    public void showAskCustomerlDialog(AccountItemType type, String currentValue) {
        boolean isEmail = type == AccountItemType.email;

        EditText editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setInputType(isEmail
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        editText.setHint(isEmail ? "Correo electrónico" : "Nombre");
        editText.setText(currentValue);

        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        FrameLayout container = new FrameLayout(activity);
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(editText);

        new AlertDialog.Builder(activity)
                .setTitle(isEmail ? "¿Cuál es tu correo electrónico?" : "¿Cómo te llamas?")
                .setView(container)
                .setPositiveButton("Guardar", (dialog, which) -> updateCustomer(type, editText.getText().toString().trim()))
                .setNegativeButton("Cancelar", null)
                .show();
    }

    private void updateCustomer(AccountItemType type, String newValue) {
        // Only the changed value is sent; the other fields stay null and are left as they are.
        CustomerRequestModel requestModel = type == AccountItemType.email
                ? new CustomerRequestModel(null, null, newValue, null, null, null, null, null)
                : new CustomerRequestModel(null, newValue, null, null, null, null, null, null);

        APIResponseCustomer.updateCustomer(requestModel, new GeneralResponseInterface<CustomerModel>() {
            @Override
            public void onSuccessResponse(CustomerModel customerModel) {
                onRequestNameHelperListener.onUpdateComplete(type, newValue);
            }

            @Override
            public void onFailureResponse(String error) {
                activity.onShowErrorAlert(error);
            }
        });
    }

    public interface OnRequestNameHelperListener {
        void onUpdateComplete(AccountItemType type, String newValue);
    }
}
