/*
 * Lets the user build one gift card (amount, design, recipient name and email, message) and adds
 * it to the customer's cart through the API. When the view state is restored, amount options are
 * fetched, and only on success are the designs fetched. The loading indicator stays up across both
 * calls and is hidden on every success, failure or detached exit. Taps in the two horizontal lists
 * come back through the adapter click callbacks and fill the selected design and the amount field.
 * The order button checks the fields, then posts the cart request. On success it logs analytics
 * and shows a dialog through the host's listener.
 */
package com.ixmelio.pixyalbum.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.GiftCardsActivity;
import com.ixmelio.pixyalbum.adapters.AmountGiftCardAdapter;
import com.ixmelio.pixyalbum.adapters.DesignGiftCardAdapter;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardConfigurationModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardDesignModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardsConfigurationsResponseModel;
import com.ixmelio.pixyalbum.models.api.products.DataCartRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.services.APIResponseGiftCards;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.utils.ITextChanged;
import com.ixmelio.pixyalbum.utils.InputFilters;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment serves as the click listener for both adapters, so each tapped amount or design is
 * handed straight back to it.
 */
public class CreateGiftCardFragment extends Fragment
        implements AmountGiftCardAdapter.AmountItemClickListener, DesignGiftCardAdapter.DesignItemClickListener {

    private final static String TAG = "CreateGiftCardFragment";


    public static CreateGiftCardFragment newInstance() {
        return new CreateGiftCardFragment();
    }

    /**
     * Set only in onAttach, and only when the host is a GiftCardsActivity. Every network path
     * calls it without a null check, so another host would fail on the first request.
     */
    private LoadingListener loadingListener;

    /**
     * Comes from onAttach or from setCreateGiftCardListener. It shows both the validation warning
     * and the added-to-cart dialog.
     */
    private OnCreateGiftCardListener createGiftCardListener;

    private RecyclerView amountRecyclerView;
    private RecyclerView designRecyclerView;
    private EditText messageEditText;
    private EditText amountEditText;
    private EditText recipientNameEditText;
    private EditText recipientEmailEditText;

    private AmountGiftCardAdapter amountAdapter;
    private DesignGiftCardAdapter designAdapter;

    /**
     * Stays null until a design is tapped. The order button refuses to place the cart while it is
     * null, so placeShoppingCart can read its id safely.
     */
    private GiftCardDesignModel giftCardDesign;
    /**
     * Set by an amount tap, then replaced in placeShoppingCart by the configuration built from the
     * amount field. The success handler reads that replacement's balance.
     */
    private GiftCardConfigurationModel giftCardConfiguration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_giftcard, container, false);

        final TextView messageCountTextView = view.findViewById(R.id.messageCountTextView);

        // Passed to the message filter. onChange rewrites the counter as, for example, "37/200"
        // for a 37-character message, matching the 200 limit given to the same filter.
        ITextChanged messageCount = new ITextChanged() {
            @Override
            public void onChange() {
                messageCountTextView.setText(messageEditText.getText().length() + "/200");
            }

            @Override
            public void onMaxLength() {

            }
        };


        amountEditText = view.findViewById(R.id.amountEditText);
        InputFilters.setInputAmountFilter(amountEditText, 4);

        recipientNameEditText = view.findViewById(R.id.recipientNameTextView);
        InputFilters.setInputTextFilter(recipientNameEditText, 200);

        recipientEmailEditText = view.findViewById(R.id.recipientEmailTextView);
        InputFilters.setInputEmailFilter(recipientEmailEditText, 50);

        messageEditText = view.findViewById(R.id.messageEditText);
        InputFilters.setInputTextFilter(messageEditText, messageCount, 200);


        // Both lists scroll horizontally and start empty; their adapters are attached only when
        // the API responses arrive.
        amountRecyclerView =
                view.findViewById(R.id.amountRecyclerView);
        amountRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));

        designRecyclerView = view.findViewById(R.id.designRecyclerView);
        designRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));


        Button placeOrderButton = view.findViewById(R.id.placeOrderButton);
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recipientNameEditText.getText().length() > 0 &&
                        recipientEmailEditText.getText().length() > 4 &&
                        giftCardDesign != null && amountEditText.getText().length() > 0) {
                    placeShoppingCart();
                } else {
                    // Adds one line for each failed check, so an empty amount with no design gives
                    // two lines. The email line comes last and has no trailing newline.
                    String message = "";

                    if (amountEditText.getText().length() < 1) {
                        message += "Debes ingresar un monto\n";
                    }

                    if (giftCardDesign == null) {
                        message += "Debes seleccionar un diseño\n";
                    }

                    if (recipientNameEditText.getText().length() < 1) {
                        message += "Debes agregar Nombre del destinatario\n";
                    }

                    if (recipientEmailEditText.getText().length() < 5) {
                        message += "Debes agregar Email del destinatario";
                    }

                    AlertDialogModel alertDialogModel = new AlertDialogModel(R.drawable.warning_face,
                            "¡Hey espera!", message,
                            R.color.colorWarning, "", "", false,
                            false);

                    // Both dialog callbacks are empty, so closing the warning only dismisses it
                    // and the form stays as filled.
                    createGiftCardListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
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

    /**
     * The framework calls this each time the fragment's view is created, even with a null bundle.
     * The configurations and designs are therefore fetched again on every view creation, for
     * example when the fragment comes back from the back stack.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        getGiftCardConfigurations();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A host other than GiftCardsActivity leaves both listener fields null; only the setter
        // below can then supply the dialog listener.
        if (context instanceof GiftCardsActivity) {
            createGiftCardListener = (OnCreateGiftCardListener) context;
        }

        if (context instanceof GiftCardsActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    /**
     * The loading indicator is shown here and hidden only after the chained design request ends. A
     * failure here hides it at once, and no designs are requested.
     */
    private void getGiftCardConfigurations() {
        loadingListener.onShowLoading();

        APIResponseGiftCards.getGiftCardConfigurations(new GeneralResponseInterface<GiftCardsConfigurationsResponseModel>() {
            @Override
            public void onSuccessResponse(GiftCardsConfigurationsResponseModel data) {
                // Once the screen is left there is nothing to fill, and designs are not asked for.
                if (!isAdded()) {
                    loadingListener.onHideLoading();
                    return;
                }
                // Each configuration in the response becomes one amount option in the horizontal
                // list.
                amountAdapter = new AmountGiftCardAdapter(requireActivity(), data.getConfigurations());
                amountAdapter.setItemClickListener(CreateGiftCardFragment.this);
                amountRecyclerView.setAdapter(amountAdapter);

                getGiftCardDesigns();
            }

            @Override
            public void onFailureResponse(String message) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    private void getGiftCardDesigns() {
        APIResponseGiftCards.getGiftCardsDesigns(new GeneralResponseInterface<List<GiftCardDesignModel>>() {
            @Override
            public void onSuccessResponse(List<GiftCardDesignModel> data) {
                // The designs are stored in the singleton before the isAdded check, so they are
                // cached even if the user has already left the screen.
                AppSingleton.getInstance().setGiftCardDesigns(data);

                // Once the fragment is detached, requireActivity would throw, so the handler only
                // hides the indicator and returns.
                if (!isAdded()) {
                    loadingListener.onHideLoading();
                    return;
                }
                designAdapter = new DesignGiftCardAdapter(requireActivity(), data);
                designAdapter.setItemClickListener(CreateGiftCardFragment.this);

                designRecyclerView.setAdapter(designAdapter);
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String message) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Builds the request from the current field values: one GiftCardModel holding one
     * configuration, wrapped in a DataCartRequestModel tagged with the GIFTCARD product type.
     */
    private void placeShoppingCart() {
        loadingListener.onShowLoading();

        List<GiftCardModel> giftCards = new ArrayList<>();

        List<GiftCardConfigurationModel> configurations = new ArrayList<>();

        // The amount sent is always built from the amount field, with ".00" appended, so "500" is
        // sent as "500.00"; a tapped amount is put in that field. The success handler later
        // parses this same balance back into 500.0.
        configurations.add(giftCardConfiguration = new GiftCardConfigurationModel(null, null, null, null,
                amountEditText.getText().toString() + ".00", false));

        // Formats today's date as a two-digit day, a two-digit month and a four-digit year,
        // separated by hyphens.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy",
                Locale.forLanguageTag("en_US_POSIX"));

        // The design id comes from the design that passed the null check in the click handler. The
        // first and last constructor arguments are null.
        GiftCardModel giftCard = new GiftCardModel(null,
                giftCardDesign.getId(),
                recipientNameEditText.getText().toString(),
                recipientEmailEditText.getText().toString(),
                messageEditText.getText().toString(),
                simpleDateFormat.format(new Date()),
                configurations,
                null);

        giftCards.add(giftCard);

        DataCartRequestModel<List<GiftCardModel>> cartModel =
                new DataCartRequestModel<>(null, giftCards, ProductType.GIFTCARD.getText());

        // The success path hides the loading indicator before logging and showing the dialog.
        APIResponseCustomer.addCustomerCartItems(cartModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel data) {
                loadingListener.onHideLoading();

                // getUid is called on the result without a null check, so this path needs a
                // signed-in Firebase user.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                // The same uid is passed as both the first and second arguments. The price is the
                // balance string parsed to a double, such as "250.00" becoming 250.0.
                logAddToCartEvent(user.getUid(), user.getUid(),
                        Double.parseDouble(giftCardConfiguration.getBalance()));

                AlertDialogModel alertDialogModel = new AlertDialogModel(R.drawable.success_face,
                        "¡Yei!", "¡Se agregó al carrito!",
                        R.color.colorSuccess, "", "",
                        true, false);

                createGiftCardListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                    @Override
                    public void onAlertDialogClickListener(View view) {
                        // On the confirmation button, leaves this screen through the activity's
                        // back handling, unless the user has left it already.
                        if (isAdded()) requireActivity().onBackPressed();
                    }

                    @Override
                    public void onSecondAlertDialogClickListener(View view) {

                    }
                });
            }

            @Override
            public void onFailureResponse(String message) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Logs a Firebase "add_to_cart" event with cart_id, user_id and price, then sends an Adjust
     * event whose revenue is the same price in MXN.
     */
    public void logAddToCartEvent(String itemId, String itemName, double price) {
        Bundle eventParams = new Bundle();
        eventParams.putString("cartId", itemId);
        eventParams.putString("userId", itemName);

        Bundle params = new Bundle();
        params.putString("cart_id", itemId);
        params.putString("user_id", itemName);
        params.putDouble("price", price);

        // getContext is null once the fragment is detached, yet this runs from an asynchronous
        // callback with no isAdded check.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getContext());

        analytics.logEvent("add_to_cart", params);

        //Adjust implementation

        AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
        adjustEvent.setRevenue(price, "MXN");
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void onAmountItemClickListener(View view, GiftCardConfigurationModel item) {
        // The tapped amount goes into the amount field, from which placeShoppingCart builds the
        // request.
        giftCardConfiguration = item;
        // Strips ".00" so that "500.00" shows as "500". placeShoppingCart appends ".00" again when
        // it builds the request.
        amountEditText.setText(item.getBalance().replace(".00", ""));
    }

    @Override
    public void onDesignItemClickListener(View view, GiftCardDesignModel item) {
        // A tap only records the chosen design; the order button is what checks it.
        giftCardDesign = item;
    }

    /**
     * Lets a host that is not a GiftCardsActivity supply the dialog listener. If the host is a
     * GiftCardsActivity, a later onAttach replaces whatever was set here.
     */
    public void setCreateGiftCardListener(OnCreateGiftCardListener createGiftCardListener) {
        this.createGiftCardListener = createGiftCardListener;
    }

    /**
     * The host implements this to show an AlertDialogModel. The given click listener reports the
     * dialog's two buttons back to this fragment.
     */
    public interface OnCreateGiftCardListener {
        void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener listener);
    }
}
