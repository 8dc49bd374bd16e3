/*
 * Builds the album selection step of checkout. onCreate takes the albums handed over through
 * AlbumDataSingleton and the print-date, configuration and price values from the arguments bundle,
 * wraps each album in an OrderAlbumModel with quantity 1, and feeds the rows to
 * CheckoutSelectAlbumsAdapter. Pressing the add-to-cart button or tapping an album item sends a
 * cart request through APIResponseCustomer. On success it logs an add_to_cart event to Firebase
 * Analytics and Adjust, hides the loading indicator and asks the host to show a success dialog.
 * The loading and dialog callbacks come from the host in onAttach, so they must be in place before
 * any request runs.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.adapters.CheckoutSelectAlbumsAdapter;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.CheckoutAlbumModel;
import com.ixmelio.pixyalbum.models.OrderAlbumModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.products.DataCartRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;

import java.util.ArrayList;

public class CheckoutSelectAlbumsFragment extends Fragment implements View.OnClickListener, CheckoutSelectAlbumsAdapter.OnItemClickListener {

    /* CHECKOUT BUNDLE KEYS */
    public static final String PRINT_DATES = "print_dates";
    public static final String HARD_COVER = "hard_cover";
    public static final String CONFIGURATIONS = "configurations";
    /**
     * PRICE holds a double that becomes the unit price of every album row built in onCreate.
     */
    public static final String PRICE = "price";

    private static final String TAG = CheckoutSelectAlbumsFragment.class.getName();

    /**
     * Filled by setSelectedAlbums, which appends the currently selected rows on each add-to-cart
     * press without clearing earlier entries, so the list grows across presses.
     */
    ArrayList<OrderAlbumModel> selectedAlbums = new ArrayList<>();

    /* COMPONENTS */
    private ArrayList<OrderAlbumModel> dataSource;
    private CheckoutSelectAlbumsAdapter adapter;
    /**
     * Set in onAttach when the host is CheckoutActivity, or through
     * setCheckoutSelectAlbumListener; completeCartOrder calls it to show the success dialog.
     */
    private OnCheckoutSelectAlbumListener checkoutSelectAlbumListener;


    /* BUNDLE VALUES */
    private ArrayList<CheckoutAlbumModel> albums;
    /**
     * Copied into every OrderAlbumModel built in onCreate, together with configurations and price,
     * so all rows start with the same values.
     */
    private boolean printDates;
    /**
     * Not null once onCreate has read the arguments, because a fresh AlbumConfigurationModel
     * replaces a missing parcelable.
     */
    private AlbumConfigurationModel configurations;
    private double price;

    /* LISTENERS */
    private LoadingListener loadingListener;

    private TextView warningMessageTextView;
    private ImageView arrowIndicatorImageView;

    /**
     * Root handed to TransitionManager so that the slide animation is scoped to this container.
     */
    private ViewGroup sceneConstainer;

    /**
     * Sets no arguments, so the caller must call setArguments with the checkout keys; otherwise
     * onCreate finishes the host activity.
     */
    public static CheckoutSelectAlbumsFragment newInstance() {
        CheckoutSelectAlbumsFragment fragment = new CheckoutSelectAlbumsFragment();
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Both listeners are taken from the host only when it is CheckoutActivity. For any other
        // host they stay null, unless checkoutSelectAlbumListener is set through its setter.
        if (context instanceof CheckoutActivity) {
            this.checkoutSelectAlbumListener = (OnCheckoutSelectAlbumListener) context;
        }

        if (context instanceof CheckoutActivity) {
            this.loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataSource = new ArrayList<OrderAlbumModel>();
        albums = new ArrayList<>();

        // Arguments are required: without them the activity is finished, although onCreate still
        // runs to its end.
        Bundle checkoutBundle = getArguments();
        if (checkoutBundle != null) {

            // Albums travel through the singleton rather than the bundle. After a non-empty read
            // the singleton is reset to null, so a later screen does not pick up the same list. An
            // empty or null list finishes the activity.
            albums = AlbumDataSingleton.getInstance().getCheckoutAlbums();
            printDates = checkoutBundle.getBoolean(PRINT_DATES);
            configurations = (checkoutBundle.getParcelable(CONFIGURATIONS) != null) ? ((AlbumConfigurationModel) checkoutBundle.getParcelable(CONFIGURATIONS)) : new AlbumConfigurationModel();
            price = checkoutBundle.getDouble(PRICE);

            if (albums != null && !albums.isEmpty()) {
                AlbumDataSingleton.getInstance().setCheckoutAlbums(null);
            }
            else {
                requireActivity().finish();
            }
        }
        else {
            requireActivity().finish();
        }

        // When the singleton returned null the adapter stays null, and onCreateView sets that null
        // adapter on the RecyclerView. With three albums, for example, dataSource gets three rows,
        // each with quantity 1 and the same price.
        if (albums != null) {

            for (int i = 0; i < albums.size(); i++) {
                OrderAlbumModel albumModel  = new OrderAlbumModel(albums.get(i), printDates, configurations, price ,1);
                dataSource.add(albumModel);
            }

            adapter = new CheckoutSelectAlbumsAdapter(getActivity(), dataSource);
            adapter.setItemClickListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout_select_albums, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        Button buttonAddToShoppingCart = (Button) view.findViewById(R.id.add_to_shopping_cart_button);
        Button warningMessageButton = (Button) view.findViewById(R.id.warningMessageButton);

        warningMessageTextView = (TextView) view.findViewById(R.id.warningMessageTextView);
        arrowIndicatorImageView = (ImageView) view.findViewById(R.id.arrowIndicatorImageView);

        sceneConstainer = (ViewGroup) view.findViewById(R.id.sceneContainer);

        // Setting the adapter
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        buttonAddToShoppingCart.setOnClickListener(this);

        warningMessageButton.setOnClickListener(this);

        // configureView toggles rather than sets, so this first call flips whatever visibility the
        // layout gives the warning text.
        configureView();

        return view;
    }

    @Override
    public void onClick(View v) {
        // Add to cart first collects the selected rows into selectedAlbums and then sends the cart
        // request; the warning button only toggles the message.
        switch (v.getId()) {
            case R.id.add_to_shopping_cart_button:

                setSelectedAlbums();

                placeShoppingCart();

                break;

            case R.id.warningMessageButton:
                configureView();
                break;
        }
    }

    @Override
    public void onAlbumItemClick(int position) {
        // Tapping an album item sends the cart request directly, without collecting selectedAlbums
        // first; the position is not used.
        placeShoppingCart();
    }

    private void configureView() {
        // A visible warning is hidden at once, with no animation, and the arrow points down. A
        // hidden one slides in from the top over 250 ms, the animation limited to the warning
        // text, and the arrow points up.
        if (warningMessageTextView.getVisibility() == View.VISIBLE) {
            warningMessageTextView.setVisibility(View.GONE);
            arrowIndicatorImageView.setImageResource(R.mipmap.arrow_down_white);
        }
        else {
            Slide transition = new Slide(Gravity.TOP);
            transition.setDuration(250);
            transition.addTarget(warningMessageTextView);

            TransitionManager.beginDelayedTransition(sceneConstainer, transition);
            warningMessageTextView.setVisibility(View.VISIBLE);
            arrowIndicatorImageView.setImageResource(R.mipmap.arrow_up_white);
        }
    }

    /**
     * Shows the loading indicator, then posts a DataCartRequestModel built from null, an empty
     * integer list and the ALBUM product type text. The indicator is hidden on failure here, and
     * on success inside completeCartOrder.
     */
    private void placeShoppingCart() {

        loadingListener.onShowLoading();

        ArrayList<Integer> studies = new ArrayList<>();

        DataCartRequestModel dataCartRequestModel;
        dataCartRequestModel = new DataCartRequestModel(null, studies, ProductType.ALBUM.getText());
        APIResponseCustomer.addCustomerCartItems(dataCartRequestModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel model) {

                // The signed-in user's id is passed as both the cart id and the user id, with a
                // price of 0.0.
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                logAddToCartEvent(firebaseUser.getUid(),firebaseUser.getUid(),0.0);
                completeCartOrder();
            }

            @Override
            public void onFailureResponse(String ErrorMessage) {
                // The fragment may already be detached when the response arrives, so the toast is
                // skipped when there is no activity; the loading indicator is hidden either way.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),ErrorMessage,Toast.LENGTH_LONG).show();
                }
                CheckoutSelectAlbumsFragment.this.loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Counts the rows whose isSelected is true; an empty dataSource gives 0.
     */
    private int getNumberOfSelectedAlbums() {
        int selectedAlbums = 0;

        for (OrderAlbumModel model : dataSource) {
            if (model.isSelected()) {
                selectedAlbums++;
            }
        }

        return selectedAlbums;
    }

    private void setSelectedAlbums(){
        for (OrderAlbumModel model : dataSource) {
            if (model.isSelected()) {
                selectedAlbums.add(model);
            }
        }
    }

    /**
     * The first argument is logged under cart_id and the second under user_id in the Firebase
     * event. The price goes both to that event and to the Adjust revenue, in MXN. The Firebase
     * event is sent only while the fragment has a context, but the Adjust event is tracked in
     * every case.
     */
    public void logAddToCartEvent(String currency, String value, double price) {

        Bundle params = new Bundle();
        params.putString("cartId", currency);
        params.putString("userId", value);

        // Creamos un objeto Bundle con los datos del evento
        Bundle eventData = new Bundle();
        eventData.putString("cart_id", currency);
        eventData.putString("user_id", value);
        eventData.putDouble("price", price);

        // Obtener instancia de Firebase Analytics
        Context context = getContext();
        if (context != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent("add_to_cart", eventData);
        }

        //Adjust
        String token = "YOUR_ADJUST_EVENT_TOKEN";
        AdjustEvent adjustEvent = new AdjustEvent(token);
        adjustEvent.setRevenue(price, "MXN");
        Adjust.trackEvent(adjustEvent);

    }

    /*
     * Oculta la carga y muestra el aviso de que se agregó al carrito
     */
    private void completeCartOrder() {
        loadingListener.onHideLoading();

        // The dialog has a success icon, a title and a message, empty button texts and both flags
        // false. Both click callbacks are empty, so dismissing the dialog triggers nothing further
        // here.
        AlertDialogModel alertDialogModel = new AlertDialogModel(R.drawable.success_face, "¡Yei!", "¡Se agregó al carrito!", R.color.colorSuccess, "", "", false, false);
        checkoutSelectAlbumListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
            @Override
            public void onAlertDialogClickListener(View v) {

            }

            @Override
            public void onSecondAlertDialogClickListener(View v) {

            }
        });
    }

    /**
     * Lets a host that is not CheckoutActivity receive the dialog callback; onAttach replaces it
     * when the host is CheckoutActivity.
     */
    public void setCheckoutSelectAlbumListener(OnCheckoutSelectAlbumListener checkoutSelectAlbumListener) {
        this.checkoutSelectAlbumListener = checkoutSelectAlbumListener;
    }

    /**
     * Implemented by the host to display the dialog described by the model and to route its button
     * clicks to the given listener.
     */
    public interface OnCheckoutSelectAlbumListener {
        void onShowAlertDialog(AlertDialogModel model, AlertDialogFragment.AlertDialogClickListener listener);
    }
}
