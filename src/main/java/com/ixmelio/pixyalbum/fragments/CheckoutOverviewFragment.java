/*
 * Shows the checkout summary for a cart and submits the order. The host activity passes the cart
 * with setCustomerCart before the fragment starts. onStart builds the product list and, if no
 * delivery option is chosen yet, loads one, after which the cost is fetched from the server and
 * the screen is redrawn. Voucher entry, quantity changes, item deletion and a new delivery choice
 * each go through that same server repricing, which replaces the cart's cost. The place-order
 * button sends a card token, a cash-voucher request or a PayPal native checkout order id with the
 * cart contents. Outside the "MEX" country code, only albums are priced and sent.
 */
package com.ixmelio.pixyalbum.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.activities.PreviewActivity;
import com.ixmelio.pixyalbum.adapters.ShoppingCartAdapter;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.PaymentType;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.ShoppingCartModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.accessories.AccessoriesCartResponseModel;
import com.ixmelio.pixyalbum.models.api.accessories.AccessoryCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.checkout.AlbumCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.checkout.CalculateOrderResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.DataRequestModel;
import com.ixmelio.pixyalbum.models.api.checkout.DeliveryResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.PayPalOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.checkout.PayPalOrderResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.PlaceOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.checkout.PlaceOrderSuccessResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.ProductItemsModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardConfigurationModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectConfigurationModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentsPlaceCartModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentsProjectModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesPlaceOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.user.DeleteCartItemRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCheckout;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.paypal.android.corepayments.CoreConfig;
import com.paypal.android.corepayments.Environment;
import com.paypal.android.corepayments.PayPalSDKError;
import com.paypal.android.paypalnativepayments.PayPalNativeCheckoutClient;
import com.paypal.android.paypalnativepayments.PayPalNativeCheckoutListener;
import com.paypal.android.paypalnativepayments.PayPalNativeCheckoutRequest;
import com.paypal.android.paypalnativepayments.PayPalNativeCheckoutResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click listener for the summary buttons and as the row listener for the main cart
 * list, so cart row taps arrive in the onShoppingCart methods below.
 */
public class CheckoutOverviewFragment extends Fragment implements View.OnClickListener, ShoppingCartAdapter.OnShoppingCartAdapterListener {

    private final String TAG = "CheckoutOverviewFragment";

    /**
     * Host callbacks for navigation, alert dialogs and the final order handoff. onAttach sets it
     * when the host is CheckoutActivity; setCheckoutOverviewListener can also set it.
     */
    private OnCheckoutOverviewListener checkoutOverviewListener;

    /**
     * Shows and hides the progress indicator around network calls. It is assigned only in
     * onAttach, from a CheckoutActivity host.
     */
    private LoadingListener loadingListener;
    private ConstraintLayout notAvailableConstraintLayout;
    private RecyclerView recyclerView, notAvailableRecyclerView;
    private ImageButton deliveryButton;
    private Button deliveryEditButton, placeOrderButton;
    private LinearLayout voucherPriceLinearLayout;
    private TextView addressNameTextView, addressNameDetailTextView, paymentMethodDetailTextField, totalProductsTextView, estimatedDeliveryTypeTextView, estimatedDeliveryPriceTextView, estimatedDeliveryDateTextView, subtotalTextView, voucherTextView, voucherPriceTextView, deliveryCostTextView, totalTextView, walletDiscountTextView;
    private ImageView cardTypeImageView;
    private EditText voucherEditText;
    /**
     * The main adapter is rebuilt by validateConfigureLocation on every onStart.
     * notAvailableAdapter receives the non-album products that getShoppingCart routes away from
     * the main list for addresses outside "MEX".
     */
    private ShoppingCartAdapter adapter, notAvailableAdapter;
    /**
     * Shared state for the whole screen: cart contents, customer info (default address and payment
     * method) and cost. The cost is replaced after each successful calculateOrder response, and
     * the cart is replaced after a refetch. It must be set before onStart, which dereferences it
     * straight away.
     */
    private CustomerCartResponseModel<AlbumConfigurationModel> customerCart;
    /**
     * The chosen delivery option. It stays null until getDeliveryList picks one or setDeliveryData
     * supplies one. While it is null, the pricing and order requests send the method "standard".
     */
    private DeliveryResponseModel deliveryModel;
    /**
     * This is true from the moment an order request is sent. It is reset when that request fails
     * or when there was nothing to send.
     */
    private boolean isPlacingOrder = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public CheckoutOverviewFragment() {}

    /**
     * Puts nothing into the fragment's arguments, so the cart has to be handed over afterwards
     * with setCustomerCart.
     */
    public static CheckoutOverviewFragment newInstance() {
        return new CheckoutOverviewFragment();
    }

    private List<DeliveryResponseModel> deliveryList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both listeners come from the same host and are cast only when it is a CheckoutActivity. That
     * activity must implement both interfaces, or a cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CheckoutActivity) {
            checkoutOverviewListener = (OnCheckoutOverviewListener) context;
        }
        if (context instanceof CheckoutActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    /**
     * Inflates the summary layout, keeps references to the views the other methods update, and
     * routes every edit or apply button to onClick. It also prepares the second, read-only list
     * for products that can't ship.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout_overview, container, false);
        LinearLayout voucherLinearLayout = view.findViewById(R.id.voucherLinearLayout);
        Button editButtonButton = view.findViewById(R.id.addressEditButton), paymentMethodEditButton = view.findViewById(R.id.paymentMethodEditButton);
        TextView applyVoucherTextView = view.findViewById(R.id.applyVoucherTextView);
        deliveryEditButton = view.findViewById(R.id.deliveryEditButton);
        deliveryButton = view.findViewById(R.id.deliveryButton);
        voucherPriceLinearLayout = view.findViewById(R.id.voucherPriceLinearLayout);
        placeOrderButton = view.findViewById(R.id.placeOrderButton);
        addressNameTextView = view.findViewById(R.id.addressNameTextView);
        addressNameDetailTextView = view.findViewById(R.id.addressNameDetailTextView);
        paymentMethodDetailTextField = view.findViewById(R.id.paymentMethodDetailTextField);
        estimatedDeliveryTypeTextView = view.findViewById(R.id.estimatedDeliveryTypeTextView);
        estimatedDeliveryPriceTextView = view.findViewById(R.id.estimatedDeliveryPriceTextView);
        estimatedDeliveryDateTextView = view.findViewById(R.id.estimatedDeliveryDateTextView);
        voucherEditText = view.findViewById(R.id.voucherEditText);
        subtotalTextView = view.findViewById(R.id.subtotalTextView);
        voucherTextView = view.findViewById(R.id.voucherTextView);
        voucherPriceTextView = view.findViewById(R.id.voucherPriceTextView);
        walletDiscountTextView = view.findViewById(R.id.walletDiscountTextView);
        deliveryCostTextView = view.findViewById(R.id.deliveryCostTextView);
        totalTextView = view.findViewById(R.id.totalTextView);
        totalProductsTextView = view.findViewById(R.id.totalProductsTextView);
        cardTypeImageView = view.findViewById(R.id.cardTypeImageView);
        placeOrderButton.setOnClickListener(this);
        voucherLinearLayout.setOnClickListener(this);
        editButtonButton.setOnClickListener(this);
        paymentMethodEditButton.setOnClickListener(this);
        applyVoucherTextView.setOnClickListener(this);
        deliveryEditButton.setOnClickListener(this);
        // Once a voucher is applied, focusing the field does not allow editing. It asks whether to
        // remove the voucher, and the OK button in showAlertDialog clears the field and reprices
        // with an empty code.
        voucherEditText.setOnFocusChangeListener((focusedView, hasFocus) -> {
            if (!customerCart.getCost().getVoucherCode().equals("") && hasFocus) {
                showAlertDialog("Pixyalbum", "¿Quitar cupón de descuento?");
                voucherEditText.clearFocus();
            }
        });
        notAvailableConstraintLayout = view.findViewById(R.id.notAvailableConstraintLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Each RecyclerView gets its own LinearLayoutManager because one layout manager can't be
        // attached to two RecyclerViews.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        notAvailableRecyclerView = view.findViewById(R.id.notAvailableRecyclerView);
        LinearLayoutManager notAvailableLinearLayoutManager = new LinearLayoutManager(requireActivity());
        notAvailableRecyclerView.setLayoutManager(notAvailableLinearLayoutManager);
        // The products that don't ship to the address are only shown; their row buttons do nothing.
        notAvailableAdapter = new ShoppingCartAdapter(requireActivity(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), false);
        // The empty lists passed above are replaced only when getShoppingCart refetches a cart for
        // an address outside "MEX". Until then the not-available list shows nothing.
        notAvailableAdapter.setShoppingCartAdapterListener(new ShoppingCartAdapter.OnShoppingCartAdapterListener() {
            @Override
            public void onShoppingCartDeleteItem(int itemAdapterPosition) {
            }

            @Override
            public void onShoppingCartChangeQuantity(int changeValue, int itemAdapterPosition) {
            }

            @Override
            public void onShoppingCartPreview(int itemAdapterPosition) {
            }
        });
        notAvailableRecyclerView.setAdapter(notAvailableAdapter);
        return view;
    }

    /**
     * validateConfigureLocation runs first so the adapter exists before any repricing callback
     * reaches configureView. The delivery list is fetched only while no option is set, so an
     * option chosen through setDeliveryData survives returning to this screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        validateConfigureLocation();
        if(deliveryModel == null) {
            getDeliveryList();
        }
    }

    /**
     * Adjusts the host toolbar for this step: the header image is hidden, the title becomes
     * "Checkout", the back button is hidden and the close button is shown. The back and close
     * buttons are not null-checked, so the host layout must contain them. configureView then
     * redraws from the current model; it runs after onStart, so the adapter already exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        ImageView headerImageView = (ImageView)requireActivity().findViewById(R.id.headerImageView);
        if (headerImageView != null) {
            headerImageView.setVisibility(View.GONE);
        }
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        if (configurationTextView != null) {
            configurationTextView.setText("Checkout");
            configurationTextView.setVisibility(View.VISIBLE);
        }
        ImageButton toolbar_button_back = (ImageButton) requireActivity().findViewById(R.id.toolbar_button_back);
        toolbar_button_back.setVisibility(View.GONE);
        ImageButton toolbar_button_close = (ImageButton) requireActivity().findViewById(R.id.toolbar_button_close);
        toolbar_button_close.setVisibility(View.VISIBLE);
        configureView();
    }

    public void setCheckoutOverviewListener(OnCheckoutOverviewListener checkoutOverviewListener) {
        this.checkoutOverviewListener = checkoutOverviewListener;
    }

    /**
     * Stores the cart as a raw type. It must be called before the fragment starts, because
     * validateConfigureLocation reads it in onStart.
     */
    public void setCustomerCart(CustomerCartResponseModel customerCart) {
        this.customerCart = customerCart;
    }

    /**
     * Stores the chosen option and reprices at once with the current voucher. Both a null and an
     * empty voucher are sent as "". The repricing callback calls configureView, so the view must
     * already exist.
     */
    public void setDeliveryData(DeliveryResponseModel deliveryData) {
        this.deliveryModel = deliveryData;
        String voucherCode = customerCart.getCost().getVoucherCode();
        if (voucherCode != null && !voucherCode.isEmpty()) {
            calculateOrderWith(voucherCode);
        } else {
            calculateOrderWith("");
        }
    }

    /**
     * Redraws the screen only from customerCart and deliveryModel, without any network call. It
     * runs from onResume and after every repricing response.
     */
    public void configureView() {
        addressNameTextView.setText(this.customerCart.getCustomerInfo().getDefaultAddress().getName());
        // The address line falls back to a prompt to choose an address when the default address is
        // null or its id is null or empty. Otherwise it shows the formatted address.
        String addressDetail = customerCart.getCustomerInfo().getDefaultAddress() == null || customerCart.getCustomerInfo().getDefaultAddress().getId() == null || customerCart.getCustomerInfo().getDefaultAddress().getId().equals("") ? "Elige una dirección de entrega" : customerCart.getCustomerInfo().getDefaultAddress().getformattedAddress();
        addressNameDetailTextView.setText(addressDetail);
        // A non-empty lastFour marks a saved card. The payment type is then written back as CARD,
        // which lets placeOrder's null payment type check pass for cards. If neither branch
        // matches, the label and icon keep whatever they showed before.
        if (!customerCart.getCustomerInfo().getDefaultPaymentMethod().getLastFour().equals("")) {
            paymentMethodDetailTextField.setVisibility(View.VISIBLE);
            // The brand is upper-cased with Locale.ROOT so the switch in getCartTypeResource
            // matches on every device locale. For example, "visa" becomes "VISA".
            String type = this.customerCart.getCustomerInfo().getDefaultPaymentMethod().getBrand().toUpperCase(Locale.ROOT);
            String lastDigits = "**** **** **** " + customerCart.getCustomerInfo().getDefaultPaymentMethod().getLastFour();
            this.customerCart.getCustomerInfo().getDefaultPaymentMethod().setPaymentType(PaymentType.CARD);
            cardTypeImageView.setBackgroundResource(getCartTypeResource(type));
            paymentMethodDetailTextField.setText(lastDigits);

        } else {
            if (this.customerCart.getCustomerInfo().getDefaultPaymentMethod().getPaymentType() != null && this.customerCart.getCustomerInfo().getDefaultPaymentMethod().getPaymentType().equals(PaymentType.OXXO)) {
                paymentMethodDetailTextField.setText("Pago en OXXO");
                cardTypeImageView.setBackgroundResource(R.mipmap.icon_oxxo_pay);
            } else if (this.customerCart.getCustomerInfo().getDefaultPaymentMethod().getPaymentType() != null && this.customerCart.getCustomerInfo().getDefaultPaymentMethod().getPaymentType().equals(PaymentType.PAYPAL)) {
                paymentMethodDetailTextField.setText("Pago con Paypal");
                cardTypeImageView.setBackgroundResource(R.drawable.paypal);
            }
        }

        // Only the three known method strings get a label. Any other value leaves the type label
        // unchanged, while the price and description are still shown.
        if (deliveryModel != null) {
            if (deliveryModel.getMethod().contentEquals("standard")) {
                estimatedDeliveryTypeTextView.setText("Estándar");
            } else if (deliveryModel.getMethod().contentEquals("express")) {
                estimatedDeliveryTypeTextView.setText("Express");
            } else if (deliveryModel.getMethod().contentEquals("international")) {
                estimatedDeliveryTypeTextView.setText("Internacional");
            }
            estimatedDeliveryPriceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(deliveryModel.getPrice()));
            estimatedDeliveryDateTextView.setText(deliveryModel.getDescription());
        }

        // All amounts go through the shared number formatter from AppSingleton, so they display in
        // one consistent format.
        subtotalTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(customerCart.getCost().getSubTotal()));
        voucherTextView.setText("Cupón (" + this.customerCart.getCost().getVoucherCode() + ")");
        walletDiscountTextView.setText("- " + AppSingleton.getInstance().getNumberFormatter().format(this.customerCart.getCost().getWalletDiscount()));
        // The shipping cost comes from the server cost when one exists. The delivery option's own
        // price is used only when the cost is null.
        deliveryCostTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(customerCart.getCost() != null ? customerCart.getCost().getShipping() : deliveryModel.getPrice().doubleValue()));
        totalTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(customerCart.getCost().getTotal()));
        // The voucher row is hidden when the code is "". Otherwise its value is shown exactly as
        // the server returned it, as text.
        if (this.customerCart.getCost().getVoucherCode().equals("")) {
            voucherPriceLinearLayout.setVisibility(View.GONE);
        } else {
            voucherPriceLinearLayout.setVisibility(View.VISIBLE);
            voucherPriceTextView.setText(this.customerCart.getCost().getVoucherValue());
        }
        // Quantity changes modify the cart objects in place, so the whole list is refreshed. This
        // needs the adapter that validateConfigureLocation created.
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps an upper-cased brand to an icon, with several aliases per brand. For example, "MC" and
     * "MASTERCARD" give the same icon. Any other brand, such as "DISCOVER", gets the generic card
     * icon.
     */
    private int getCartTypeResource(String type) {
        switch (type) {
            case "AMEX":
            case "AMERICAN_EXPRESS":
            case "AMERICAN":
                return R.mipmap.icon_american;
            case "MASTERCARD":
            case "MC":
                return R.mipmap.icon_master;
            case "VISA":
                return R.mipmap.icon_visa;
        }
        return R.mipmap.icon_credit_card;
    }

    /**
     * Rebuilds the main adapter from all six product lists and sets the product count label. It
     * then switches the delivery controls according to the address country.
     */
    private void validateConfigureLocation() {
        // auxValue is at least 1, so the singular label appears for 0 or 1 products, and the count
        // is appended only above 1. For example, 3 products show "Productos (3)", while 1 or 0
        // products show "Producto".
        int auxValue = this.customerCart.getCart().getTotalProducts() > 1 ? this.customerCart.getCart().getTotalProducts() : 1;
        String textValue = auxValue > 1 ? "Productos" : "Producto";
        int number = this.customerCart.getCart().getTotalProducts();
        totalProductsTextView.setText(number > 1 ? textValue + " (" + number + ")" : textValue);
        this.adapter = new ShoppingCartAdapter(requireActivity(), this.customerCart.getCart().getAlbums(), this.customerCart.getCart().getMagnets(), this.customerCart.getCart().getGiftcards(), this.customerCart.getCart().getPictures(), this.customerCart.getCart().getItems(), this.customerCart.getCart().getOrnaments(), false);
        adapter.setShoppingCartAdapterListener(CheckoutOverviewFragment.this);
        recyclerView.setAdapter(adapter);
        // For "MEX" the row descriptions are hidden and the delivery picker is enabled. For any
        // other country the picker is hidden and disabled. If any magnet, ornament, picture or
        // item is in the cart, descriptions are turned on and an informational dialog appears
        // whose buttons do nothing.
        if (customerCart.getCustomerInfo().getDefaultAddress().getCountry().getCode().equals("MEX")) {
            adapter.setShowDescription(false);
            notAvailableConstraintLayout.setVisibility(View.GONE);
            deliveryButton.setVisibility(View.VISIBLE);
            deliveryEditButton.setEnabled(true);
        } else {
            deliveryButton.setVisibility(View.GONE);
            deliveryEditButton.setEnabled(false);
            if (!this.customerCart.getCart().getMagnets().isEmpty() || !this.customerCart.getCart().getOrnaments().isEmpty() || !this.customerCart.getCart().getPictures().isEmpty() || !this.customerCart.getCart().getItems().isEmpty()) {
                adapter.setShowDescription(true);
                AlertDialogModel aux2 = new AlertDialogModel(R.drawable.disable_face, "No disponible para envío", "Este producto no está disponible para envío internacional.\n\nEl proyecto quedará guardado en tu cuenta y podrás enviarlo a cualquier lugar al interior de la República.", R.color.colorRed, "", "", true, false);
                checkoutOverviewListener.onShowAlertDialog(aux2, new AlertDialogFragment.AlertDialogClickListener() {
                    @Override
                    public void onAlertDialogClickListener(View view) {
                    }

                    @Override
                    public void onSecondAlertDialogClickListener(View view) {
                    }
                });
            }
        }
    }

    /**
     * Loads the delivery options, picks one and then reprices with the current voucher. On failure
     * the error is toasted, the loading indicator is hidden and deliveryModel stays null.
     */
    public void getDeliveryList() {
        loadingListener.onShowLoading();
        APIResponseCheckout.getDeliveryList(new GeneralResponseInterface<List<DeliveryResponseModel>>() {
            @Override
            public void onSuccessResponse(List<DeliveryResponseModel> response) {
                response.forEach(deliveryResponseModel -> {
                    // An option is picked when its price equals the price of the address country.
                    // Each later match overwrites an earlier one, so the last matching option in
                    // the response wins.
                    if (deliveryResponseModel.getPrice().equals(Double.valueOf(customerCart.getCustomerInfo().getDefaultAddress().getCountry().getPrice())))
                        deliveryModel = deliveryResponseModel;
                });
                // With no price match, the first "standard" option is used for "MEX" and the first
                // "international" option otherwise. The response must contain that method, because
                // Optional.get throws NoSuchElementException on an empty result.
                if (deliveryModel == null) {
                    if (customerCart.getCustomerInfo().getDefaultAddress().getCountry().getCode().equals("MEX")) {
                        deliveryModel = response.stream().filter(deliveryResponseModel -> deliveryResponseModel.getMethod().contentEquals("standard")).findFirst().get();
                    } else {
                        deliveryModel = response.stream().filter(deliveryResponseModel -> deliveryResponseModel.getMethod().contentEquals("international")).findFirst().get();
                    }
                }
                calculateOrderWith(customerCart.getCost().getVoucherCode());
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Builds a pricing request from the cart and sends it with the voucher, delivery method and
     * address country. Albums are always included; the other five product kinds are included only
     * for "MEX". On failure the old cost and screen stay as they were.
     */
    public void calculateOrderWith(String voucherCode) {
        loadingListener.onShowLoading();
        ArrayList<AlbumCalculateOrderRequestModel> albums = new ArrayList<>();
        for (ShoppingCartModel<AlbumConfigurationModel> album : customerCart.getCart().getAlbums()) {
            // Flattens an album's configuration into {"id","type"} maps, with the top-level
            // configuration first and its nested ones after it. For example, one top-level
            // configuration with two nested ones gives three maps.
            ArrayList<Object> configurations = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", album.getConfigurations().getId());
            map.put("type", album.getConfigurations().getType());
            configurations.add(map);
            album.getConfigurations().getConfigurations().forEach(album1 -> {
                HashMap<String, Object> config = new HashMap<>();
                config.put("id", album1.getId());
                config.put("type", album1.getType());
                configurations.add(config);
            });
            int quantity = album.getQuantity();
            String predesignCoverId = album.getPredesignCoverId();
            String maskCoverId = album.getMaskCoverId();
            albums.add(new AlbumCalculateOrderRequestModel(quantity, configurations, predesignCoverId, maskCoverId));
        }
        ArrayList<GiftCardCalculateOrderRequestModel> giftcards = new ArrayList<>();
        ArrayList<MagnetsCalculateOrderRequestModel> magnets = new ArrayList<>();
        ArrayList<PicturesCalculateOrderRequestModel> pictures = new ArrayList<>();
        List<AccessoryCalculateOrderRequestModel> items = new ArrayList<>();
        List<OrnamentCalculateOrderRequestModel> ornaments = new ArrayList<>();
        if (customerCart.getCustomerInfo().getDefaultAddress().getCountry().getCode().equals("MEX")) {
            for (GiftCardModel giftcard : customerCart.getCart().getGiftcards()) {
                List<GiftCardConfigurationModel> configurationModels = giftcard.getConfigurations();
                giftcards.add(new GiftCardCalculateOrderRequestModel(configurationModels));
            }
            for (MagnetsProjectModel magnet : customerCart.getCart().getMagnets()) {
                int amount = magnet.getQuantity();
                ArrayList<MagnetsProjectConfigurationModel> configurations = magnet.getConfigurations();
                magnets.add(new MagnetsCalculateOrderRequestModel(amount, configurations));
            }
            for (PicturesPlaceOrderRequestModel picture : customerCart.getCart().getPictures()) {
                int quantity = picture.getQuantity();
                // The photo count is sent as a string. For example, a project with 12 photos sends
                // "12".
                String total = String.format("%s", picture.getPhoto().size());
                List<MagnetsProjectConfigurationModel> configurations = picture.getConfigurations();
                pictures.add(new PicturesCalculateOrderRequestModel(quantity, total, configurations));
            }
            for (AccessoriesCartResponseModel item : customerCart.getCart().getItems()) {
                int quantity = item.getQuantity();
                int itemId = item.getItemId();
                items.add(new AccessoryCalculateOrderRequestModel(quantity, itemId));
            }
            // Ornaments are flattened in the same way as albums: their own configuration comes
            // first, followed by the nested ones.
            for (OrnamentsProjectModel ornament : customerCart.getCart().getOrnaments()) {
                ArrayList<Object> cartConfigurations = new ArrayList<>();
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", ornament.getConfigurations().getId());
                map.put("type", ornament.getConfigurations().getType());
                cartConfigurations.add(map);
                ornament.getConfigurations().getConfigurations().forEach(album1 -> {
                    HashMap<String, Object> config = new HashMap<>();
                    config.put("id", album1.getId());
                    config.put("type", album1.getType());
                    cartConfigurations.add(config);
                });
                int quantity = ornament.getQuantity();
                ornaments.add(new OrnamentCalculateOrderRequestModel(quantity, cartConfigurations));
            }
        }
        ProductItemsModel productItemsModel = new ProductItemsModel(albums, giftcards, magnets, pictures, items, ornaments);
        // When deliveryModel is still null, the method "standard" is sent.
        APIResponseCheckout.calculateOrder(voucherCode, deliveryModel != null ? deliveryModel.getMethod() : "standard", customerCart.getCustomerInfo().getDefaultAddress().getCountry(), productItemsModel, new GeneralResponseInterface<CalculateOrderResponseModel>() {
            @Override
            public void onSuccessResponse(CalculateOrderResponseModel response) {
                // The returned cost is stored before the message check. A response that carries a
                // non-empty errorMessage therefore still updates the prices, and the message is
                // shown as a toast.
                customerCart.setCost(response);
                String error = response.getErrorMessage();
                if (!error.isEmpty()) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                }
                configureView();
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Submits the order. orderId is used only for PayPal; the other payment types receive "". It
     * validates the address and payment type, then sets the in-flight flag and builds the payment
     * map and product lists. The request is sent only when at least one product is present.
     */
    private void placeOrder(String orderId) {
        // This flag blocks a second submission while one request is in flight. It is set before
        // the network call and cleared by the failure callback or when nothing is sent.
        if (isPlacingOrder) {
            return;
        } else if (customerCart.getCost().getTotal() >= 0) {
            // These checks sit inside the total >= 0 branch. Each failing check returns after a
            // toast and before isPlacingOrder is set.
            if (customerCart.getCustomerInfo().getDefaultAddress().getId().equals("") || customerCart.getCustomerInfo().getDefaultAddress() == null) {
                Toast.makeText(getActivity(), "Oups!, debes seleccionar una dirección de entrega para continuar.", Toast.LENGTH_LONG).show();
                return;
            } else if (customerCart.getCustomerInfo().getDefaultPaymentMethod().getPaymentType() == null) {
                Toast.makeText(getActivity(), "Oups!, debes seleccionar una forma de pago para continuar.", Toast.LENGTH_LONG).show();
                return;
            } else {
                // logEvent records a begin_checkout analytics event before the request is built.
                Log.d(TAG, "We can continue with the card and payment");
                logEvent();
            }
        }
        isPlacingOrder = true;
        loadingListener.onShowLoading();
        // Builds the payment map. A non-empty card token gives {"type":"card","token":...}.
        // Otherwise OXXO gives {"type":"oxxo_cash"}, and PAYPAL gives
        // {"type":"paypal","order_id":orderId}. The token check comes first, so a saved card wins
        // over the stored payment type.
        HashMap<String, Object> paymentMethod = new HashMap<>();
        if (!customerCart.getCustomerInfo().getDefaultPaymentMethod().getTokenId().equals("")) {
            paymentMethod.put("type", "card");
            paymentMethod.put("token", customerCart.getCustomerInfo().getDefaultPaymentMethod().getTokenId());
        } else if (customerCart.getCustomerInfo().getDefaultPaymentMethod().getPaymentType().equals(PaymentType.OXXO)) {
            paymentMethod.put("type", "oxxo_cash");
        } else if (customerCart.getCustomerInfo().getDefaultPaymentMethod().getPaymentType().equals(PaymentType.PAYPAL)) {
            paymentMethod.put("type", "paypal");
            paymentMethod.put("order_id", orderId);
        }
        // UTM values are read from the "utm_values" preferences, and each missing key is sent as
        // "".
        SharedPreferences utmPreferences = requireActivity().getSharedPreferences("utm_values", Context.MODE_PRIVATE);
        List<ShoppingCartModel> albums = new ArrayList<>();
        List<AccessoryCalculateOrderRequestModel> items = new ArrayList<>();
        List<OrnamentsPlaceCartModel> ornaments = new ArrayList<>();
        List<MagnetsProjectModel> magnets = new ArrayList<>();
        List<PicturesPlaceOrderRequestModel> pictures = new ArrayList<>();
        List<GiftCardRequestModel> giftcards = new ArrayList<>();
        // Each album is copied into a new ShoppingCartModel with its pages, cover photos,
        // template, cover ids, print-dates flag, quantity and flattened configurations. This is
        // the shape the order request carries.
        customerCart.getCart().getAlbums().forEach(album -> {
            ShoppingCartModel currentAlbum = new ShoppingCartModel<>();
            List<HashMap<String, Object>> configurations1 = new ArrayList<>();
            List<HashMap<String, Object>> coverPhotos1 = new ArrayList<>();
            currentAlbum.setPages(album.getPages());
            currentAlbum.setId(album.getId());
            currentAlbum.setName(album.getName());
            currentAlbum.setPrice(album.getPrice());
            album.getCover().getPhotos().forEach(photo -> {
                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("index", photo.getIndex());
                // A cover photo sends its print URL when that URL is non-null and non-empty.
                // Otherwise it sends the regular image URL.
                map1.put("image_url", photo.getPrintUrl() != null && !photo.getPrintUrl().contentEquals("") ? photo.getPrintUrl() : photo.getImageUrl());
                coverPhotos1.add(map1);
            });
            currentAlbum.setCoverPhotos(coverPhotos1);
            currentAlbum.setCoverTemplate(album.getCover().getTemplate());
            // Reads the ids of the cover's predesign and mask data, so both objects must be
            // present on every album cover.
            currentAlbum.setPredesignCoverId(album.getCover().getPredesingData().getId());
            currentAlbum.setMaskCoverId(album.getCover().getMaskCoverData().getId());
            currentAlbum.setPrintDates(album.isPrintDates());
            currentAlbum.setQuantity(album.getQuantity());
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", album.getConfigurations().getId());
            map.put("type", album.getConfigurations().getType());
            configurations1.add(map);
            album.getConfigurations().getConfigurations().forEach(config -> {
                HashMap<String, Object> config1 = new HashMap<>();
                config1.put("id", config.getId());
                config1.put("type", config.getType());
                configurations1.add(config1);
            });
            currentAlbum.setConfigurations(configurations1);
            albums.add(currentAlbum);
        });
        // Gift cards, items, ornaments, magnets and pictures are added only for "MEX". Elsewhere
        // those lists stay empty and the order carries albums alone.
        if (customerCart.getCustomerInfo().getDefaultAddress().getCountry().getCode().equals("MEX")) {
            for (GiftCardModel giftcard : customerCart.getCart().getGiftcards()) {
                String id = giftcard.getId();
                List<GiftCardConfigurationModel> configurationModels = giftcard.getConfigurations();
                giftcards.add(new GiftCardRequestModel(id, configurationModels));
            }
            for (AccessoriesCartResponseModel item : customerCart.getCart().getItems()) {
                items.add(new AccessoryCalculateOrderRequestModel(item.getQuantity(), item.getItemId()));
            }
            customerCart.getCart().getOrnaments().forEach(ornament -> {
                OrnamentsPlaceCartModel ornament1 = new OrnamentsPlaceCartModel<>();
                ArrayList<Object> configurations = new ArrayList<>();
                ornament1.setId(ornament.getId());
                ornament1.setName(ornament.getName());
                ornament1.setPhotos(ornament.getPhotos());
                ornament1.setQuantity(ornament.getQuantity());
                ornament1.setPrice(ornament.getPrice());
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", ornament.getConfigurations().getId());
                map.put("type", ornament.getConfigurations().getType());
                configurations.add(map);
                ornament.getConfigurations().getConfigurations().forEach(config -> {
                    HashMap<String, Object> config1 = new HashMap<>();
                    config1.put("id", config.getId());
                    config1.put("type", config.getType());
                    configurations.add(config1);
                });
                ornament1.setConfigurations(configurations);
                ornaments.add(ornament1);
            });
            // addAll places the cart's own magnet and picture objects in the request lists; they
            // are not copies.
            magnets.addAll(customerCart.getCart().getMagnets());
            pictures.addAll(customerCart.getCart().getPictures());
        }
        // Assembles the request with the default address, the current voucher code, the platform
        // "android", the payment map, the UTM values and the delivery method. The method defaults
        // to "standard" when no option is chosen.
        PlaceOrderRequestModel data = new PlaceOrderRequestModel(albums, giftcards, magnets, pictures, items, ornaments, customerCart.getCustomerInfo().getDefaultAddress(), customerCart.getCost().getVoucherCode(), "android", true, paymentMethod, utmPreferences.getString("utm_source", ""), utmPreferences.getString("utm_medium", ""), utmPreferences.getString("utm_campaign", ""), deliveryModel != null ? deliveryModel.getMethod() : "standard");
        Log.i(TAG, "placeOrder: "+data);
        DataRequestModel<PlaceOrderRequestModel> placeOrderData = new DataRequestModel<>(null, data);
        // Sends only when the six lists hold at least one product in total. If all are empty, the
        // flag is reset, loading is hidden and the button is enabled again.
        if (albums.size() + giftcards.size() + magnets.size() + pictures.size() + items.size() + ornaments.size() > 0) {
            APIResponseCheckout.placeOrder(placeOrderData, new GeneralResponseInterface<PlaceOrderSuccessResponseModel>() {
                @Override
                public void onSuccessResponse(PlaceOrderSuccessResponseModel response) {
                    // The response total is overwritten with the locally priced total before it is
                    // handed on. isPlacingOrder is not cleared on success, so later calls to
                    // placeOrder return immediately.
                    loadingListener.onShowLoading();
                    response.setTotal(customerCart.getCost().getTotal());
                    showOrderSuccess(response);
                }

                @Override
                public void onFailureResponse(String error) {
                    // Clears the flag so the user can retry. It then shows the server error in a
                    // dialog whose buttons do nothing and re-enables the button.
                    isPlacingOrder = false;
                    AlertDialogModel aux = new AlertDialogModel(R.mipmap.error_face, "¡Oups!", error, R.color.colorError, "", "", false, false);
                    checkoutOverviewListener.onShowAlertDialog(aux, new AlertDialogFragment.AlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClickListener(View view) {
                        }

                        @Override
                        public void onSecondAlertDialogClickListener(View view) {
                        }
                    });
                    loadingListener.onHideLoading();
                    placeOrderButton.setEnabled(true);
                }
            });
        } else {
            isPlacingOrder = false;
            loadingListener.onHideLoading();
            placeOrderButton.setEnabled(true);
        }
    }

    /**
     * Logs the purchase for the signed-in user and passes the order to the host. The button is
     * re-enabled afterwards.
     */
    private void showOrderSuccess(PlaceOrderSuccessResponseModel response) {
        logPurchaseEvent(response, FirebaseAuth.getInstance().getUid(), customerCart.getCost().getTotal());
        checkoutOverviewListener.onCheckoutOverviewPlaceOrder(response);
        placeOrderButton.setEnabled(true);
    }

    /**
     * Used for voucher removal. OK empties the field and reprices with "", while Cancel has no
     * listener and only dismisses the dialog.
     */
    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                voucherEditText.setText("");
                calculateOrderWith("");
            }
        });
        dialog.setNegativeButton("Cancelar", null);
        dialog.create().show();
    }

    /**
     * The Firebase event is named "purchase" for a first purchase and "repurchase" otherwise, and
     * carries order_id, user_id and price. The same price is sent as revenue in MXN on an Adjust
     * event.
     */
    public void logPurchaseEvent(PlaceOrderSuccessResponseModel order, String userId, double price) {
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("orderId", order.getOrderId());
        firebaseParams.putString("userId", userId);

        Bundle params = new Bundle();
        params.putString("order_id", order.getOrderId());
        params.putString("user_id", userId);
        params.putDouble("price", price);
        FirebaseAnalytics.getInstance(requireContext()).logEvent(order.isFirstPurchase() ? "purchase" : "repurchase", params);
        AdjustEvent purchaseEvent = new AdjustEvent("6sauu6");
        purchaseEvent.setRevenue(price, "MXN");
        Adjust.trackEvent(purchaseEvent);
    }

    /**
     * Requires a signed-in Firebase user, because getCurrentUser is dereferenced. A missing email
     * is sent as "-".
     */
    private void logEvent() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Bundle params = new Bundle();
        params.putString("user_id", user.getUid());
        params.putString("email", user.getEmail() != null ? user.getEmail() : "-");
        FirebaseAnalytics.getInstance(requireActivity()).logEvent("begin_checkout", params);
    }

    /**
     * Deletes one cart entry on the server. On success it refetches the cart, which reprices the
     * order and hides loading when that finishes. On failure it toasts and hides loading.
     */
    private void deleteUserCartItem(String productId, ProductType productType) {
        loadingListener.onShowLoading();
        APIResponseCustomer.deleteCustomerCartItem(new DeleteCartItemRequestModel(null, productId, productType.getText()), new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel response) {
                getShoppingCart();
            }

            @Override
            public void onFailureResponse(String error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Replaces only the cart part of customerCart; the customer info and cost are kept until the
     * repricing that follows. The product lists are split between the two adapters according to
     * the address country.
     */
    private void getShoppingCart() {
        APIResponseCustomer.getCustomerCart(new GeneralResponseInterface<CustomerCartResponseModel<AlbumConfigurationModel>>() {
            @Override
            public void onSuccessResponse(CustomerCartResponseModel<AlbumConfigurationModel> response) {
                customerCart.setCart(response.getCart());
                if (customerCart.getCustomerInfo().getDefaultAddress().getCountry().getCode().equals("MEX")) {
                    // For "MEX" the label counts all products, and every list goes to the main
                    // adapter.
                    totalProductsTextView.setText(customerCart.getCart().getTotalProducts() > 1 ? "Productos (" + customerCart.getCart().getTotalProducts() + ")" : "Producto");
                    adapter.setDataSource(customerCart.getCart().getAlbums(), customerCart.getCart().getMagnets(), customerCart.getCart().getGiftcards(), customerCart.getCart().getPictures(), customerCart.getCart().getItems(), customerCart.getCart().getOrnaments());
                } else {
                    // For other countries the label counts albums only. Albums stay in the main
                    // list and everything else moves to the not-available list.
                    totalProductsTextView.setText(customerCart.getCart().getAlbums().size() > 1 ? "Productos (" + customerCart.getCart().getAlbums().size() + ")" : "Producto");
                    adapter.setDataSource(customerCart.getCart().getAlbums(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
                    notAvailableAdapter.setDataSource(new ArrayList<>(), customerCart.getCart().getMagnets(), customerCart.getCart().getGiftcards(), customerCart.getCart().getPictures(), customerCart.getCart().getItems(), customerCart.getCart().getOrnaments());
                }
                String voucherCode = customerCart.getCost().getVoucherCode();
                if (voucherCode != null && !voucherCode.isEmpty()) {
                    calculateOrderWith(voucherCode);
                } else {
                    calculateOrderWith("");
                }
            }

            @Override
            public void onFailureResponse(String error) {
                if (getActivity() != null) {
                    Toast.makeText(requireActivity(), error, Toast.LENGTH_LONG).show();
                }
                // On failure the screen is redrawn from the unchanged model and loading is hidden.
                configureView();
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Sets up the PayPal native client and its listener first. It then asks the server to create a
     * PayPal order for the current total in MXN and starts the native checkout with that order id
     * and the customer email. An approved result continues to placeOrder with the order id.
     */
    private void startPayPalCheckout() {
        CoreConfig config = new CoreConfig("YOUR_PAYPAL_CLIENT_ID", Environment.LIVE);
        PayPalNativeCheckoutClient payPalNativeClient = new PayPalNativeCheckoutClient(requireActivity().getApplication(), config, "com.ixmelio.pixyalbum://paypalpay");
        payPalNativeClient.setListener(new PayPalNativeCheckoutListener() {
            @Override
            public void onPayPalCheckoutStart() {

            }

            @Override
            public void onPayPalCheckoutSuccess(PayPalNativeCheckoutResult result) {
                Log.i(TAG, "onPayPalCheckoutApproval: " + result.getOrderId());
                // After approval, an address outside "MEX" combined with an OXXO payment type
                // shows a dialog instead of placing the order. Every other case passes the
                // approved order id to placeOrder.
                if (!customerCart.getCustomerInfo().getDefaultAddress().getCountry().getCode().equals("MEX") && customerCart.getCustomerInfo().getDefaultPaymentMethod().getPaymentType().equals(PaymentType.OXXO)) {
                    AlertDialogModel aux = new AlertDialogModel(R.mipmap.error_face, "¡Oups!", "Por el momento el método de pago seleccionado solo está disponible en México.\nSelecciona otro método de pago.", R.color.colorError, "", "", false, false);
                    checkoutOverviewListener.onShowAlertDialog(aux, new AlertDialogFragment.AlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClickListener(View view) {
                        }

                        @Override
                        public void onSecondAlertDialogClickListener(View view) {
                        }
                    });
                } else {
                    placeOrder(result.getOrderId());
                }
            }

            // Failure and cancellation only log, hide loading and re-enable the button. No order
            // is sent.
            @Override
            public void onPayPalCheckoutFailure(PayPalSDKError error) {
                Log.e(TAG, "onPayPalCheckoutFailure " + error.getMessage());
                loadingListener.onHideLoading();
                placeOrderButton.setEnabled(true);
            }

            @Override
            public void onPayPalCheckoutCanceled() {
                Log.i(TAG, "onPayPalCheckoutCanceled");
                loadingListener.onHideLoading();
                placeOrderButton.setEnabled(true);
            }
        });
        // The amount is the total from the latest repricing.
        PayPalOrderRequestModel model = new PayPalOrderRequestModel(null, customerCart.getCost().getTotal(), "MXN");
        APIResponseCheckout.createPayPalOrder(model, new GeneralResponseInterface<PayPalOrderResponseModel>() {
            @Override
            public void onSuccessResponse(PayPalOrderResponseModel response) {
                PayPalNativeCheckoutRequest request = new PayPalNativeCheckoutRequest(response.getOrderId(), AppSingleton.getInstance().getCustomer().getEmail());
                payPalNativeClient.startCheckout(request);
            }

            @Override
            public void onFailureResponse(String error) {
                if (getActivity() != null) {
                    Toast.makeText(requireActivity(), error, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
                placeOrderButton.setEnabled(true);
            }
        });
    }


    /**
     * The place-order button is disabled before routing so repeated taps are ignored while a
     * checkout runs. The edit buttons only ask the host to open the address, payment or delivery
     * screens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.placeOrderButton:
                placeOrderButton.setEnabled(false);
                // PayPal runs only when the address id is non-empty. With PAYPAL and an empty
                // address id, the call falls through to placeOrder(""), which toasts the missing
                // address.
                if (!customerCart.getCustomerInfo().getDefaultAddress().getId().equals("") && customerCart.getCustomerInfo().getDefaultPaymentMethod().getPaymentType() != null && customerCart.getCustomerInfo().getDefaultPaymentMethod().getPaymentType().equals(PaymentType.PAYPAL)) {
                    loadingListener.onShowLoading();
                    startPayPalCheckout();
                } else if (!customerCart.getCustomerInfo().getDefaultAddress().getCountry().getCode().equals("MEX") && customerCart.getCustomerInfo().getDefaultPaymentMethod().getPaymentType() != null && customerCart.getCustomerInfo().getDefaultPaymentMethod().getPaymentType().equals(PaymentType.OXXO)) {
                    AlertDialogModel aux = new AlertDialogModel(R.mipmap.error_face, "¡Oups!", "Por el momento el método de pago seleccionado solo está disponible en México.\nSelecciona otro método de pago.", R.color.colorError, "", "", false, false);
                    checkoutOverviewListener.onShowAlertDialog(aux, new AlertDialogFragment.AlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClickListener(View view) {
                        }

                        @Override
                        public void onSecondAlertDialogClickListener(View view) {
                        }
                    });
                } else {
                    placeOrder("");
                }
                break;
            case R.id.addressEditButton:
                checkoutOverviewListener.onShowAddresses();
                break;
            case R.id.paymentMethodEditButton:
                checkoutOverviewListener.onShowPaymentMethods();
                break;
            case R.id.deliveryEditButton:
                checkoutOverviewListener.onShowDeliveryList();
                break;
            case R.id.applyVoucherTextView:
                // Surrounding spaces are trimmed before the code is sent for pricing; an empty field
                // sends nothing.
                String voucherCode = voucherEditText.getText().toString().trim();
                if (voucherCode != null && !voucherCode.equals("")) {
                    voucherEditText.clearFocus();
                    calculateOrderWith(voucherCode);
                }
                break;
            default:
                break;
        }
    }

    // Positions follow the adapter order: albums, magnets, pictures, gift cards, items, ornaments.
    @Override
    public void onShoppingCartDeleteItem(int position) {
        // Maps the flat position onto the six lists. For example, with 2 albums, 1 magnet and 3
        // pictures, positions 0–1 are albums, 2 is magnet 0, and 3–5 are pictures, so position 4
        // becomes picture 4−2−1 = 1. Positions beyond all six ranges do nothing.
        if (position < customerCart.getCart().getAlbums().size()) {
            deleteUserCartItem(customerCart.getCart().getAlbums().get(position).getId(), ProductType.ALBUM);
        } else if (position < this.customerCart.getCart().getAlbums().size() + this.customerCart.getCart().getMagnets().size() && position >= this.customerCart.getCart().getAlbums().size()) {
            deleteUserCartItem(customerCart.getCart().getMagnets().get(position - customerCart.getCart().getAlbums().size()).getId(), ProductType.MAGNET);
        } else if (position < customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() && position >= customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size()) {
            deleteUserCartItem(customerCart.getCart().getPictures().get(position - customerCart.getCart().getAlbums().size() - customerCart.getCart().getMagnets().size()).getId(), ProductType.PICTURE);
        } else if (position < customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size() && position >= customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size()) {
            deleteUserCartItem(customerCart.getCart().getGiftcards().get(position - customerCart.getCart().getAlbums().size() - customerCart.getCart().getMagnets().size() - customerCart.getCart().getPictures().size()).getId(), ProductType.GIFTCARD);
        } else if (position < customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size() + customerCart.getCart().getItems().size() && position >= customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size()) {
            // Item and ornament ids are turned into strings with String.valueOf before they are
            // sent.
            deleteUserCartItem(String.valueOf(customerCart.getCart().getItems().get(position - customerCart.getCart().getAlbums().size() - customerCart.getCart().getMagnets().size() - customerCart.getCart().getPictures().size() - customerCart.getCart().getGiftcards().size()).getId()), ProductType.ITEM);
        } else if (position < customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size() + customerCart.getCart().getItems().size() + customerCart.getCart().getOrnaments().size() && position >= customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size() + customerCart.getCart().getItems().size()) {
            deleteUserCartItem(String.valueOf(customerCart.getCart().getOrnaments().get(position - customerCart.getCart().getAlbums().size() - customerCart.getCart().getMagnets().size() - customerCart.getCart().getPictures().size() - customerCart.getCart().getGiftcards().size() - customerCart.getCart().getItems().size()).getId()), ProductType.ORNAMENT);
        }
    }

    /**
     * quantity is the change to apply, such as +1 or −1. A product at quantity 1 refuses −1 with a
     * toast; otherwise its quantity is changed in place and the order is repriced with the current
     * voucher. No branch covers the gift card range, so positions there leave the cart unchanged.
     */
    @Override
    public void onShoppingCartChangeQuantity(int quantity, int position) {
        if (position < customerCart.getCart().getAlbums().size()) {
            if (customerCart.getCart().getAlbums().get(position).getQuantity() == 1 && quantity == -1) {
                Toast.makeText(getActivity(), this.getString(R.string.ov_message_min_albums), Toast.LENGTH_SHORT).show();
            } else {
                customerCart.getCart().getAlbums().get(position).setQuantity(customerCart.getCart().getAlbums().get(position).getQuantity() + quantity);
                calculateOrderWith(customerCart.getCost().getVoucherCode());
            }
        } else if (position < customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() && position >= customerCart.getCart().getAlbums().size()) {

            // For example, with 2 albums, position 2 is magnet 0. At quantity 1 a −1 shows the
            // toast, and at quantity 3 a −1 makes it 2 and reprices.
            if (customerCart.getCart().getMagnets().get(position - customerCart.getCart().getAlbums().size()).getQuantity() == 1 && quantity == -1) {
                Toast.makeText(getActivity(), this.getString(R.string.ov_message_min_albums), Toast.LENGTH_SHORT).show();
            } else {
                customerCart.getCart().getMagnets().get(position - customerCart.getCart().getAlbums().size()).setQuantity(this.customerCart.getCart().getMagnets().get(position - customerCart.getCart().getAlbums().size()).getQuantity() + quantity);
                calculateOrderWith(customerCart.getCost().getVoucherCode());
            }
        } else if (position < customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() && position >= customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size()) {
            if (customerCart.getCart().getPictures().get(position - (this.customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size())).getQuantity() == 1 && quantity == -1) {
                Toast.makeText(getActivity(), this.getString(R.string.ov_message_min_albums), Toast.LENGTH_SHORT).show();
            } else {
                customerCart.getCart().getPictures().get(position - (customerCart.getCart().getAlbums().size() + this.customerCart.getCart().getMagnets().size())).setQuantity(customerCart.getCart().getPictures().get(position - (customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size())).getQuantity() + quantity);
                calculateOrderWith(customerCart.getCost().getVoucherCode());

            }
        } else if (position < customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size() + customerCart.getCart().getItems().size() && position >= customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size()) {
            if (customerCart.getCart().getItems().get(position - (customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size())).getQuantity() == 1 && quantity == -1) {
                Toast.makeText(requireActivity(), this.getString(R.string.ov_message_min_albums), Toast.LENGTH_SHORT).show();
            } else {
                customerCart.getCart().getItems().get(position - (customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size())).setQuantity(customerCart.getCart().getItems().get(position - (customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size())).getQuantity() + quantity);
                calculateOrderWith(customerCart.getCost().getVoucherCode());
            }
        } else if (position < customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size() + customerCart.getCart().getItems().size() + customerCart.getCart().getOrnaments().size() && position >= customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size() + customerCart.getCart().getItems().size()) {
            if (customerCart.getCart().getOrnaments().get(position - (customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size() + customerCart.getCart().getItems().size())).getQuantity() == 1 && quantity == -1) {
                Toast.makeText(requireActivity(), this.getString(R.string.ov_message_min_albums), Toast.LENGTH_SHORT).show();
            } else {
                customerCart.getCart().getOrnaments().get(position - (customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size() + customerCart.getCart().getItems().size())).setQuantity(customerCart.getCart().getOrnaments().get(position - (customerCart.getCart().getAlbums().size() + customerCart.getCart().getMagnets().size() + customerCart.getCart().getPictures().size() + customerCart.getCart().getGiftcards().size() + customerCart.getCart().getItems().size())).getQuantity() + quantity);
                calculateOrderWith(customerCart.getCost().getVoucherCode());
            }
        }
    }

    @Override
    public void onShoppingCartPreview(int position) {
        // The position is used directly as an index into the albums list.
        ShoppingCartModel<AlbumConfigurationModel> cart = customerCart.getCart().getAlbums().get(position);
        CollectionModel collection = new CollectionModel();
        collection.setId(cart.getId());
        collection.setConfigurations(cart.getConfigurations());
        collection.setName(cart.getName());
        collection.setPages(cart.getPages());
        collection.setPrice(cart.getPrice());
        collection.setPrintDates(cart.isPrintDates());
        collection.setCover(cart.getCover());
        Intent intent = new Intent(requireActivity(), PreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("CHECKOUT_PREVIEW", true);
        intent.putExtras(bundle);
        // The album reaches PreviewActivity through AlbumDataSingleton rather than the intent, so
        // it is stored before the activity starts. CHECKOUT_PREVIEW tells the preview it was
        // opened from checkout.
        AlbumDataSingleton.getInstance().setAlbum(collection);
        startActivity(intent);
    }

    /**
     * Implemented by the checkout host. The host opens the delivery, address and payment screens,
     * receives the placed order and shows alert dialogs on this fragment's behalf.
     */
    public interface OnCheckoutOverviewListener {
        void onShowDeliveryList();

        void onShowAddresses();

        void onShowPaymentMethods();

        /**
         * Receives the server response with its total already replaced by the locally priced
         * total.
         */
        void onCheckoutOverviewPlaceOrder(PlaceOrderSuccessResponseModel order);

        void onShowAlertDialog(AlertDialogModel model, AlertDialogFragment.AlertDialogClickListener listener);
    }

    private static class InnerDownloadThread implements Runnable {
        private final List<PhotoModel> chunk;
        private final Map<String, Object> finalCollectionPhotos;

        public InnerDownloadThread(List<PhotoModel> chunk, Map<String, Object> finalCollectionPhotos) {
            this.chunk = chunk;
            this.finalCollectionPhotos = finalCollectionPhotos;
        }

        @Override
        public void run() {
            AlbumDetailActivity.IndexesClass indexClass = new AlbumDetailActivity.IndexesClass();
            while (true) {
                try {
                    PhotoModel photoModel = chunk.get(indexClass.index);
                    URL url = new URL(photoModel.getImageUrl() != null ? photoModel.getImageUrl() : photoModel.getPrintUrl());
                    InputStream input = (InputStream) url.getContent();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    finalCollectionPhotos.put(photoModel.getId(), byteArray);
                    indexClass.index++;
                    input.close();
                    if (indexClass.index >= chunk.size()) {
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
