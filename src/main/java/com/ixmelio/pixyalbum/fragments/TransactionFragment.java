/*
 * Lists the customer's wallet transactions in a vertical list, fetching them again each time the
 * screen resumes. onResume adjusts the host's toolbar views and calls getTransactions, which shows
 * the loading indicator, obtains a user token from FirebaseTokenHelper and sends it in a Retrofit
 * request. The response callback replaces the contents of dataSource, refreshes the adapter built
 * in onCreateView and shows or hides an empty-list message. The loading listener comes from
 * onAttach when the host is CheckoutActivity or ReferralActivity, and each response path hides it
 * again.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixmelio.pixyalbum.activities.ReferralActivity;
import com.ixmelio.pixyalbum.adapters.TransactionFragmentAdapter;
import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.TransactionModel;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple [Fragment] subclass.
 * Use the [TransactionFragment.newInstance]
 * factory method to create an instance of this fragment.
 */

public class TransactionFragment extends Fragment {
    private static final String TAG = TransactionFragment.class.getCanonicalName();



    /**
     * Made visible only when the server returns an empty transaction list.
     */
    private TextView noItemMessageTextView;

    private LoadingListener loadingListener;
    /**
     * Created once with the fragment and refilled by each fetch; the adapter is built over this
     * list in onCreateView.
     */
    private final ArrayList<TransactionModel> dataSource = new ArrayList<>();
    private TransactionFragmentAdapter adapter;

    public TransactionFragment() { }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TransactionFragment.
     */
    public static TransactionFragment newInstance() {
        return new TransactionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View view = inflater.inflate(R.layout.fragment_transaction, container, false);

        //Views
        noItemMessageTextView = view.findViewById(R.id.noItemsMessageTextView);

        // Default vertical layout, one transaction per row.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = view.findViewById(R.id.transactionsRecyclerView);
        recyclerView.setLayoutManager(manager);

        adapter = new TransactionFragmentAdapter(getActivity(), dataSource);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);

        // Other hosts leave loadingListener null, while getTransactions calls it unconditionally.
        if (context instanceof CheckoutActivity ||
                context instanceof ReferralActivity)
        {
            loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Toolbar
        ImageView headerImageView = requireActivity().findViewById(R.id.headerImageView);
        // The header image and title may be missing from the host layout, hence the null checks;
        // the back and close buttons are used without checks, so the host layout must contain
        // them.
        if (headerImageView != null)
        {
            headerImageView.setVisibility(View.VISIBLE);
        }

        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        if (configurationTextView != null)
        {
            configurationTextView.setVisibility(View.GONE);
        }

        ImageButton backImageButton = requireActivity().findViewById(R.id.toolbar_button_back);
        backImageButton.setVisibility(View.VISIBLE);

        ImageButton closeButton = requireActivity().findViewById(R.id.toolbar_button_close);
        closeButton.setVisibility(View.GONE);

        // Fetch transactions
        getTransactions();
    }

    // MARK: - Fetch

    private void getTransactions()
    {
        // Shown before the token request and hidden on every response or failure path below.
        loadingListener.onShowLoading();
        // The token arrives asynchronously; the transactions request is built only once it is
        // available.
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                GenericRequestModel requestModel = new GenericRequestModel(token);
                RetrofitClient.sharedInstance().getCustomerAPIService().getCustomerWalletTransactions(requestModel)
                        .enqueue(new Callback<GenericResponseModel<ArrayList<TransactionModel>>>() {
                            @Override
                            public void onResponse(Call<GenericResponseModel<ArrayList<TransactionModel>>> call,
                                                   Response<GenericResponseModel<ArrayList<TransactionModel>>> response) {
                                // getString below needs the screen, which the user may have left.
                                if (!isAdded()) {
                                    // The indicator is hidden even when the fragment is detached,
                                    // so the host does not keep showing it.
                                    loadingListener.onHideLoading();
                                    return;
                                }
                                // Success requires a parsed body whose success flag is true;
                                // anything else goes to the error branch.
                                if (response.body() != null && response.body().getSuccess())
                                {
                                    // A successful reply without data leaves the current list
                                    // unchanged and shows the generic error.
                                    if (response.body().getData() != null)
                                    {
                                        Log.d(TAG,"onResponse transactions: " + response.body().getData());
                                        dataSource.clear();
                                        // For example, an empty list shows the no-items message,
                                        // while a list of three hides it and the adapter shows
                                        // three rows.
                                        if (response.body().getData().size() == 0)
                                        {
                                            noItemMessageTextView.setVisibility(View.VISIBLE);
                                        }
                                        else
                                        {
                                            noItemMessageTextView.setVisibility(View.GONE);
                                        }
                                        dataSource.addAll(response.body().getData());
                                        adapter.notifyDataSetChanged();
                                    }
                                    else
                                    {
                                        Toast.makeText(getActivity(), getString(R.string.general_message_error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else
                                {
                                    // A body that reports failure supplies the server message; a
                                    // missing body, as Retrofit returns for non-2xx replies, falls
                                    // back to the generic error string.
                                    String message = response.body() != null ? response.body().getMessage() : getString(R.string.general_message_error);
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    Log.d(TAG,"onResponse error message transactions: " + message);
                                }
                                loadingListener.onHideLoading();
                            }

                            @Override
                            public void onFailure(Call<GenericResponseModel<ArrayList<TransactionModel>>> call, Throwable t) {
                                // Network failures are only logged; no toast is shown and the list
                                // keeps its previous contents.
                                Log.d(TAG,"onFailure transactions: " + t.getLocalizedMessage());
                                loadingListener.onHideLoading();
                            }
                        });
            }
        });
    }
}
