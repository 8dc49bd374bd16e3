/*
 * Lists the products of one order. When the view state is restored, it reads the order id from the
 * arguments, loads the gift card designs into the shared AppSingleton, and only then requests the
 * order's products. The products are handed to an OrderProductsAdapter on a vertical RecyclerView.
 * The host's loading indicator is shown once before the design request and hidden by whichever
 * callback ends the chain. A missing id pops the screen without any request.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MyOrdersActivity;
import com.ixmelio.pixyalbum.adapters.OrderProductsAdapter;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardDesignModel;
import com.ixmelio.pixyalbum.models.api.user.OrderDetailProductsResponseModel;
import com.ixmelio.pixyalbum.models.api.user.OrderDetailRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.services.APIResponseGiftCards;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.List;

public class MyOrderProductsFragment extends Fragment {

    private static final String TAG = "MyOrderProductsFragment";

    private RecyclerView recyclerView;

    private OrderProductsAdapter adapter;

    private LoadingListener loadingListener;

    public static MyOrderProductsFragment newInstance(Bundle bundle) {
        MyOrderProductsFragment fragment = new MyOrderProductsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order_products, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        // A LinearLayoutManager lays out the rows as a single vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The loading listener is taken only from a MyOrdersActivity host.
        if (context instanceof MyOrdersActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    /**
     * Runs each time the view is recreated, so each recreation starts the whole
     * design-then-products chain again; the id is read under the detail screen's key.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (getArguments() != null) {
            String orderId = getArguments().getString(MyOrderDetailFragment.ORDER_MODEL_KEY);
            if (orderId != null) {
                getGiftCardDesigns(orderId);
            } else {
                getParentFragmentManager().popBackStack();
            }
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Does not show the indicator itself; it relies on getGiftCardDesigns having shown it, and
     * each path here hides it exactly once.
     */
    private void getCustomerOrderProducts(String orderId) {
        APIResponseCustomer.getCustomerOrderProducts(new OrderDetailRequestModel(null, orderId),
                new GeneralResponseInterface<OrderDetailProductsResponseModel>() {
                    @Override
                    public void onSuccessResponse(OrderDetailProductsResponseModel response) {
                        if (!isAdded()) {
                            loadingListener.onHideLoading();
                            return;
                        }
                        // A new adapter is built from the whole reply on each success, replacing
                        // any earlier one.
                        adapter = new OrderProductsAdapter(requireActivity(), response);
                        recyclerView.setAdapter(adapter);
                        loadingListener.onHideLoading();
                    }

                    @Override
                    public void onFailureResponse(String message) {
                        if (getActivity() != null) {
                            Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show();
                        }
                        loadingListener.onHideLoading();
                    }
                });
    }

    /**
     * The design list is stored in the singleton before the products request starts, so products
     * load only after designs succeed; a design failure shows the message and ends the chain
     * without requesting products.
     */
    private void getGiftCardDesigns(String orderId) {
        loadingListener.onShowLoading();
        APIResponseGiftCards.getGiftCardsDesigns(new GeneralResponseInterface<List<GiftCardDesignModel>>() {
            @Override
            public void onSuccessResponse(List<GiftCardDesignModel> responseList) {
                AppSingleton.getInstance().setGiftCardDesigns(responseList);
                getCustomerOrderProducts(orderId);
            }

            @Override
            public void onFailureResponse(String message) {
                if (getActivity() != null) {
                    Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }
}
