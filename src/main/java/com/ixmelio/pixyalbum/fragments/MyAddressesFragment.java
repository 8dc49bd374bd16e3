/*
 * Lists the customer's saved addresses fetched through APIResponseCustomer and lets the user edit,
 * delete or mark one as the default. Tapping a row's options opens a menu dialog; delete and
 * set-default open a confirmation dialog that routes by a type code, while edit goes straight to
 * the host's ClickListener. The host MyAddressesActivity supplies both ClickListener and
 * LoadingListener in onAttach; each request shows loading first and hides it in its callbacks, and
 * a successful delete re-fetches the whole list. The fetch starts in onViewStateRestored, after
 * onCreateView has built the adapter that shares dataSource.
 */
package com.ixmelio.pixyalbum.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MyAddressesActivity;
import com.ixmelio.pixyalbum.adapters.MyAddressesFragmentAdapter;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AddressModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.user.AddressIdRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import java.util.ArrayList;

public class MyAddressesFragment extends Fragment implements MyAddressesFragmentAdapter.ItemClickListener{

    private static final String TAG = MyAddressesFragment.class.getName();
    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled in place
     * followed by a notify, never replaced after the view exists.
     */
    private ArrayList<AddressModel> dataSource;
    /**
     * Assigned in onAttach when the host is MyAddressesActivity, or later through
     * setClickListener; used by the edit button and the add-address callback.
     */
    private ClickListener clickListener;
    /**
     * Only assigned in onAttach for a MyAddressesActivity host, yet every request calls it
     * directly, so the fragment depends on being attached to that activity.
     */
    private LoadingListener loadingListener;
    private MyAddressesFragmentAdapter adapter;
    /**
     * Holds the most recently created dialog; button handlers dismiss through this field, so each
     * new dialog overwrites the reference to the previous one.
     */
    private AlertDialog alertDialog;

    public static MyAddressesFragment newInstance() {
        MyAddressesFragment fragment = new MyAddressesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSource = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        // Both casts depend on MyAddressesActivity implementing ClickListener and LoadingListener.
        super.onAttach(context);
        if (context instanceof MyAddressesActivity){
            clickListener = (MyAddressesFragment.ClickListener)context;
        }
        if (context instanceof MyAddressesActivity){
            loadingListener = (LoadingListener)context;
        }
    }

    @Override
    public void onResume() {
        // Sets the host's shared title view on every resume, so returning to this fragment
        // restores its title.
        super.onResume();

        TextView textView = (TextView)requireActivity().findViewById(R.id.configurationTextView);
        if (textView != null){
            textView.setVisibility(View.VISIBLE);
            textView.setText("Mis direcciones");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_addresses, container, false);
        // set up the RecyclerView
        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MyAddressesFragmentAdapter(getActivity(), dataSource);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);


        getCustomerAddresses();
    }

    //this method returns the customer addresses.

    private void getCustomerAddresses() {
        loadingListener.onShowLoading();
        // The list is emptied and the adapter notified before the request is sent. Only a
        // successful response refills it.
        dataSource.clear();
        adapter.notifyDataSetChanged();
        // On success the response is appended to the list that was just emptied; on failure the
        // list stays empty and only a toast explains why.
        APIResponseCustomer.getCustomerAddresses(new GeneralResponseInterface<ArrayList<AddressModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<AddressModel> data) {
                dataSource.addAll(data);
                loadingListener.onHideLoading();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailureResponse(String error) {
                // The callback can arrive after the fragment has left its activity, so the toast
                // is skipped then, while loading is still hidden.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    //this method sets the address as the customer preferred shipping address.
    //the address must be passed.

    private void setPredeterminedAddress(@NonNull String addressId){
        loadingListener.onShowLoading();
        // Only the address id is sent; the first field of the request model is left null for both
        // set-default and delete.
        AddressIdRequestModel addressIdRequestModel = new AddressIdRequestModel(null, addressId);
        APIResponseCustomer.updatePreferredAddress(addressIdRequestModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel data) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "La dirección ha sido definida como predeterminada", Toast.LENGTH_SHORT).show();
                }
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

    //this function deletes the address from the customer addresses
    private void deleteAddress(@NonNull String addressId){
        loadingListener.onShowLoading();
        AddressIdRequestModel addressIdRequestModel = new AddressIdRequestModel(null, addressId);
        APIResponseCustomer.deleteCustomerAddress(addressIdRequestModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel data) {
                // The list is reloaded rather than edited locally; that fetch shows loading again
                // and hides it on completion, which also ends the loading started by this delete.
                getCustomerAddresses();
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

    //shows dialog with address actions like update, set as default or delete

    private void showAddressMenuDialog(final AddressModel addressModel){

        // Title and message are only set when the address has a name or formatted address, so an
        // address missing either gets a dialog without that part.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (addressModel.getName() != null) {
            builder.setTitle(addressModel.getName());
        }

        if (addressModel.getformattedAddress() != null){
            builder.setMessage(addressModel.getformattedAddress());
        }

        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.alert_dialog_address_options, null);
        builder.setView(dialogView);

        //set up the buttons for the diferents actions
        Button deleteAddresssButton = dialogView.findViewById(R.id.deleteAddresButton);
        Button setDefaultAddresssButton = dialogView.findViewById(R.id.setDefaultAddresButton);
        Button editAddresssButton = dialogView.findViewById(R.id.editAddress);

        //delete address
        deleteAddresssButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At this point alertDialog still refers to this menu dialog, assigned at creation
                // below, so it closes before confirmActionDialog replaces the field.
                alertDialog.dismiss();
                // Type code 0 routes the confirmation to deleteAddress.
                confirmActionDialog("Seguro que deseas borrar la dirección: ", addressModel.getformattedAddress(), addressModel.getId(), 0);
            }
        });

        //predeterminate address
        setDefaultAddresssButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Type code 1 routes the confirmation to setPredeterminedAddress.
                confirmActionDialog("¿Seguro que deseas asignar esta dirección como predeterminada?", addressModel.getformattedAddress(), addressModel.getId(), 1);
            }
        });

        //update address
        editAddresssButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Editing skips the confirmation step and hands the whole address model to the
                // host.
                clickListener.updateAddressClickListener(addressModel);
            }
        });

        // A null listener means Cancel just closes the dialog without further action.
        builder.setNegativeButton("Cancelar", null);

        alertDialog = builder.create();

        alertDialog.show();
    }

    //shows a prompt for the action to be taken
    //0 = delete address
    //1 = set to predeterminate
    private void confirmActionDialog(String message, String additionalInfo, @NonNull final String addressId, final int type){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

       if (message != null){
           builder.setTitle(message);
       }


       if (additionalInfo != null) {
           builder.setMessage(additionalInfo);
       }

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            // alertDialog refers to this confirmation dialog here, because the field is reassigned
            // just before show.
            alertDialog.dismiss();
        }});

        builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                // For example, the delete button passes 0, so Continue calls deleteAddress with
                // the captured id.
                switch(type) {
                    case 0:
                        deleteAddress(addressId);
                        break;
                    case 1:
                        setPredeterminedAddress(addressId);
                        break;
                    default:
                        //this won't be called
                        break;
                }
            }});


        alertDialog = builder.create();

        alertDialog.show();
    }

    @Override
    public void onItemOptionsClickListener(View view, int position) {
        // The position indexes dataSource directly, so the adapter's row order must match the list
        // order.
        showAddressMenuDialog(dataSource.get(position));
    }

    @Override
    public void addNewAddressButtonClickListener() {
        // The add-address button is handled by the host, reached through clickListener.
        clickListener.createAddresButtonPressListener();
    }

    /**
     * Replaces the listener assigned in onAttach.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    //on item click listener interface
    public interface ClickListener {
        void createAddresButtonPressListener();
        void updateAddressClickListener(AddressModel address);
    }
}
