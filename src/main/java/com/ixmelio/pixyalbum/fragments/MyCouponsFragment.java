/*
 * Fetches the customer's coupons through APIResponseCustomer and shows them in a vertical
 * RecyclerView using CouponFragmentAdapter. The adapter shares dataSource, which a successful
 * response refills in place before the adapter is notified. The fetch starts in
 * onViewStateRestored, after onCreateView has built the adapter. The host MyCouponsActivity, cast
 * to LoadingListener in onAttach, shows and hides the loading indicator around each request.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MyCouponsActivity;
import com.ixmelio.pixyalbum.adapters.CouponFragmentAdapter;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.CouponItemModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsFragment extends Fragment {
    private static final String TAG = MyCouponsFragment.class.getName();
    /**
     * The instance made here is replaced in onCreate; the one created there is the list passed to
     * the adapter in onCreateView.
     */
    private ArrayList<CouponItemModel> dataSource = new ArrayList<>();
    private CouponFragmentAdapter adapter;
    /**
     * Only assigned for a MyCouponsActivity host, and getUserCoupons calls it directly, so the
     * fragment relies on that host.
     */
    private LoadingListener loadingListener;

    public static MyCouponsFragment newInstance() {
        MyCouponsFragment fragment = new MyCouponsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSource = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_coupons, container, false);

        // set up the RecyclerView
        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CouponFragmentAdapter(getActivity(), dataSource);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView each time the view is created, so the adapter exists before the
        // request and coupons reload whenever the view is rebuilt.
        super.onViewStateRestored(savedInstanceState);
        getUserCoupons();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MyCouponsActivity){
            loadingListener = (LoadingListener)context;
        }
    }

    private void getUserCoupons(){
        loadingListener.onShowLoading();
        APIResponseCustomer.getCustomerCoupons(new GeneralResponseInterface<List<CouponItemModel>>() {
            @Override
            public void onSuccessResponse(List<CouponItemModel> data) {
                // The list is only cleared once data arrives, so previous coupons stay visible
                // during the request and are kept if it fails.
                dataSource.clear();
                dataSource.addAll(data);
                adapter.notifyDataSetChanged();
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String error) {
                // The callback may run after the fragment has left its activity, so the toast is
                // skipped then, while loading is still hidden.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),error, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }
}
