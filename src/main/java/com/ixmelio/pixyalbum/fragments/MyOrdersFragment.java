/*
 * Shows the signed-in customer's orders in a vertical list and passes the id of a tapped order to
 * the host. When the host is a MyOrdersActivity, onAttach takes it as both the click receiver and
 * the loading-indicator controller. onCreateView hands the shared dataSource list to the adapter.
 * Each time view state is restored, the orders are fetched again and the response replaces the
 * list contents in place, so the adapter only needs a notify. A tap maps the adapter position back
 * into dataSource to find the order id.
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
import com.ixmelio.pixyalbum.adapters.MyOrdersFragmentAdapter;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.OrderItemModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import java.util.ArrayList;

public class MyOrdersFragment extends Fragment implements MyOrdersFragmentAdapter.ItemCLickListener {
    private static final String TAG = MyOrdersFragment.class.getCanonicalName();
    private WalletItemClickListener walletItemClickListener;
    private MyOrdersFragmentAdapter adapter;
    private LoadingListener loadingListener;
    /**
     * The adapter is given this same list instance in onCreateView, so once the view exists it
     * must be changed in place rather than reassigned.
     */
    private ArrayList<OrderItemModel> dataSource = new ArrayList<>();

    public MyOrdersFragment() {
    }

    public static MyOrdersFragment newInstance() {
        return new MyOrdersFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both listeners are taken from the host only when it is a MyOrdersActivity, which must
        // implement WalletItemClickListener and LoadingListener or these casts throw
        // ClassCastException.
        if (context instanceof MyOrdersActivity) {
            this.walletItemClickListener = (WalletItemClickListener) context;
        }
        if (context instanceof MyOrdersActivity) {
            this.loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView builds the adapter, so the adapter and the fragment end up
        // holding this new instance.
        dataSource = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_orders, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyOrdersFragmentAdapter(getActivity(), dataSource);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after every view creation, including a return from the back stack, so orders
        // are fetched again each time. It needs loadingListener to have been set in onAttach.
        getUserOrders();
    }

    private void getUserOrders() {
        loadingListener.onShowLoading();
        APIResponseCustomer.getCustomerOrdes(new GeneralResponseInterface<ArrayList<OrderItemModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<OrderItemModel> data) {
                // Clear followed by addAll keeps the list object the adapter holds, and
                // notifyDataSetChanged then redraws every row.
                dataSource.clear();
                dataSource.addAll(data);
                adapter.notifyDataSetChanged();
                loadingListener.onHideLoading();

            }

            @Override
            public void onFailureResponse(String message) {
                // The fragment may be detached when the response arrives, so the toast is shown
                // only while an activity is present.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Lets a caller replace the listener that onAttach set from the host.
     */
    public void setWalletItemClickListener(WalletItemClickListener walletItemClickListener) {
        this.walletItemClickListener = walletItemClickListener;
    }

    @Override
    public void OnItemClickListener(View view, int position) {
        // The position comes from the adapter, which indexes this same dataSource list.
        OrderItemModel orderItemModel = dataSource.get(position);
        walletItemClickListener.onWalletItemClickListener(orderItemModel.getId());
    }

    public interface WalletItemClickListener {
        void onWalletItemClickListener(String orderItemModelId);
    }
}
