/*
 * Lets the user type a gift card code, sends it to the gift card API, and on success swaps the
 * input layout for a success layout that shows the credited amount. Alerts for an empty code or a
 * failed redemption are shown by the host through OnRedeemGiftCardListener, and the loading
 * indicator through LoadingListener. Both listeners are taken from the context in onAttach only
 * when the host is GiftCardsActivity. A second line of instructions links to the referral screen.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.GiftCardsActivity;
import com.ixmelio.pixyalbum.activities.ReferralActivity;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.giftcards.RedeemGiftCardRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseGiftCards;
import com.ixmelio.pixyalbum.utils.TextStyling;

public class RedeemGiftCardFragment extends Fragment {

    private static final String TAG = "RedeemGiftCardFragment";

    /**
     * Taken from a GiftCardsActivity host in onAttach or given through the setter; both the
     * empty-code alert and the failure alert depend on it.
     */
    private OnRedeemGiftCardListener redeemGiftCardListener;
    private LoadingListener loadingListener;

    private EditText redeemCodeEditText;
    private ConstraintLayout redeemConstraintLayout;
    private ConstraintLayout redeemSuccessConstraintLayout;
    /**
     * Its layout text is used as a template: the "$" in it is replaced with the redeemed amount.
     */
    private TextView descriptionSuccsessTextView;

    public RedeemGiftCardFragment() {
        // Required empty public constructor
    }

    public static RedeemGiftCardFragment newInstance() {
        return new RedeemGiftCardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_redeem_giftcard, container, false);

        redeemCodeEditText = view.findViewById(R.id.redeemCodeEditText);
        redeemConstraintLayout = view.findViewById(R.id.redeemConstraintLayout);
        redeemSuccessConstraintLayout = view.findViewById(R.id.redeemSuccessConstraintLayout);
        descriptionSuccsessTextView = view.findViewById(R.id.descriptionSuccsessTextView);
        TextView stepTextView = view.findViewById(R.id.stepTwoTextView);
        stepTextView.setText(Html.fromHtml("2. El saldo de tu tarjeta se verá reflejado\n" +
                                                                "     en Pixypesos. Consulta <u>aquí.</u>"));
        // The indices 66 to 71 refer to the text after HTML rendering, so changing the wording
        // above means recalculating them, or a different slice is styled or substring throws.
        String underlineString = stepTextView.getText().toString().substring(66, 71);

        TextStyling.styleTextView(stepTextView, stepTextView.getText().toString(), underlineString,
                ContextCompat.getColor(requireContext(), R.color.colorMainBlue), "", 0);

        // The whole text view opens the referral screen, not only the styled slice.
        stepTextView.setOnClickListener(view1 -> {
            Intent intent = new Intent(requireContext(), ReferralActivity.class);
            startActivity(intent);
        });

        Button redeemButton = view.findViewById(R.id.redeemButton);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                // Only an empty field is refused; whitespace is sent as a code.
                if (redeemCodeEditText.getText().length() > 0) {
                    // Uses the fragment's root view for its window token to close the keyboard
                    // before the request.
                    hideKeyboard(view, requireContext());
                    String redeemCode = String.valueOf(redeemCodeEditText.getText());

                    redeemGiftCard(redeemCode);
                }
                else {
                    AlertDialogModel alertDialog =
                            new AlertDialogModel(
                                    R.drawable.warning_face,
                                    "¡Hey espera!",
                                    "Debes ingresar  un código.",
                                    R.color.colorWarning,
                                    "",
                                    "",
                                    false,
                                    false
                            );

                    // Both callbacks are empty, so the alert only informs and taps on it trigger
                    // nothing here.
                    redeemGiftCardListener.onShowAlertDialog(alertDialog, new AlertDialogFragment.AlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClickListener(View view) {

                        }

                        @Override
                        public void onSecondAlertDialogClickListener(View view) {

                        }
                    });
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any other host leaves both listeners null unless the redeem listener is set through the
        // setter.
        if (context instanceof GiftCardsActivity)
            redeemGiftCardListener = (OnRedeemGiftCardListener) context;

        if (context instanceof GiftCardsActivity)
            loadingListener = (LoadingListener) context;
    }

    private void redeemGiftCard(String code) {
        loadingListener.onShowLoading();
        // The code is sent as typed, with no trimming.
        RedeemGiftCardRequestModel requestModel = new RedeemGiftCardRequestModel(null, code);

        APIResponseGiftCards.redeemGiftCard(requestModel, new GeneralResponseInterface<GenericResponseModel>() {
            @Override
            public void onSuccessResponse(GenericResponseModel myResponse) {
                // Hides the input form and shows the success form in its place.
                redeemConstraintLayout.setVisibility(View.GONE);
                redeemSuccessConstraintLayout.setVisibility(View.VISIBLE);
                String description = descriptionSuccsessTextView.getText().toString();
                // The server message is treated as the amount, with ".00" removed; for a message
                // of "150.00" each "$" in the description becomes "<b>$150 Pixypesos</b>", while
                // "150.50" stays as it is.
                String newBalance = description.replace("$", "<b>$" + myResponse.getMessage().replace(".00", "")+ " Pixypesos</b>");
                SpannableString spanned = SpannableString.valueOf(newBalance);
                // Renders the bold markup added above in legacy HTML mode.
                descriptionSuccsessTextView.setText(HtmlCompat.fromHtml(String.valueOf(spanned), HtmlCompat.FROM_HTML_MODE_LEGACY));
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String response) {
                // The failure text from the server is shown directly as the alert body.
                AlertDialogModel alertDialog =
                        new AlertDialogModel(
                                R.mipmap.error_face,
                                "¡Oups!",
                                response,
                                R.color.colorError,
                                "",
                                "",
                                false,
                                false
                        );

                redeemGiftCardListener.onShowAlertDialog(alertDialog, new AlertDialogFragment.AlertDialogClickListener() {
                    @Override
                    public void onAlertDialogClickListener(View view) {

                    }

                    @Override
                    public void onSecondAlertDialogClickListener(View view) {

                    }
                });

                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Static so it can be used without an instance; does nothing when the input service or the
     * view is missing.
     */
    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The host decides how the alert dialog is presented.
     */
    public interface OnRedeemGiftCardListener {
        void onShowAlertDialog(AlertDialogModel model, AlertDialogFragment.AlertDialogClickListener clickListener);
    }

    /**
     * Lets a host that is not GiftCardsActivity receive the alerts.
     */
    public void setRedeemGiftCardListener(RedeemGiftCardFragment.OnRedeemGiftCardListener redeemGiftCardListener) {
        this.redeemGiftCardListener = redeemGiftCardListener;
    }
}
