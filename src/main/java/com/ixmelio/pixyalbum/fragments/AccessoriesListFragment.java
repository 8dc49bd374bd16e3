/*
 * Shows a two-column grid of accessories loaded from the server, lets the user toggle which ones
 * are selected, and adds the selected ones to the customer's cart. The fragment runs in one of two
 * modes, chosen by whether setCustomerCart was called before the view is built. With no cart it
 * adds the items, refreshes the cart badge count and shows a success alert through the host. With
 * a cart it reloads the cart's accessory items, recalculates the order cost with the cart's
 * voucher and hands the updated cart back to the checkout host. Host callbacks are picked in
 * onAttach from the activity type, and the loading indicator is shown before each network chain
 * and hidden when the chain finishes or one of its requests fails.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AccessoriesActivity;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.activities.LoginActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.RegisterActivity;
import com.ixmelio.pixyalbum.adapters.AccessoriesListFragmentAdapter;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.enums.RegisterOption;
import com.ixmelio.pixyalbum.fragments.Dialogs.AccessoryDescriptionDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AccessorySelectedModel;
import com.ixmelio.pixyalbum.models.AdditionalAlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.ShoppingCartModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.accessories.AccessoriesCartResponseModel;
import com.ixmelio.pixyalbum.models.api.accessories.AccessoryCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.accessories.AccessoryDataModel;
import com.ixmelio.pixyalbum.models.api.checkout.AlbumCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.checkout.CalculateOrderResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.ProductItemsModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardConfigurationModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectConfigurationModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentConfigurationModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentsProjectModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesCalculateOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesPlaceOrderRequestModel;
import com.ixmelio.pixyalbum.models.api.products.DataCartRequestModel;
import com.ixmelio.pixyalbum.models.api.user.ShoppingCartCountItemsResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseAccessories;
import com.ixmelio.pixyalbum.services.APIResponseCheckout;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Receives grid item clicks from the adapter, button clicks from the accessory description dialog,
 * and register or login choices from the register dialog shown to anonymous users.
 */
public class AccessoriesListFragment extends Fragment
        implements AccessoriesListFragmentAdapter.ItemCLickListener,
        AccessoryDescriptionDialogFragment.ButtonClickListener,
        RegisterAlertDialogFragment.RegisterAlertDialogClickListener {

    private static final String TAG = "AccessoriesListFragment";
    public static final int requestCode = 777;
    private RecyclerView recyclerView;
    private AccessoriesListFragmentAdapter adapter;
    /**
     * Assigned only when the host is CheckoutActivity, and used only in checkout mode, where
     * customerCart is set.
     */
    private OnAccessoriesListFragmentListener listener;
    /**
     * Assigned in onAttach for MainActivity and AccessoriesActivity hosts, or through
     * setCartCounterLitener; it updates the cart badge, shows alerts and opens the register
     * dialog.
     */
    private OnCartCounterLitener counterLitener;
    private LoadingListener loadingListener;
    /**
     * Created once in onCreate and handed to the adapter, so selection toggles made through
     * OnItemClickListener are read later by placeShoppingCart from this same list.
     */
    private List<AccessorySelectedModel> accessoriesDataSource;
    /**
     * A null value means standalone mode; a non-null value means the fragment was opened from
     * checkout and must return the recalculated cart.
     */
    private CustomerCartResponseModel<AlbumConfigurationModel> customerCart;

    public AccessoriesListFragment() {
    }

    public static AccessoriesListFragment newInstance() {
        return new AccessoriesListFragment();
    }

    /**
     * Each cast throws ClassCastException if a host of the matching type does not implement the
     * interface. A host matching none of these types leaves the fields null, except counterLitener
     * when it was set beforehand through the setter.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof CheckoutActivity) {
            listener = (OnAccessoriesListFragmentListener) context;
        }
        if (context instanceof MainActivity || context instanceof AccessoriesActivity) {
            counterLitener = (OnCartCounterLitener) context;
        }
        if (context instanceof MainActivity ||
                context instanceof CheckoutActivity ||
                context instanceof AccessoriesActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    /**
     * The header views are looked up on the host activity and null-checked because not every host
     * layout has them. onResume runs after this and hides the header image again, so the image is
     * hidden while the fragment is resumed.
     */
    @Override
    public void onStart() {
        super.onStart();
        ImageView headerImageView = requireActivity().findViewById(R.id.headerImageView);
        if (null != headerImageView) {
            headerImageView.setVisibility(View.VISIBLE);
        }
        TextView headerTextView = requireActivity().findViewById(R.id.headerTextView);
        if (null != headerTextView) {
            headerTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accessoriesDataSource = new ArrayList<>();
    }

    /**
     * Sets up the shared toolbar for this screen. It runs on every resume, so the title and
     * buttons are restored after another screen has changed them.
     */
    @Override
    public void onResume() {
        super.onResume();

        ImageView headerImageView = requireActivity().findViewById(R.id.headerImageView);
        if (null != headerImageView) {
            headerImageView.setVisibility(View.GONE);
        }
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        if (null != configurationTextView) {
            configurationTextView.setVisibility(View.VISIBLE);
            configurationTextView.setText("Accesorios");
        }
        ImageButton button_back = requireActivity().findViewById(R.id.toolbar_button_back);
        if (button_back != null) {
            button_back.setVisibility(View.VISIBLE);
        }
        ImageButton imageButton = requireActivity().findViewById(R.id.toolbar_button_close);
        if (null != imageButton) {
            imageButton.setVisibility(View.GONE);
        }
    }

    /**
     * The mode is decided here from customerCart, so setCustomerCart must be called before the
     * view is created for the checkout title and order button to appear.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accessories_list, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        Button makeOrderButton = view.findViewById(R.id.makeOrderButton);
        Button addCartButton = view.findViewById(R.id.addCartButton);

        // Uses the same rules as OnItemToWalletClickListener. An anonymous Firebase user gets the
        // register dialog instead of a cart request. When no user is signed in at all, the click
        // does nothing.
        addCartButton.setOnClickListener(v -> {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (Objects.nonNull(user)) {
                if (user.isAnonymous()) {
                    counterLitener.onShowRegisterDialog(RegisterOption.CART, this);
                } else {
                    loadingListener.onShowLoading();
                    placeShoppingCart();
                }
            }
        });

        if (customerCart != null) {
            titleTextView.setText("¿Deseas agregar un accesorio al carrito?");
            makeOrderButton.setVisibility(View.VISIBLE);
            // Passes the cart to the checkout host exactly as it was received, without adding any
            // selected accessories.
            makeOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCheckoutOverviewPlaceOrder(customerCart);
                }
            });
        } else {
            titleTextView.setText("Tus mejores recuerdos con estilo.");
            makeOrderButton.setVisibility(View.GONE);
        }

        // The adapter is not attached here; getProductCollections attaches it once the accessory
        // list arrives.
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    /**
     * The framework calls this each time the view is created, even when the bundle is null, so the
     * accessory list is fetched again whenever the view is rebuilt.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        getProductCollections();
    }

    /**
     * Each accessory is wrapped as unselected, so a reload drops any earlier selections. If the
     * fragment is no longer attached when the response arrives, the list is still refilled, but no
     * adapter is built because requireActivity would throw.
     */
    private void getProductCollections() {
        loadingListener.onShowLoading();
        APIResponseAccessories.getAccessoryDataList(new GeneralResponseInterface<List<AccessoryDataModel>>() {
            @Override
            public void onSuccessResponse(List<AccessoryDataModel> data) {

                // The list is cleared when the response arrives so a reload does not append a
                // second copy of every accessory.
                accessoriesDataSource.clear();
                if (null != data) {
                    data.forEach(accessoryDataModel -> {
                        accessoriesDataSource.add(new AccessorySelectedModel(accessoryDataModel, false));
                    });
                }

                if (!isAdded()) {
                    loadingListener.onHideLoading();
                    return;
                }

                adapter = new AccessoriesListFragmentAdapter(requireActivity(), accessoriesDataSource);
                adapter.setItemClickListener(AccessoriesListFragment.this);
                recyclerView.setAdapter(adapter);
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                if (isAdded()) {
                    Toast.makeText(requireActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Collects the ids of the selected accessories and adds up their prices for the analytics
     * event. For example, two selected accessories priced 150.0 and 99.5 send both ids and log a
     * total of 249.5. With nothing selected, the request is still sent with an empty id list and
     * the total is 0.
     */
    private void placeShoppingCart() {
        List<Integer> accessoryIds = new ArrayList<>();
        // A one-element array is used because the lambda can only capture effectively final
        // locals, yet the running total must change inside it.
        double totalPriceCart[] = {0};
        accessoriesDataSource.forEach(selectedModel -> {
            if (selectedModel.isSelected()) {
                accessoryIds.add(selectedModel.getAccessoryModel().getId());
                totalPriceCart[0] += selectedModel.getAccessoryModel().getPrice();
            }
        });
        DataCartRequestModel model = new DataCartRequestModel(null, accessoryIds, ProductType.ITEM.getText());
        // Copied into a final local so the anonymous callback below can read the total.
        double finalTotalPriceCart = totalPriceCart[0];
        APIResponseCustomer.addCustomerCartItems(model, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel response) {
                // After a successful add, both modes reload the cart. In standalone mode
                // getCustomerCartCountItems also runs and refreshes the badge, and the two
                // requests are in flight at the same time.
                getShoppingCart();

                if (customerCart == null) {
                    getCustomerCartCountItems();
                }

                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (isAdded()) {
                    // The Firebase uid is passed as both the cart id and the user id of the event.
                    // The isAdded check is needed because logAddToCartEvent calls requireContext.
                    logAddToCartEvent(user.getUid(), user.getUid(), finalTotalPriceCart);
                }
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * In checkout mode only the cart's accessory items are replaced with the server's list;
     * albums, gift cards and the other products stay as they were stored. The order is then
     * recalculated with the current voucher code. In standalone mode the response is not read, and
     * the flow goes straight to the success alert.
     */
    private void getShoppingCart() {
        APIResponseCustomer.getCustomerCart(new GeneralResponseInterface<CustomerCartResponseModel<AlbumConfigurationModel>>() {
            @Override
            public void onSuccessResponse(CustomerCartResponseModel<AlbumConfigurationModel> response) {
                if (customerCart != null) {
                    customerCart.getCart().setItems(response.getCart().getItems());
                    calculateOrderWith(customerCart.getCost().getVoucherCode());
                } else {
                    completeCartOrder();
                }
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                if (isAdded()) {
                    Toast.makeText(requireActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Rebuilds a pricing request from every product group in the stored cart, using one list per
     * product type, and sends it with the given voucher code. The returned cost replaces the
     * cart's cost before the cart is handed back to the checkout host.
     */
    private void calculateOrderWith(String voucherCode) {
        loadingListener.onShowLoading();
        List<AlbumCalculateOrderRequestModel> albumCalculateOrderRequestModels = new ArrayList<>();
        for (ShoppingCartModel<AlbumConfigurationModel> albumModel : customerCart.getCart().getAlbums()) {

            // Each album sends its main configuration first and then every additional one. For
            // example, main id "A" and one additional id "B" produce
            // [{id:A,type:…},{id:B,type:…}].
            ArrayList<HashMap<String, String>> configurations = new ArrayList<>();
            HashMap<String, String> configModel = new HashMap<>();
            configModel.put("id", albumModel.getConfigurations().getId());
            configModel.put("type", albumModel.getConfigurations().getType());
            configurations.add(configModel);

            List<AdditionalAlbumConfigurationModel> additionalAlbumConfigurationModels = albumModel.getConfigurations().getConfigurations();
            additionalAlbumConfigurationModels.forEach(additionalAlbumConfigurationModel -> {
                HashMap<String, String> configModel2 = new HashMap<>();
                configModel2.put("id", additionalAlbumConfigurationModel.getId());
                configModel2.put("type", additionalAlbumConfigurationModel.getType());
                configurations.add(configModel2);
            });

            int quantity = albumModel.getQuantity();
            String maskCoverId = albumModel.getMaskCoverId();

            albumCalculateOrderRequestModels.add(new AlbumCalculateOrderRequestModel(
                    quantity,
                    configurations,
                    albumModel.getPredesignCoverId(),
                    maskCoverId
            ));
        }

        List<GiftCardCalculateOrderRequestModel> giftCardCalculateOrderRequestModels = new ArrayList<>();
        for (GiftCardModel giftCardModel : customerCart.getCart().getGiftcards()) {
            List<GiftCardConfigurationModel> giftCardConfigurationModels = giftCardModel.getConfigurations();
            giftCardCalculateOrderRequestModels.add(new GiftCardCalculateOrderRequestModel(
                    giftCardConfigurationModels
            ));
        }

        List<MagnetsCalculateOrderRequestModel> magnetsCalculateOrderRequestModels = new ArrayList<>();
        for (MagnetsProjectModel magnetsModel : customerCart.getCart().getMagnets()) {
            int quantity = magnetsModel.getQuantity();
            ArrayList<MagnetsProjectConfigurationModel> magnetsProjectConfigurationModels = magnetsModel.getConfigurations();
            magnetsCalculateOrderRequestModels.add(new MagnetsCalculateOrderRequestModel(
                    quantity,
                    magnetsProjectConfigurationModels
            ));
        }

        List<PicturesCalculateOrderRequestModel> picturesCalculateOrderRequestModels = new ArrayList<>();
        for (PicturesPlaceOrderRequestModel picturesModel : customerCart.getCart().getPictures()) {
            int quantity = picturesModel.getQuantity();
            // Only the number of photos is sent, as text; a pictures entry holding 3 photos sends
            // "3".
            String photos = String.format("%s", picturesModel.getPhoto().size());
            List<MagnetsProjectConfigurationModel> magnetsProjectConfigurationModels = picturesModel.getConfigurations();

            picturesCalculateOrderRequestModels.add(new PicturesCalculateOrderRequestModel(
                    quantity,
                    photos,
                    magnetsProjectConfigurationModels
            ));
        }

        List<AccessoryCalculateOrderRequestModel> accessoryCalculateOrderRequestModels = new ArrayList<>();
        // These items are the ones just copied from the server in getShoppingCart, so any
        // accessories added a moment earlier are included in the price.
        for (AccessoriesCartResponseModel accessoriesModel : customerCart.getCart().getItems()) {
            int quantity = accessoriesModel.getQuantity();
            int itemId = accessoriesModel.getItemId();

            accessoryCalculateOrderRequestModels.add(new AccessoryCalculateOrderRequestModel(
                    quantity,
                    itemId
            ));
        }

        List<OrnamentCalculateOrderRequestModel> ornamentCalculateOrderRequestModels = new ArrayList<>();
        // Ornaments are flattened the same way as albums: the main configuration first, followed
        // by each nested configuration.
        for (OrnamentsProjectModel ornamentsModels : customerCart.getCart().getOrnaments()) {

            ArrayList<HashMap<String, String>> configurations = new ArrayList<>();
            HashMap<String, String> configModel = new HashMap<>();
            configModel.put("id", ornamentsModels.getConfigurations().getId());
            configModel.put("type", ornamentsModels.getConfigurations().getType());
            configurations.add(configModel);

            List<OrnamentConfigurationModel> ornamentConfigurationModels = ornamentsModels.getConfigurations().getConfigurations();
            ornamentConfigurationModels.forEach(ornamentConfigurationModel -> {
                HashMap<String, String> configModel2 = new HashMap<>();
                configModel2.put("id", ornamentConfigurationModel.getId());
                configModel2.put("type", ornamentConfigurationModel.getType());
                configurations.add(configModel2);
            });

            int quantity = ornamentsModels.getQuantity();

            ornamentCalculateOrderRequestModels.add(new OrnamentCalculateOrderRequestModel(
                    quantity,
                    configurations
            ));
        }

        String checkoutBodyVoucherCode = voucherCode;
        // Pricing always uses the standard checkout option and the default address's country.
        String checkoutOption = "standard";
        String paymentIntentId = null;
        ProductItemsModel checkoutBodyProductModel = new ProductItemsModel(
                albumCalculateOrderRequestModels,
                giftCardCalculateOrderRequestModels,
                magnetsCalculateOrderRequestModels,
                picturesCalculateOrderRequestModels,
                accessoryCalculateOrderRequestModels,
                ornamentCalculateOrderRequestModels
        );
        // The country comes from the customer's default address stored in the cart. On success the
        // response replaces the cart cost, and completeCartOrder passes the cart to the checkout
        // host.
        APIResponseCheckout.calculateOrder(checkoutBodyVoucherCode, checkoutOption, customerCart.getCustomerInfo().getDefaultAddress().getCountry(), checkoutBodyProductModel, new GeneralResponseInterface<CalculateOrderResponseModel>() {
            @Override
            public void onSuccessResponse(CalculateOrderResponseModel response) {
                customerCart.setCost(response);
                completeCartOrder();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Only the badge count is updated on success. The loading indicator is hidden by
     * completeCartOrder, which the parallel getShoppingCart call reaches in standalone mode.
     */
    private void getCustomerCartCountItems() {
        APIResponseCustomer.getCustomerCartCountItems(new GeneralResponseInterface<ShoppingCartCountItemsResponseModel>() {
            @Override
            public void onSuccessResponse(ShoppingCartCountItemsResponseModel shoppingCartCountItemsResponseModel) {
                counterLitener.onCartCounterDidFinish(shoppingCartCountItemsResponseModel.getCount());
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                loadingListener.onHideLoading();
                if (isAdded()) {
                    Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends an add_to_cart event to Firebase Analytics with cart_id, user_id and price, and an
     * Adjust event whose revenue is the same price in MXN. It calls requireContext, so the
     * fragment must be attached when this runs.
     */
    public void logAddToCartEvent(String itemId, String itemName, double price) {
        Bundle bundle = new Bundle();
        bundle.putString("cartId", itemId);
        bundle.putString("userId", itemName);

        Bundle params = new Bundle();
        params.putString("cart_id", itemId);
        params.putString("user_id", itemName);
        params.putDouble("price", price);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        firebaseAnalytics.logEvent("add_to_cart", params);

        // OBJETO DE EVENTO
        AdjustEvent event = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");

        // REVENUE
        double revenue = price;
        String currency = "MXN";
        event.setRevenue(revenue, currency);

        Adjust.trackEvent(event);
    }

    /**
     * Ends every successful add flow by hiding the loading indicator. In checkout mode the updated
     * cart goes to the checkout host. In standalone mode the host shows a success alert whose
     * button callbacks do nothing.
     */
    private void completeCartOrder() {
        loadingListener.onHideLoading();
        if (customerCart != null) {
            listener.onCheckoutOverviewPlaceOrder(customerCart);
        } else {
            AlertDialogModel alertModel = new AlertDialogModel(
                    R.drawable.success_face,
                    "¡Yei!",
                    "¡Se agregó al carrito!",
                    R.color.colorSuccess,
                    "",
                    "",
                    true,
                    false
            );

            counterLitener.onShowAlertDialog(alertModel, new AlertDialogFragment.AlertDialogClickListener() {
                @Override
                public void onAlertDialogClickListener(View view) {
                    // DO NOTHING
                }

                @Override
                public void onSecondAlertDialogClickListener(View view) {
                    // DO NOTHING
                }
            });
        }
    }

    /**
     * Takes a raw CustomerCartResponseModel and stores it as the typed field. It must be called
     * before onCreateView to select checkout mode, and the stored object is changed in place later
     * by getShoppingCart and calculateOrderWith.
     */
    public void setCustomerCart(CustomerCartResponseModel customerCart) {
        this.customerCart = customerCart;
    }

    /**
     * Flips the selection flag of the tapped accessory in the shared list. The flag is only read
     * when the next cart request is built.
     */
    @Override
    public void OnItemClickListener(View view, int position) {
        accessoriesDataSource.get(position).setSelected(!accessoriesDataSource.get(position).isSelected());
    }

    /**
     * Adds the current selection to the cart for signed-in, non-anonymous users. Anonymous users
     * get the register dialog with this fragment as its listener.
     */
    @Override
    public void OnItemToWalletClickListener(View view, int position) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (Objects.nonNull(user)) {
            if (user.isAnonymous()) {
                counterLitener.onShowRegisterDialog(RegisterOption.CART, this);
            } else {
                loadingListener.onShowLoading();
                placeShoppingCart();
            }
        }
    }

    /**
     * Called from the description dialog. It does not read productId or quantity and adds whatever
     * is selected in the grid, without the anonymous-user check used by the other two entry
     * points.
     */
    @Override
    public void onInitClickListener(String productId, int quantity) {
        loadingListener.onShowLoading();
        placeShoppingCart();
    }

    /**
     * Opens registration and then returns to this fragment's host.
     */
    @Override
    public void onRegisterClickListener(View view) {
        startActivity(new Intent(requireActivity(), RegisterActivity.class));
    }

    @Override
    public void onLoginDialogClickListener(View view) {
        startActivity(new Intent(requireActivity(), LoginActivity.class));
    }

    /**
     * Implemented by the checkout host, which receives the cart with its cost recalculated.
     */
    public interface OnAccessoriesListFragmentListener {
        void onCheckoutOverviewPlaceOrder(CustomerCartResponseModel cartModel);
    }

    /**
     * Implemented by the hosts that show the cart badge, alerts and the register prompt.
     */
    public interface OnCartCounterLitener {
        void onCartCounterDidFinish(int counter);

        void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener listener);

        void onShowRegisterDialog(RegisterOption option, RegisterAlertDialogFragment.RegisterAlertDialogClickListener listener);
    }

    /**
     * Lets a host of another type provide the counter listener. onAttach overwrites this value for
     * MainActivity and AccessoriesActivity hosts but leaves it unchanged for any other host.
     */
    public void setCartCounterLitener(OnCartCounterLitener counterLitener) {
        this.counterLitener = counterLitener;
    }
}
