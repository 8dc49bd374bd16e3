/*
 * Shows an album's collaborators in a list and lets the user add collaborators, change their role
 * or remove them through the albums API. The collection passed in the arguments decides whether
 * the add button is visible, while every request takes the album identifier from
 * AlbumDataSingleton. Each successful add, edit or delete writes a marker into the album's
 * Firebase Realtime Database node and then reloads the list. Loading and click callbacks go to the
 * host activity, and the code calls them without null checks.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.adapters.CollaboratorListAdapter;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.CollaboratorDataModel;
import com.ixmelio.pixyalbum.models.CollaboratorRequestModel;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the adapter's row callbacks for a tap, a delete press and a role change, each
 * identified by the row's position in dataSource.
 */
public class CollaboratorListFragment extends Fragment implements CollaboratorListAdapter.ItemCLickListener {

    private static final String TAG = CollaboratorListFragment.class.getCanonicalName();

    private CollectionModel collection;

    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced once
     * the adapter exists; onCreate replaces it before onCreateView builds the adapter.
     */
    private ArrayList<CollaboratorDataModel> dataSource = new ArrayList<>();
    private CollaboratorListAdapter adapter;

    private CollaboratorListCLickListener collaboratorListCLickListener;
    private LoadingListener loadingListener;

    private TextInputLayout nameTextInputLayout;
    private TextInputLayout emailTextInputLayout;

    private Spinner roleSpinner;
    private ArrayAdapter spinnerArrayAdapter;
    private List<String> roleDataSource;
    /**
     * Spinner position: 0 is the prompt entry, 1 ("Editor") maps to "writer" and 2 ("Lector") maps
     * to "reader" in addAlbumCollaborator.
     */
    private int roleSelected = 0;

    /**
     * The bundle is expected to hold a CollectionModel under "collection_selected", because
     * onCreateView reads its customer role without a null check.
     */
    public static CollaboratorListFragment newInstance(Bundle data) {
        CollaboratorListFragment collaboratorListFragment = new CollaboratorListFragment();
        collaboratorListFragment.setArguments(data);
        return collaboratorListFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        configurationTextView.setText("Colaboradores");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an AlbumDetailActivity host is cast, and it must implement both listener interfaces
        // or the cast throws; any other context leaves both listeners null unless
        // setCollaboratorListCLickListener supplies the click listener.
        if(context instanceof AlbumDetailActivity){
            collaboratorListCLickListener = (CollaboratorListCLickListener) context;
        }

        if(context instanceof AlbumDetailActivity){
            loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            collection = getArguments().getParcelable("collection_selected");
        }
        dataSource = new ArrayList<>();
        roleDataSource = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collaborator_list, container, false);

        nameTextInputLayout = view.findViewById(R.id.nameTextInputLayout);
        emailTextInputLayout = view.findViewById(R.id.emailTextInputLayout);
        Button addCollaboratorButton = view.findViewById(R.id.addCollaboratorButton);

        // Only the album owner may add collaborators
        addCollaboratorButton.setVisibility(collection.getCustomerRole().contentEquals("owner") ? View.VISIBLE : View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter also gets the collection, and it reads dataSource directly, so later
        // in-place changes only need a notifyDataSetChanged call.
        adapter = new CollaboratorListAdapter(getActivity(), collection, dataSource);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        addCollaboratorButton.setOnClickListener(v -> {
            String nameCollaborator = nameTextInputLayout.getEditText().getText().toString().trim();
            String emailCollaborator = emailTextInputLayout.getEditText().getText().toString().trim();

            if (validate(nameCollaborator, emailCollaborator)){
                addAlbumCollaborator(emailCollaborator);
            }
        });

        TextView detailTextView = view.findViewById(R.id.detailTextView);

        Spannable spannable = new SpannableString(detailTextView.getText());
        // Colours the text from character 36 to the end, so the layout's detail text must be at
        // least 36 characters long or setSpan throws.
        spannable.setSpan(new ForegroundColorSpan(0xFF1F3DBA), 36, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailTextView.setText(spannable);
        detailTextView.setOnClickListener(v -> {
            collaboratorListCLickListener.onCollaborativeInfoClickListener();
        });

        roleSpinner = view.findViewById(R.id.roleSpinner);
        // Bound to roleDataSource, which stays empty until onViewStateRestored fills it.
        spinnerArrayAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_item, roleDataSource);
        roleSpinner.setAdapter(spinnerArrayAdapter);

        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                roleSelected = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                roleSelected = 0;
            }
        });

        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs each time the view is created, so the list is reloaded and the role entries are
        // rebuilt; clearing first keeps them from being added twice when the view is recreated.
        loadingListener.onShowLoading();
        getAlbumCollaboratorList();

        roleDataSource.clear();
        roleDataSource.add("Selecciona el rol del colaborador");
        roleDataSource.add("Editor");
        roleDataSource.add("Lector");
        spinnerArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the list before the request is sent, so the rows are empty while it is loading. The
     * success callback clears the list again before filling it, which prevents duplicates when two
     * reloads overlap.
     */
    private void getAlbumCollaboratorList(){

        dataSource.clear();

        CollaboratorRequestModel requestModel = new CollaboratorRequestModel(
                null,
                AlbumDataSingleton.getInstance().getCollectionIdentifier(),
                null,
                null,
                null);

        APIResponseAlbums.getAlbumCollaboratorList(requestModel, new GeneralResponseInterface<ArrayList<CollaboratorDataModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<CollaboratorDataModel> response) {
                dataSource.clear();
                dataSource.addAll(response);
                // True only when at least two entries come back, for example 2 entries give true
                // and 1 entry gives false.
                AlbumDataSingleton.getInstance().setAnyCollaborators(response.size() > 1);
                adapter.notifyDataSetChanged();

                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String failureMessage) {

                // The fragment may be detached by the time the response arrives, so the toast is
                // shown only while it is added. The loading indicator is hidden in either case.
                if(isAdded()) Toast.makeText(getActivity(), failureMessage, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Looks up the row by index when the dialog opens. The positive button is labelled "Cancelar"
     * and has no listener, so it only dismisses the dialog.
     */
    private void showCollaboratorDialog(String title, String message, int index){
        AlertDialog.Builder alertDialogBuilder =  new AlertDialog.Builder(requireActivity());
        CollaboratorDataModel collaboratorDataModel = dataSource.get(index);

        if (title != null)
            alertDialogBuilder.setTitle(title);

        if (message != null)
            alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setPositiveButton("Cancelar",null);
        alertDialogBuilder.setNegativeButton("Aceptar", null);

        AlertDialog alertDialog = alertDialogBuilder.create();
        // The dialog's buttons exist only once it is shown, so the handler for the confirming
        // button is attached in the show listener.
        alertDialog.setOnShowListener(dialog -> {

            // The negative button holds "Aceptar" and confirms the deletion
            Button cancelButton = (alertDialog).getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setOnClickListener(view -> {
                alertDialog.dismiss();

                // The row was looked up by index when the dialog opened, not when the user
                // confirms.
                deleteCollaboratorWith(AlbumDataSingleton.getInstance().getCollectionIdentifier(),collaboratorDataModel.getId() );
            });
        });
        alertDialog.show();
    }

    /**
     * On success the loading indicator stays visible, because the reload that follows hides it in
     * its own callbacks.
     */
    private void deleteCollaboratorWith(String collectionIdentifier, String id) {
        loadingListener.onShowLoading();
        CollaboratorRequestModel model = new CollaboratorRequestModel(null, collectionIdentifier, null, id, null);
        APIResponseAlbums.deleteAlbumCollaborator(model, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel response) {
                changeAlbumFirebaseMessage();
                getAlbumCollaboratorList();
            }

            @Override
            public void onFailureResponse(String failureMessage) {
                loadingListener.onHideLoading();
                if(isAdded()) Toast.makeText(requireContext(), failureMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void changeAlbumFirebaseMessage(){
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        // Reads the album node first and writes only if the read succeeds. The marker is the
        // signed-in user's id followed by "__updated", so the id abc gives "abc__updated". The
        // result of the write is not checked.
        firebaseDatabase.getReference().child("album").child(AlbumDataSingleton.getInstance().getCollectionIdentifier()).get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Map<String, Object> map = new HashMap<>();
                map.put("message_settings", FirebaseAuth.getInstance().getUid()+"__updated");
                task.getResult().getRef().updateChildren(map);
            }
        });
    }

    private void addAlbumCollaborator(String collaboratorEmail) {
        loadingListener.onShowLoading();
        CollaboratorRequestModel model = null;
        // Only positions 1 and 2 build a request. The add button calls this only after validate
        // has rejected position 0.
        switch (roleSelected){
            case 1:
                model = new CollaboratorRequestModel(null,AlbumDataSingleton.getInstance().getCollectionIdentifier(),collaboratorEmail,null,"writer");
                break;

            case 2:
                model = new CollaboratorRequestModel(null,AlbumDataSingleton.getInstance().getCollectionIdentifier(),collaboratorEmail,null,"reader");
                break;
        }
        APIResponseAlbums.addAlbumCollaborator(model, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel response) {
                changeAlbumFirebaseMessage();
                getAlbumCollaboratorList();
                // Hides the loading indicator at once, while the reload started on the line above
                // is still running.
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String failureMessage) {
                if(isAdded()) Toast.makeText(requireContext(), failureMessage, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * indexRole counts from 0 with no prompt entry, so 0 gives "writer" and 1 gives "reader",
     * unlike roleSelected. No loading indicator is shown for this request.
     */
    private void editAlbumCollaborator(String collanoratorId, int indexRole) {
        CollaboratorRequestModel model = null;
        switch (indexRole){
            case 0:
                model = new CollaboratorRequestModel(null,AlbumDataSingleton.getInstance().getCollectionIdentifier(),null,collanoratorId,"writer");
                break;

            case 1:
                model = new CollaboratorRequestModel(null,AlbumDataSingleton.getInstance().getCollectionIdentifier(),null,collanoratorId,"reader");
                break;
        }
        APIResponseAlbums.editAlbumCollaborator(model, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel response) {
                changeAlbumFirebaseMessage();
                getAlbumCollaboratorList();
            }

            @Override
            public void onFailureResponse(String failureMessage) {
                if(isAdded()) Toast.makeText(requireContext(), failureMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Clears both field errors first so old messages disappear. It then checks the name, the email
     * and the role in that order and stops at the first one that fails.
     */
    private boolean validate(String name, String email) {
        nameTextInputLayout.setError(null);
        emailTextInputLayout.setError(null);
        if (name.isEmpty()) {
            nameTextInputLayout.setError("Por favor introduce tu nombre");
            return false;
        }

        if (email.isEmpty() ) {
            emailTextInputLayout.setError("Por favor introduce un correo válido");
            return false;
        } else if (!isValidEmailAddress(email)) {
            emailTextInputLayout.setError("Por favor introduce un correo válido");
            return false;
        }

        if (roleSelected == 0){
            Toast.makeText(requireContext(), "Por favor selecciona un rol para el colaborador", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private boolean isValidEmailAddress(String email) {
        String ePattern = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.find();
    }

    @Override
    public void OnItemClickListener(View view, int position) {
        // Hands the whole row model to the host, which handles editing that collaborator.
        collaboratorListCLickListener.onEditCollaboratorClickListener(dataSource.get(position));
    }

    @Override
    public void OnItemDeleteButtonClicklListener(int position) {
        // Opens the confirmation only for a position that still exists in the list, because the
        // list may have been cleared by a reload.
        if (!dataSource.isEmpty() && dataSource.size() > position){
            showCollaboratorDialog("Pixyalbum", "¿Deseas eliminar a \"" +dataSource.get(position).getName() +"\" como colaborador?",position);
        }
    }

    @Override
    public void OnItemUpdateListener(int position, int index) {
        // Sends the role change for that row's collaborator id, and the list is reloaded once the
        // server confirms it.
        editAlbumCollaborator(dataSource.get(position).getId(), index);
    }

    public void setCollaboratorListCLickListener(CollaboratorListCLickListener collaboratorListCLickListener) {
        this.collaboratorListCLickListener = collaboratorListCLickListener;
    }

    /**
     * Implemented by the host to react to taps on a row and on the information text.
     */
    public interface CollaboratorListCLickListener {
        void onAddCollaboratorClickListener();
        void onEditCollaboratorClickListener(CollaboratorDataModel collaboratorDataModel);

        void onCollaborativeInfoClickListener();
    }
}
