/*
 * Lets the user pick how to pay for the current cart, from saved cards or another payment type,
 * and shows the cart total. On each start getUserInfo loads the customer: a missing name opens the
 * name dialog, whose completion reruns getUserInfo, while a known name loads the cards through
 * getUserCards and keeps the phone number. The next button writes the chosen method into the
 * shared customerCart, then validatePhoneNumber either hands the cart to the host or asks for a
 * 10-digit phone number and saves it first. Deleting a card asks for confirmation, calls the API
 * and reloads the list.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.BaseActivity;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.adapters.CheckoutPaymentMethodAdapter;
import com.ixmelio.pixyalbum.enums.AccountItemType;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.PaymentType;
import com.ixmelio.pixyalbum.models.TokenizedCardModel;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerRequestModel;
import com.ixmelio.pixyalbum.models.api.user.DeleteCardRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RequestNameHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's click listener and as the name helper's listener, so row taps, card
 * deletions and name updates all come back to this fragment.
 */
public class CheckoutPaymentMethodFragment extends Fragment implements CheckoutPaymentMethodAdapter.OnCheckoutPaymentMethodItemClickListener, RequestNameHelper.OnRequestNameHelperListener {

    /**
     * Implemented by the host: one call opens the add-method flow, the other receives the cart
     * once its default payment method has been set.
     */
    public interface OnCheckoutPaymentMethodCompleteListener {
        void onAddNewCheckoutPaymentMethod();

        void onCheckoutPaymentMethodComplete(CustomerCartResponseModel customerCart);
    }

    private final String TAG = "CheckoutPaymentMethodFragment";

    /**
     * The returned fragment has no cart yet; setCustomerCart must be called before its view is
     * created, because onCreateView reads the cart's customer info and cost.
     */
    public static CheckoutPaymentMethodFragment newInstance() {
        return new CheckoutPaymentMethodFragment();
    }

    /**
     * Shared by reference with the adapter, so getUserCards clears and refills this same list
     * instead of replacing it.
     */
    private ArrayList<TokenizedCardModel> dataSource = new ArrayList<>();
    private CheckoutPaymentMethodAdapter adapter;
    private Button nextButton;
    private CustomerCartResponseModel customerCart;
    /**
     * -1 means nothing is picked; otherwise this is an index into dataSource, which the CARD
     * branch of the next button reads.
     */
    private int selectedPosition = -1;
    /**
     * Set by every row tap and read by the next button's switch to decide how the default payment
     * method is filled.
     */
    private PaymentType paymentTypeSelected;
    private OnCheckoutPaymentMethodCompleteListener paymentMethodCompleteListener;
    private LoadingListener loadingListener;
    /**
     * Filled by getUserInfo; a null or empty value makes the next button open the phone dialog.
     */
    private String userPhoneNumber;
    private RequestNameHelper requestNameHelper;
    /**
     * Kept so the delete dialog's cancel button can dismiss it.
     */
    private AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSource = new ArrayList<>();

        // The host is cast to BaseActivity here, so any other host throws ClassCastException
        // during onCreate.
        requestNameHelper = new RequestNameHelper((BaseActivity) getActivity());
        requestNameHelper.setOnRequestNameHelperListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Adjusts toolbar views owned by the host; the header and title views are null-checked,
        // but the back and close buttons are not, so the host layout must contain them.
        ImageView headerImageView = requireActivity().findViewById(R.id.headerImageView);
        if (headerImageView != null)
            headerImageView.setVisibility(View.GONE);
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        if (configurationTextView != null) {
            configurationTextView.setVisibility(View.VISIBLE);
            configurationTextView.setText("Método de pago");
        }

        ImageButton backImageButton = requireActivity().findViewById(R.id.toolbar_button_back);
        backImageButton.setVisibility(View.VISIBLE);
        ImageButton closeImageButton = requireActivity().findViewById(R.id.toolbar_button_close);
        closeImageButton.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_checkout_payment_method, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.checkoutPaymentRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter gets the same list instance and the current selection; its last argument is
        // true only when the default address's country code equals "MEX", so the cart must already
        // carry customer info with a default address.
        adapter = new CheckoutPaymentMethodAdapter(dataSource, getActivity(), selectedPosition, customerCart.getCustomerInfo().getDefaultAddress().getCountry().getCode().equals("MEX"));
        adapter.setPaymentMethodItemClickListener(this);
        recyclerView.setAdapter(adapter);

        TextView priceTextView = view.findViewById(R.id.priceTextView);
        priceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(customerCart.getCost().getTotal()));

        nextButton = view.findViewById(R.id.nextButton);
        // selectedPosition outlives the view, so a recreated view keeps the button enabled if a
        // method was already picked, until getUserCards reloads the list.
        if (selectedPosition >= 0)
            nextButton.setEnabled(true);
        // The cart is updated before the phone check, so every path out of validatePhoneNumber
        // hands over a cart that already holds the choice.
        nextButton.setOnClickListener(v -> {
            switch (paymentTypeSelected) {
                case CARD:
                    // Uses the card at the picked row as the new default payment method and stamps
                    // it with the chosen type.
                    TokenizedCardModel selectedCard = dataSource.get(selectedPosition);
                    selectedCard.setPaymentType(paymentTypeSelected);
                    customerCart.getCustomerInfo().setDefaultPaymentMethod(selectedCard);
                    break;
                default:
                    // Other types reuse the existing default method object and blank its token,
                    // brand, last four digits and name, so details of a card picked earlier do not
                    // travel with a non-card method.
                    customerCart.getCustomerInfo().getDefaultPaymentMethod().setPaymentType(paymentTypeSelected);
                    customerCart.getCustomerInfo().getDefaultPaymentMethod().setTokenId("");
                    customerCart.getCustomerInfo().getDefaultPaymentMethod().setBrand("");
                    customerCart.getCustomerInfo().getDefaultPaymentMethod().setLastFour("");
                    customerCart.getCustomerInfo().getDefaultPaymentMethod().setName("");
                    break;
            }
            validatePhoneNumber();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the customer and card list are fetched again whenever the
        // fragment starts, including after returning from another screen.
        getUserInfo();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both listeners are taken from the host only when it is a CheckoutActivity; the
        // completion listener can also be set through setPaymentMethodCompleteListener, but the
        // loading listener has no other source.
        if (context instanceof CheckoutActivity) {
            this.paymentMethodCompleteListener = (CheckoutPaymentMethodFragment.OnCheckoutPaymentMethodCompleteListener) context;
        }
        if (context instanceof CheckoutActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    /**
     * Fetches the Firebase user token asynchronously, then posts it to the customer-cards
     * endpoint. This method never shows the loading indicator itself; it only hides the one shown
     * by getUserInfo, and it does so in every callback branch.
     */
    public void getUserCards() {
        FirebaseTokenHelper.getInstance().getUserToken(userToken -> {
            GenericRequestModel tokenRequestModel = new GenericRequestModel(userToken);
            RetrofitClient.sharedInstance().getCustomerAPIService().getCustomerCards(tokenRequestModel)
                    .enqueue(new Callback<GenericResponseModel<ArrayList<TokenizedCardModel>>>() {
                        @Override
                        public void onResponse(Call<GenericResponseModel<ArrayList<TokenizedCardModel>>> call, Response<GenericResponseModel<ArrayList<TokenizedCardModel>>> response) {
                            // Once the fragment is detached, getString and the views are no longer
                            // usable, so only the loading indicator is cleared.
                            if (!isAdded()) {
                                loadingListener.onHideLoading();
                                return;
                            }
                            // A response without a body counts as an error.
                            if (response.body() != null && response.body().getSuccess()) {
                                if (response.body().getData() != null) {
                                    Log.d(TAG, "onResponse loadUserCards: " + response.body().getData().size());
                                    dataSource.clear();
                                    dataSource.addAll(response.body().getData());
                                    // Rows move with the new list, so the method is picked again.
                                    selectedPosition = -1;
                                    adapter.setSelectedPosition(selectedPosition);
                                    nextButton.setEnabled(false);
                                    adapter.notifyDataSetChanged();
                                } else
                                    Toast.makeText(getActivity(), getString(R.string.general_message_error), Toast.LENGTH_SHORT).show();
                            } else {
                                // Falls back to the generic error string when there is no body to
                                // take a message from.
                                String message = response.body() != null ? response.body().getMessage() : getString(R.string.general_message_error);
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                Log.d(TAG, "onResponse error message loadUserCards: " + message);
                            }
                            loadingListener.onHideLoading();
                        }

                        @Override
                        public void onFailure(Call<GenericResponseModel<ArrayList<TokenizedCardModel>>> call, Throwable t) {
                            // On a network failure the list is left unchanged and only a log line
                            // is written.
                            Log.d(TAG, "onFailure loadUserCards: " + t.getLocalizedMessage());
                            loadingListener.onHideLoading();
                        }
                    });
        });
    }

    @Override
    public void onPaymentMethoditemClick(int position, PaymentType paymentType) {
        paymentTypeSelected = paymentType;
        // selectedPosition is never reset to -1 here, so once the button is enabled it stays
        // enabled until getUserCards reloads the list.
        if (position != selectedPosition) {
            selectedPosition = position;
        }
        if (selectedPosition >= 0)
            nextButton.setEnabled(true);
        adapter.setSelectedPosition(selectedPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddNewPaymentMethodButtonClick() {
        paymentMethodCompleteListener.onAddNewCheckoutPaymentMethod();
    }

    @Override
    public void onDeleteCardListener(int position) {
        TokenizedCardModel card = dataSource.get(position);
        if (card != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle("¿Seguro que deseas borrar la tarjeta?");
            builder
                    .setMessage("**** **** **** " + card.getLastFour());
            builder
                    .setNegativeButton("Cancelar", (dialog, which) -> {
                        if (alertDialog != null)
                            alertDialog.dismiss();
                    });
            builder
                    .setPositiveButton("Continuar", (dialog, which) -> deleteCard(card.getTokenId()));
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * GetUserInfo from loggedIn user
     */
    private void getUserInfo() {
        // The indicator shown here is hidden on failure, on the missing-name path, or later by
        // getUserCards.
        loadingListener.onShowLoading();
        APIResponseCustomer.getCustomer(new GeneralResponseInterface<CustomerModel>() {
            @Override
            public void onSuccessResponse(CustomerModel customerModel) {
                // A null or empty name blocks the card list until the name dialog succeeds and
                // onUpdateComplete calls this method again.
                if (customerModel.getName() == null || customerModel.getName().equals("")) {
                    if (requestNameHelper != null)
                        requestNameHelper.showAskCustomerlDialog(AccountItemType.username, "");
                    loadingListener.onHideLoading();
                } else {
                    getUserCards();
                    // Stored as is, even when null or empty; validatePhoneNumber checks it only
                    // when the next button is tapped.
                    userPhoneNumber = customerModel.getPhone();
                }
            }

            @Override
            public void onFailureResponse(String message) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                loadingListener.onHideLoading();
            }
        });
    }

    private void validatePhoneNumber() {
        // Save and "Por ahora no" in the dialog both end in onCheckoutPaymentMethodComplete, with
        // or without a saved number.
        if (userPhoneNumber == null || userPhoneNumber.equals(""))
            showPhoneNumberDialog(null);
        else
            paymentMethodCompleteListener.onCheckoutPaymentMethodComplete(customerCart);
    }

    /**
     * The argument only pre-fills the input; the single caller passes null, which leaves the field
     * empty.
     */
    private void showPhoneNumberDialog(String phoneNumber) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.alert_dialog_phone_number_request, null);

        alertDialogBuilder.setView(view);

        TextInputLayout phoneTextInputLayout = view.findViewById(R.id.phoneNumberTextInputLayout);
        if (phoneNumber != null)
            phoneTextInputLayout.getEditText().setText(phoneNumber);

        // Null listeners here, plus the button handlers installed in onShow, keep the dialog open
        // when validation fails. Buttons can only be fetched after the dialog is shown.
        alertDialogBuilder
                .setPositiveButton("Guardar", null)
                .setNegativeButton("Por ahora no", null);

        final AlertDialog alert;

        alert = alertDialogBuilder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Clears the previous error so it does not linger after the user corrects
                        // the input.
                        phoneTextInputLayout.setError(null);
                        String phoneNumber = phoneTextInputLayout.getEditText().getText().toString().trim();
                        String error = validatePhoneNumber(phoneNumber);
                        if (error != null)
                            phoneTextInputLayout.setError(error);
                        else {
                            alert.dismiss();
                            // The entered digits get "+521" prepended, so 5512345678 is saved as
                            // "+5215512345678".
                            didUpdatePhoneNumber("+521" + phoneNumber);
                        }
                    }
                });

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                        // Skipping continues without a number; userPhoneNumber stays empty, so the
                        // next tap asks again.
                        paymentMethodCompleteListener.onCheckoutPaymentMethodComplete(customerCart);
                    }
                });
            }
        });

        alert.show();
    }

    /**
     * Sends a CustomerRequestModel whose only non-null field is the phone. On success the number
     * is cached so later taps skip the dialog; on failure the message is shown and checkout still
     * continues.
     */
    private void didUpdatePhoneNumber(String phoneNumber) {
        loadingListener.onShowLoading();

        CustomerRequestModel customerRequestModel = new CustomerRequestModel(null, null, null, null, null, phoneNumber, null, null);
        APIResponseCustomer.updateCustomer(customerRequestModel, new GeneralResponseInterface<CustomerModel>() {
            @Override
            public void onSuccessResponse(CustomerModel user) {
                userPhoneNumber = phoneNumber;
                loadingListener.onHideLoading();
                paymentMethodCompleteListener.onCheckoutPaymentMethodComplete(customerCart);
            }

            @Override
            public void onFailureResponse(String message) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                paymentMethodCompleteListener.onCheckoutPaymentMethodComplete(customerCart);
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Shows loading, fetches the Firebase token, then asks the API to delete the card by its
     * token. On success it toasts the server's message and calls getUserCards, which rebuilds the
     * list, clears the selection and disables the next button.
     */
    private void deleteCard(String cardToken) {
        loadingListener.onShowLoading();
        FirebaseTokenHelper.getInstance().getUserToken(userToken -> {
            DeleteCardRequestModel deleteCardRequestModel = new DeleteCardRequestModel(userToken, cardToken);
            RetrofitClient.sharedInstance().getCustomerAPIService().deleteCustomerCard(deleteCardRequestModel)
                    .enqueue(new Callback<GenericResponseModel<GenericSuccesMessageResponseModel>>() {
                        @Override
                        public void onResponse(Call<GenericResponseModel<GenericSuccesMessageResponseModel>> call, Response<GenericResponseModel<GenericSuccesMessageResponseModel>> response) {
                            // A detached fragment cannot show toasts or reload, so only the
                            // indicator is cleared.
                            if (!isAdded()) {
                                loadingListener.onHideLoading();
                                return;
                            }
                            // A response without a body counts as an error.
                            if (response.body() != null && response.body().getSuccess()) {
                                if (response.body().getData() != null) {
                                    Log.d(TAG, "onResponse deleteUserCard: " + response.body().getData().getMessage());
                                    Toast.makeText(getActivity(), response.body().getData().getMessage(), Toast.LENGTH_SHORT).show();
                                    getUserCards();
                                } else
                                    Toast.makeText(getActivity(), getString(R.string.general_message_error), Toast.LENGTH_SHORT).show();
                            } else {
                                // Uses the server's message when a body exists, else the generic
                                // error string.
                                String message = response.body() != null ? response.body().getMessage() : getString(R.string.general_message_error);
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                Log.d(TAG, "onResponse error message deleteUserCard: " + message);
                            }
                            loadingListener.onHideLoading();
                        }

                        @Override
                        public void onFailure(Call<GenericResponseModel<GenericSuccesMessageResponseModel>> call, Throwable t) {
                            Log.d(TAG, "onFailure deleteUserCard: " + t.getLocalizedMessage());
                            loadingListener.onHideLoading();
                        }
                    });
        });
    }

    /**
     * Returns an error message, or null when the input is acceptable. It checks only that the text
     * is non-empty and exactly 10 characters long; for example, 9 characters return the length
     * message.
     */
    private String validatePhoneNumber(String number) {
        if (number.equals(""))
            return "Ingresa tu número de teléfono";
        else if (number.length() != 10)
            return "Tu número de teléfono debe de ser a 10 dígitos";
        else
            return null;
    }

    /**
     * Set the listener notified when the payment method step finishes
     */
    public void setPaymentMethodCompleteListener(OnCheckoutPaymentMethodCompleteListener listener) {
        // Replaces any listener taken in onAttach, which lets a host other than CheckoutActivity
        // receive completion.
        this.paymentMethodCompleteListener = listener;
    }

    public void setCustomerCart(CustomerCartResponseModel customerCart) {
        // Keeps the caller's cart object; the next button mutates its customer info, and this same
        // object is handed back through onCheckoutPaymentMethodComplete.
        this.customerCart = customerCart;
    }

    @Override
    public void onUpdateComplete(AccountItemType accountItemType, String newText) {
        // Both arguments are ignored; the customer is reloaded, and with a name now set,
        // getUserInfo goes on to load the cards.
        getUserInfo();
    }
}
