/*
 * Card-entry screen for the wallet. onClick runs validateForm, then createCardToken sends the raw
 * card to CardTokenizer; the returned token goes to saveCard and the backend, and a backend
 * success ends with onCreateWalletComplete on the host's listener. The loading overlay opens
 * before tokenizing and is closed on each of the three outcomes: token error, save failure and
 * save success. loadingListener is set only when the host is MyWalletActivity or CheckoutActivity,
 * and the host must set the completion listener before a save can finish. onResume also switches
 * the host's toolbar to the add-card title with the close button.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.activities.MyWalletActivity;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.user.CreateCardRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import java.util.ArrayList;

import backend.CardTokenizer;

/**
 * Card form: the card is tokenized by the payment provider and the token saved to the customer's
 * wallet, then the host is told through OnCreateWalletListener.
 */
public class CreateWalletFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = CreateWalletFragment.class.getCanonicalName();

    /**
     * Filled in onCreateView; every later read needs the view to exist.
     */
    private TextInputLayout
            holderInputLayout,
            numberInputLayout,
            expirationInputLayout,
            cvcInputLayout;
    private LoadingListener loadingListener;
    private OnCreateWalletListener onCreateWalletListener;

    public CreateWalletFragment() { }

    public static CreateWalletFragment newInstance() {
        return new CreateWalletFragment();
    }

    /**
     * Must be set before saveCard succeeds, since the success path calls it directly.
     */
    public void setOnCreateWalletListener(OnCreateWalletListener onCreateWalletListener) {
        this.onCreateWalletListener = onCreateWalletListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both hosts show the loading overlay.
        if (context instanceof MyWalletActivity || context instanceof CheckoutActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These views belong to the host activity and may be absent, hence the null checks.
        ImageView headerImageView = requireActivity().findViewById(R.id.headerImageView);
        if (headerImageView != null) { headerImageView.setVisibility(View.GONE); }

        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        if (configurationTextView != null) {
            configurationTextView.setVisibility(View.VISIBLE);
            configurationTextView.setText("Agregar tarjeta");
        }

        ImageButton backButton = requireActivity().findViewById(R.id.toolbar_button_back);
        if (backButton != null) { backButton.setVisibility(View.GONE); }
        ImageButton closeButton = requireActivity().findViewById(R.id.toolbar_button_close);
        if (closeButton != null) { closeButton.setVisibility(View.VISIBLE); }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_wallet, container, false);
        holderInputLayout = view.findViewById(R.id.cardHolderTextInput);
        numberInputLayout = view.findViewById(R.id.cardNumberTextInput);
        expirationInputLayout = view.findViewById(R.id.cardExpirationTextInput);
        cvcInputLayout = view.findViewById(R.id.cardCvcTextInput);
        Button createCardButton = view.findViewById(R.id.createCardButton);
        createCardButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Other views routed here are ignored. A failed validation leaves the error on the first
        // bad field and sends no request.
        if (view.getId() == R.id.createCardButton && validateForm()) {
            // Focus and keyboard go away before the overlay covers the form.
            View focusView = requireActivity().getCurrentFocus();
            if (focusView != null) {
                focusView.clearFocus();
            }
            createCardToken();
        }
    }

    /**
     * Trimmed text of the field's EditText; each TextInputLayout in this form is expected to wrap
     * one.
     */
    private String text(TextInputLayout inputLayout) {
        return inputLayout.getEditText().getText().toString().trim();
    }

    private boolean validateForm() {
        // The list fixes the check order: holder, number, expiry, CVC. A field's old error is
        // cleared only when the loop reaches it, so fields after the first empty one keep any
        // earlier error until a later pass gets to them.
        for (TextInputLayout inputLayout : new ArrayList<TextInputLayout>() {{
                    add(holderInputLayout);
                    add(numberInputLayout);
                    add(expirationInputLayout);
                    add(cvcInputLayout);
                }}) {
            // The first empty field stops the check, as in the address form.
            inputLayout.setError(null);
            if (text(inputLayout).isEmpty()) {
                inputLayout.setError("El campo " + inputLayout.getHint() + " está vacío");
                return false;
            }
        }

        // 15 digits for American Express, 16 for the other brands; spaces are allowed.
        String number = text(numberInputLayout).replace(" ", "");
        // Example: 1234 5678 9012 3456 becomes sixteen digits and passes, while fourteen digits or
        // any letter fails.
        if (!number.matches("\\d{15,16}")) {
            numberInputLayout.setError("Número de tarjeta no válido");
            return false;
        }

        // The expiry is written as on the card, MM/AA.
        if (!text(expirationInputLayout).matches("(0[1-9]|1[0-2])/\\d{2}")) {
            // Reached for input such as 7/28, 13/28 or 07/2028, while 07/28 passes. Only the
            // format is checked, with the month from 01 to 12.
            expirationInputLayout.setError("Fecha de vencimiento no válida (MM/AA)");
            return false;
        }

        if (!text(cvcInputLayout).matches("\\d{3,4}")) {
            cvcInputLayout.setError("CVC no válido");
            return false;
        }
        return true;
    }

    /**
     * Called only after validateForm, so the parses below always see digits.
     */
    private void createCardToken() {
        loadingListener.onShowLoading();
        // Example: 08/31 splits into 08 and 31, giving month 8 and year 2000 + 31 = 2031. The
        // number is sent with spaces removed, and the holder and CVC are trimmed.
        String[] expiration = text(expirationInputLayout).split("/");
        // The card data goes only to the payment provider; the backend gets the token.
        CardTokenizer.createToken(
                text(holderInputLayout),
                text(numberInputLayout).replace(" ", ""),
                Integer.parseInt(expiration[0]),
                2000 + Integer.parseInt(expiration[1]),
                text(cvcInputLayout),
                new CardTokenizer.Listener() {
                    @Override
                    public void onCreateTokenSuccess(String tokenId) {
                        // The overlay stays up through the backend save; saveCard closes it.
                        saveCard(tokenId);
                    }

                    @Override
                    public void onCreateTokenError(String message) {
                        // The overlay closes first so the provider's own message is visible.
                        loadingListener.onHideLoading();
                        // The fragment may be detached by the time this callback arrives, hence
                        // the check before the toast.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Stores the provider token on the customer through APIResponseCustomer; the request carries
     * the token and a null first field.
     */
    private void saveCard(String tokenId) {
        APIResponseCustomer.createCustomerCard(new CreateCardRequestModel(null, tokenId), new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel response) {
                loadingListener.onHideLoading();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The host decides what follows the saved card; no null check here, so the
                // listener must already be set.
                onCreateWalletListener.onCreateWalletComplete();
            }

            @Override
            public void onFailureResponse(String error) {
                // On failure the typed card data stays in the form, so the user can try again.
                loadingListener.onHideLoading();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Implemented by the host to react once the card is saved on the backend.
     */
    public interface OnCreateWalletListener {
        void onCreateWalletComplete();
    }
}
