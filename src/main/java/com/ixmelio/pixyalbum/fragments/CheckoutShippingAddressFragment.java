/*
 * Shows the customer's shipping addresses as the checkout address step and passes the chosen one
 * on inside the cart model. The host must call setCustomerCart before the view is created, because
 * onCreateView reads the cart total at once. Addresses are fetched through APIResponseCustomer
 * each time view state is restored, and they refill dataSource, which the adapter shares. Item
 * clicks from CheckoutShippingAddressAdapter update selectedPosition and enable the next button.
 * That button sets the default address and notifies the host, after a confirmation dialog when an
 * address outside Mexico meets a cart holding other products. onResume adjusts the host's toolbar.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.adapters.CheckoutShippingAddressAdapter;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AddressModel;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.ArrayList;

public class CheckoutShippingAddressFragment extends Fragment implements CheckoutShippingAddressAdapter.OnShippingAddressClickListener {

    private static final String TAG = CheckoutShippingAddressFragment.class.getName();

    /* COMPONENTS */
    private ArrayList<AddressModel> dataSource;
    private CheckoutShippingAddressAdapter adapter;
    /**
     * Taken from the host in onAttach when it is CheckoutActivity, or set through
     * setCheckoutShippingAddressListener; it receives the chosen cart, new-address requests and
     * dialog requests.
     */
    private OnCheckoutShippingAddressListener checkoutShippingAddressListener;
    /* LISTENERS */
    private LoadingListener loadingListener;

    /* DATA MEMBERS */
    private int selectedPosition;
    /**
     * Kept as a field so that shippingAddressItemClick can enable it after the view is built.
     */
    private Button nextButton;


    /**
     * Must be set before onCreateView, which reads its total. The chosen address is written into
     * it before it is handed back to the host.
     */
    CustomerCartResponseModel customerCart;


    public static CheckoutShippingAddressFragment newInstance() {
        CheckoutShippingAddressFragment fragment = new CheckoutShippingAddressFragment();
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Listeners are taken from the host only when it is CheckoutActivity; the address listener
        // can also be set through its setter.
        if (context instanceof CheckoutActivity) {
            this.checkoutShippingAddressListener = (OnCheckoutShippingAddressListener) context;
        }

        if (context instanceof CheckoutActivity) {
            this.loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataSource = new ArrayList<AddressModel>();
        // -1 means no address is chosen. The next button keeps the state the layout gives it until
        // a position of 0 or more arrives.
        selectedPosition = -1;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The header and title views are looked up in the host activity and changed only when
        // found. The back and close buttons are expected to exist in the host layout.
        ImageView headerImageView = requireActivity().findViewById(R.id.headerImageView);
        if (headerImageView != null) {
            headerImageView.setVisibility(View.GONE);
        }

        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        if (configurationTextView != null) {
            configurationTextView.setVisibility(View.VISIBLE);
            configurationTextView.setText("Dirección de entrega");
        }

        ImageButton buttonBack = requireActivity().findViewById(R.id.toolbar_button_back);
        buttonBack.setVisibility(View.VISIBLE);

        ImageButton buttonClose = requireActivity().findViewById(R.id.toolbar_button_close);
        buttonClose.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout_shipping_address, container, false);

        RecyclerView addressesRecyclerView = (RecyclerView) view.findViewById(R.id.adresses_recyclerView);
        addressesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shares the same dataSource list, so later changes show after
        // notifyDataSetChanged. It also receives the current selectedPosition as its starting
        // selection.
        adapter = new CheckoutShippingAddressAdapter(dataSource, getActivity(), selectedPosition);

        adapter.setAddressClickListener(this);


        addressesRecyclerView.setAdapter(adapter);

        TextView priceTextView = view.findViewById(R.id.priceTextView);
        // Formats the cart total with the shared number formatter from AppSingleton.
        priceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(customerCart.getCost().getTotal()));

        nextButton = (Button) view.findViewById(R.id.nextButton);
        // Re-enables the button when a selection survives view re-creation, since selectedPosition
        // lives on the fragment rather than on the view.
        if (selectedPosition >= 0) {
            nextButton.setEnabled(true);
        }

        nextButton.setOnClickListener(v -> {

            // Guards against no selection and against an index left over from an earlier, longer
            // address list.
            if (selectedPosition < 0 || selectedPosition >= dataSource.size()) {
                return;
            }

            // Addresses whose country code is MEX go straight to the host; others are checked
            // against the cart contents.
            if (dataSource.get(selectedPosition).getCountry().getCode().equals("MEX")) {
                customerCart.getCustomerInfo().setDefaultAddress(dataSource.get(selectedPosition));
                checkoutShippingAddressListener.onCheckoutShippingAddressSelected(customerCart);
            }
            else { // La dirección seleccionada no está en México

                // The address is accepted without asking only when magnets, ornaments, pictures
                // and items are all empty. Any one non-empty list brings up the dialog.
                if (customerCart.getCart().getMagnets().isEmpty() &&
                        customerCart.getCart().getOrnaments().isEmpty() &&
                        customerCart.getCart().getPictures().isEmpty() &&
                        customerCart.getCart().getItems().isEmpty()) { // El carrito sólo contiene fotolibros

                    customerCart.getCustomerInfo().setDefaultAddress(dataSource.get(selectedPosition));
                    checkoutShippingAddressListener.onCheckoutShippingAddressSelected(customerCart);

                }
                else { // El carrito contiene otros productos además de fotolibros

                    // The first button confirms and continues. The second has an empty handler,
                    // which leaves the user on this screen to pick another address.
                    AlertDialogModel alertDialogModel = new AlertDialogModel(R.drawable.disable_face, "¡Productos NO Disponibles!",
                            "Por ahora, sólo enviamos Fotolibros a EE.UU. Si continúas, los demás productos se eliminarán de este pago, " +
                            "pero permanecerán en tu carrito para después.", R.color.colorError, "Avanzar al checkout", "Elegir otra dirección", true, false);

                    checkoutShippingAddressListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClickListener(View v) {

                            // selectedPosition is read when the button is pressed, not when the
                            // dialog was built.
                            customerCart.getCustomerInfo().setDefaultAddress(dataSource.get(selectedPosition));

                            checkoutShippingAddressListener.onCheckoutShippingAddressSelected(customerCart);
                        }

                        @Override
                        public void onSecondAlertDialogClickListener(View v) {

                        }
                    });
                }
            }
        });

        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs on every view creation after onCreateView, so the adapter already exists when the
        // response arrives.
        getCustomerAddresses();
    }

    private void getCustomerAddresses() {
        loadingListener.onShowLoading();
        // The list is cleared and the adapter notified only on success.
        APIResponseCustomer.getCustomerAddresses(new GeneralResponseInterface<ArrayList<AddressModel>>() {

            @Override
            public void onSuccessResponse(ArrayList<AddressModel> addressModels) {
                dataSource.clear();
                dataSource.addAll(addressModels);
                loadingListener.onHideLoading();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailureResponse(String erroMessage) {
                // The fragment may be detached by the time the error arrives, so the toast needs
                // an activity; loading is hidden in both cases.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), erroMessage, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    @Override
    public void shippingAddressItemClick(int position) {
        // Only the position is stored here. A negative position is stored but does not enable the
        // button.
        if (position != selectedPosition) { // Un ítem diferente al seleccionado actualmente fué seleccionado.
            selectedPosition = position;
        }

        if (selectedPosition >= 0) {
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void addShippingAddressButtonClick(AddressModel addressModel) {
        // Forwards the adapter's model to the host, which handles adding the address.
        checkoutShippingAddressListener.onCreateNewShippingAddressButtonPress(addressModel);
    }

    public void setCheckoutShippingAddressListener(OnCheckoutShippingAddressListener checkoutShippingAddressListener) {
        this.checkoutShippingAddressListener = checkoutShippingAddressListener;
    }

    /**
     * Takes a typed cart model and stores it in a field declared without its type argument.
     */
    public void setCustomerCart(CustomerCartResponseModel<AlbumConfigurationModel> customerCart) {
        this.customerCart = customerCart;
    }

    /**
     * Implemented by the host activity to move on with the chosen cart, open the new-address flow
     * and display alert dialogs for this step.
     */
    public interface OnCheckoutShippingAddressListener {
        void onCheckoutShippingAddressSelected(CustomerCartResponseModel<AlbumConfigurationModel> customerCart);
        void onCreateNewShippingAddressButtonPress(AddressModel addressModel);
        void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener listener);
    }
}
