/*
 * Lists the signed-in user's saved payment cards and lets them delete one after a confirmation
 * dialog. onCreate creates the card list, and onCreateView hands that same list to the adapter, so
 * loadUserCards only refills it and notifies the adapter. Each load or delete first gets a
 * Firebase user token through FirebaseTokenHelper, then sends a Retrofit request, with the host's
 * LoadingListener shown before and hidden on every response and failure path. A successful delete
 * triggers a fresh load. Presses on the create-card button are passed to the host through
 * ItemClickListener.
 */
package com.ixmelio.pixyalbum.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MyWalletActivity;
import com.ixmelio.pixyalbum.adapters.MyWalletFragmentAdapter;
import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.TokenizedCardModel;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.user.DeleteCardRequestModel;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyWalletFragment extends Fragment implements MyWalletFragmentAdapter.WalletClickListener {


    /**
     * Log tag built from the fully qualified class name.
     */
    private static final String TAG = MyWalletFragment.class.getName();
    private MyWalletFragmentAdapter adapter;
    /**
     * Backing list shared with the adapter; it is only assigned in onCreate, and later loads
     * change its contents so the adapter keeps seeing the same instance.
     */
    private ArrayList<TokenizedCardModel> dataSource;
    private ItemClickListener itemClickListener;
    /**
     * Holds the last confirmation dialog so the Cancel button listener can dismiss it.
     */
    private AlertDialog alertDialog;
    //Protocols
    private LoadingListener loadingListener;


    /**
     * Empty public constructor, which the framework needs to re-create the fragment.
     */
    public MyWalletFragment() {
    }

    public static MyWalletFragment newInstance() {
        MyWalletFragment fragment = new MyWalletFragment();

        return fragment;
    }

    /**
     * Implemented by the host so that card creation is handled outside this fragment.
     */
    public interface ItemClickListener {
        //If user click button to create card
        void createCardButtonPressListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreate runs before onCreateView, so the adapter never receives a
        // null list.
        this.dataSource = new ArrayList();
    }

    @Override
    public void onStart() {
        // onStart runs on every start, so coming back to this screen reloads the cards from the
        // server.
        super.onStart();
        //Load user cards after fragment starts
        this.loadUserCards();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title view belongs to the activity's layout, not this fragment's, so it is looked up
        // on the activity and null-checked.
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        if (configurationTextView != null) {
            configurationTextView.setVisibility(View.VISIBLE);
            configurationTextView.setText("Mis tarjetas");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_wallet, container, false);

        // Set up the recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps a reference to dataSource, so the in-place updates in loadUserCards
        // reach it.
        this.adapter = new MyWalletFragmentAdapter(getActivity(), this.dataSource);
        // Adapter row and button clicks come back through the WalletClickListener methods below.
        this.adapter.setClickListener(this);
        recyclerView.setAdapter(this.adapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A MyWalletActivity host is used as both listeners; the loading calls below use
        // loadingListener directly, so they need a host attached this way.
        if (context instanceof MyWalletActivity) {
            this.itemClickListener = (MyWalletActivity) context;
        }

        if (context instanceof MyWalletActivity) {
            this.loadingListener = (LoadingListener) context;
        }
    }

    /**
     * Lets a host set or replace the create-card listener instead of relying on onAttach.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Shows loading, gets a user token, then requests the cards; the response replaces the list or
     * shows an error toast.
     */
    private void loadUserCards() {
        this.loadingListener.onShowLoading();
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                GenericRequestModel model = new GenericRequestModel(token);
                //Retreive cards from backend
                RetrofitClient
                        .sharedInstance()
                        .getCustomerAPIService()
                        .getCustomerCards(model)
                        .enqueue(new Callback<GenericResponseModel<ArrayList<TokenizedCardModel>>>() {

                            @Override
                            public void onResponse(Call<GenericResponseModel<ArrayList<TokenizedCardModel>>> call, Response<GenericResponseModel<ArrayList<TokenizedCardModel>>> response) {
                                // The reply can arrive after the fragment is detached, and
                                // requireActivity and getString would throw then, so only the
                                // loading indicator is hidden.
                                if (!isAdded()) {
                                    loadingListener.onHideLoading();
                                    return;
                                }

                                // success with data replaces the list; success with null data
                                // keeps the old list and shows the generic error; otherwise the
                                // server message is shown, or the generic one when the body is
                                // null, as on a non-2xx reply.
                                if (response.body() != null && response.body().getSuccess()) {
                                    if (response.body().getData() != null) {
                                        Log.d(TAG, "onResponse loadUserCards: " + response.body().getData().size());
                                        // Clearing and refilling the same list, instead of
                                        // assigning a new one, keeps the adapter's reference
                                        // valid; notifyDataSetChanged then redraws every row.
                                        dataSource.clear();
                                        dataSource.addAll(response.body().getData());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(requireActivity(), getString(R.string.general_message_error), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    String message = response.body() != null ? response.body().getMessage() : getString(R.string.general_message_error);
                                    Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
                                    Log.d(TAG, "onResponse error message loadUserCards: " + message);
                                }
                                // Reached by all three branches, so loading is hidden once per
                                // successful reply.
                                loadingListener.onHideLoading();
                            }

                            @Override
                            public void onFailure(Call<GenericResponseModel<ArrayList<TokenizedCardModel>>> call, Throwable t) {

                                // A network failure is only logged; the current list stays as it
                                // was and no toast is shown.
                                Log.d(TAG, "onFailure loadUserCards: " + t.getLocalizedMessage());
                                loadingListener.onHideLoading();
                            }

                        });
            }
        });


    }


    /**
     * Same token-then-request pattern as loadUserCards, sending the card's token id with the user
     * token.
     */
    private void deleteCard(String cardTokenId) {
        this.loadingListener.onShowLoading();
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                DeleteCardRequestModel model = new DeleteCardRequestModel(token, cardTokenId);
                //Delete card from backend
                RetrofitClient
                        .sharedInstance()
                        .getCustomerAPIService()
                        .deleteCustomerCard(model)
                        .enqueue(new Callback<GenericResponseModel<GenericSuccesMessageResponseModel>>() {

                            @Override
                            public void onResponse(Call<GenericResponseModel<GenericSuccesMessageResponseModel>> call, Response<GenericResponseModel<GenericSuccesMessageResponseModel>> response) {
                                // Same detached-fragment guard as in loadUserCards.
                                if (!isAdded()) {
                                    loadingListener.onHideLoading();
                                    return;
                                }

                                if (response.body() != null && response.body().getSuccess()) {
                                    // On success the server's message is shown and the list is
                                    // fetched again instead of removing the row locally.
                                    if (response.body().getData() != null) {
                                        Log.d(TAG, "onResponse deleteUserCard: " + response.body().getData().getMessage());
                                        Toast.makeText(getActivity(), response.body().getData().getMessage(), Toast.LENGTH_SHORT).show();
                                        // Reload updated list of cards if success
                                        loadUserCards();
                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.general_message_error), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    //Show error if not succeeded
                                    String message = response.body() != null ? response.body().getMessage() : getString(R.string.general_message_error);
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    Log.d(TAG, "onResponse error message deleteUserCard: " + message);
                                }

                                loadingListener.onHideLoading();
                            }

                            @Override
                            public void onFailure(Call<GenericResponseModel<GenericSuccesMessageResponseModel>> call, Throwable t) {

                                // A failed delete is only logged; the list is left unchanged.
                                Log.d(TAG, "onFailure deleteUserCard: " + t.getLocalizedMessage());
                                loadingListener.onHideLoading();
                            }

                        });
            }
        });
    }


    /**
     * Public entry for the host to refresh the list, doing the same load as onStart.
     */
    public void reloadData() {
        this.loadUserCards();
    }


    /**
     * Forwards the adapter's create-card press to itemClickListener, which must have been set by
     * onAttach or setItemClickListener.
     */
    @Override
    public void createCardButtonListener() {
        // Call activity's button listener
        this.itemClickListener.createCardButtonPressListener();
    }

    @Override
    public void deleteCardListener(int position) {
        // The position comes from the adapter; a position outside dataSource makes get throw, and
        // the null check only skips null entries.
        final TokenizedCardModel tokenizedCardModel = this.dataSource.get(position);
        if (tokenizedCardModel != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Seguro que deseas borrar la tarjeta:");
            // Only the last four digits are shown, after a masked prefix.
            builder.setMessage("**** **** **** " + tokenizedCardModel.getLastFour());
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses the stored dialog; alertDialog is set before show, so it is the
                    // dialog that holds this button.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });

            builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming deletes the card by its token id; the card was captured when the
                    // dialog was built, so later list changes do not affect which card is deleted.
                    deleteCard(tokenizedCardModel.getTokenId());
                }
            });

            // Stored in the field before showing so the Cancel listener can reach it.
            alertDialog = builder.create();
            alertDialog.show();
        }


    }
}
