/*
 * Invites a new collaborator to the current album by email, or changes the role of an existing one
 * passed in under the "collaborator_selected" argument. The chosen role is kept in
 * collaboratorType (true sends "writer", false sends "reader"), and taps on the two role labels
 * switch it and restyle them. The Android lifecycle sets things up in order: onAttach stores the
 * context and loading listener, onCreate reads the argument, onCreateView binds the views, and
 * onViewCreated applies the starting state. Pressing the button validates the trimmed email, then
 * collaboratorService calls the edit or add API for the collection identifier held in
 * AlbumDataSingleton. On success it writes a marker into the Firebase realtime database and goes
 * back.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.CollaboratorDataModel;
import com.ixmelio.pixyalbum.models.CollaboratorRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddCollaboratorFragment extends Fragment {

    private final String TAG = AddCollaboratorFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach; used for resources while the view is built and for
     * toasts in API callbacks.
     */
    private Context context;
    /**
     * Set only when the host is MainActivity or AlbumDetailActivity, and collaboratorService calls
     * it on every submit and every callback, so this fragment expects one of those hosts.
     */
    private LoadingListener loadingListener;

    private EditText emailEditText;
    private TextInputLayout emailTextInputLayout;
    private Button addCollaboratorButton;

    private TextView editorTextView;
    private TextView viewerTextView;
    private TextView viewerDescriptionTextView;
    private TextView editorDescriptionTextView;

    /**
     * Starts as editor for a new invitation; in edit mode onViewCreated replaces it with the
     * existing collaborator's role.
     */
    private boolean collaboratorType = true;

    /**
     * Non-null puts the screen in edit mode: email locked, the request built from this
     * collaborator's id, and the button reading "Guardar".
     */
    private CollaboratorDataModel collaborator;

    public AddCollaboratorFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle becomes the fragment arguments; without a parcelable under
     * "collaborator_selected", onCreate leaves collaborator null and the screen invites.
     */
    public static AddCollaboratorFragment newInstance(Bundle collaboratorToEdit) {
        AddCollaboratorFragment fragment = new AddCollaboratorFragment();
        fragment.setArguments(collaboratorToEdit);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title view belongs to the host activity's layout, not this fragment's, so it is
        // looked up through requireActivity and reset on every start.
        TextView configurationTextView = (TextView)requireActivity().findViewById(R.id.configurationTextView);
        configurationTextView.setText("Invitar colaborador");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // getParcelable returns null when the key is absent, which keeps invite mode.
            collaborator = getArguments().getParcelable("collaborator_selected");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

        if((context instanceof MainActivity) || (context instanceof AlbumDetailActivity)){
            loadingListener = (LoadingListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_add_collaborator, container, false);

        // The help button also lives in the host layout and is hidden while this screen is shown.
        ImageButton help_icon_image_button = requireActivity().findViewById(R.id.helpButton);
        help_icon_image_button.setVisibility(View.GONE);

        emailEditText = rootView.findViewById(R.id.input_email);
        emailTextInputLayout = rootView.findViewById(R.id.input_layout_email);
        addCollaboratorButton = rootView.findViewById(R.id.addCollaboratorButton);

        editorTextView = rootView.findViewById(R.id.editorTextView);
        viewerTextView = rootView.findViewById(R.id.viewerTextView);

        viewerDescriptionTextView = rootView.findViewById(R.id.viewerDescriptionTextView);
        // Html.fromHtml renders the role name in bold ahead of its description.
        viewerDescriptionTextView .setText(Html.fromHtml("<b>Lector:</b> Solo podrá ver las fotos del album y agregarlo al carrito para poder comprarlo."));

        editorDescriptionTextView = rootView.findViewById(R.id.editorDescriptionTextView);
        editorDescriptionTextView .setText(Html.fromHtml("<b>Editor:</b> Podrá modificar todo el album como si fuera suyo, pero no podrá agregar ni quitar colaboradores."));

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Edit mode disables the email field so only the role can change; the role string "writer"
        // selects editor and any other value selects viewer.
        if(collaborator != null){
            emailEditText.setText(collaborator.getEmail());
            emailTextInputLayout.setEnabled(false);
            collaboratorType = collaborator.getRole().contentEquals("writer");
            addCollaboratorButton.setText("Guardar");

            if(collaboratorType){
                editorTextView.setBackground(context.getResources().getDrawable(R.drawable.rounded_edit_text_blue_background));
                editorTextView.setTextColor(context.getResources().getColor(R.color.colorAppBlue));
                editorTextView.setTypeface(null,Typeface.BOLD);
                editorDescriptionTextView.setVisibility(View.VISIBLE);

                viewerTextView.setBackground(context.getResources().getDrawable(R.drawable.rounded_edit_text_background));
                viewerTextView.setTextColor(context.getResources().getColor(R.color.colorLgGray));
                viewerTextView.setTypeface(null,Typeface.NORMAL);
                viewerDescriptionTextView.setVisibility(View.VISIBLE);
            }else{
                viewerTextView.setBackground(context.getResources().getDrawable(R.drawable.rounded_edit_text_blue_background));
                viewerTextView.setTextColor(context.getResources().getColor(R.color.colorAppBlue));
                viewerTextView.setTypeface(null,Typeface.BOLD);
                viewerDescriptionTextView.setVisibility(View.VISIBLE);

                editorTextView.setBackground(context.getResources().getDrawable(R.drawable.rounded_edit_text_background));
                editorTextView.setTextColor(context.getResources().getColor(R.color.colorLgGray));
                editorTextView.setTypeface(null,Typeface.NORMAL);
                editorDescriptionTextView.setVisibility(View.VISIBLE);
            }
        }else{
            // Invite mode highlights the editor label to match the default collaboratorType of
            // true; the viewer label keeps its layout styling.
            editorTextView.setBackground(context.getResources().getDrawable(R.drawable.rounded_edit_text_blue_background));
            editorTextView.setTextColor(context.getResources().getColor(R.color.colorAppBlue));
            editorTextView.setTypeface(null,Typeface.BOLD);
            editorDescriptionTextView.setVisibility(View.VISIBLE);
            viewerDescriptionTextView.setVisibility(View.VISIBLE);

            addCollaboratorButton.setText("Invitar");
        }

        // Restyles only when switching from viewer, so a tap on the label that is already selected
        // changes nothing on screen.
        editorTextView.setOnClickListener(v -> {
            if(!collaboratorType){
                editorTextView.setBackground(context.getResources().getDrawable(R.drawable.rounded_edit_text_blue_background));
                editorTextView.setTextColor(context.getResources().getColor(R.color.colorAppBlue));
                editorTextView.setTypeface(null,Typeface.BOLD);
                editorDescriptionTextView.setVisibility(View.VISIBLE);

                viewerTextView.setBackground(context.getResources().getDrawable(R.drawable.rounded_edit_text_background));
                viewerTextView.setTextColor(context.getResources().getColor(R.color.colorLgGray));
                viewerTextView.setTypeface(null,Typeface.NORMAL);
                viewerDescriptionTextView.setVisibility(View.VISIBLE);
            }
            collaboratorType = true;
        });

        // Mirror of the editor handler: restyles only when switching from editor, then selects
        // viewer.
        viewerTextView.setOnClickListener(v -> {
            if(collaboratorType){
                viewerTextView.setBackground(context.getResources().getDrawable(R.drawable.rounded_edit_text_blue_background));
                viewerTextView.setTextColor(context.getResources().getColor(R.color.colorAppBlue));
                viewerTextView.setTypeface(null,Typeface.BOLD);
                viewerDescriptionTextView.setVisibility(View.VISIBLE);

                editorTextView.setBackground(context.getResources().getDrawable(R.drawable.rounded_edit_text_background));
                editorTextView.setTextColor(context.getResources().getColor(R.color.colorLgGray));
                editorTextView.setTypeface(null,Typeface.NORMAL);
                editorDescriptionTextView.setVisibility(View.VISIBLE);
            }
            collaboratorType = false;
        });

        addCollaboratorButton.setOnClickListener(v -> {
            // Trimmed so spaces pasted around an address do not fail the pattern check.
            String email = emailEditText.getText().toString().trim();
            if (validate(email)) {
                collaboratorService(email);
            }
        });
    }

    /**
     * The previous error is cleared first, so a valid resubmission removes any earlier message.
     */
    private boolean validate(String email){
        emailTextInputLayout.setError(null);
        if (email.isEmpty()) {
            emailTextInputLayout.setError("Por favor introduce un correo válido");
            return false;
        }
        if (!isValidEmailAddress(email)) {
            emailTextInputLayout.setError("Por favor introduce un correo válido");
            return false;
        }

        return true;
    }

    private boolean isValidEmailAddress(String email) {
        String emailRegex = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$";
        Pattern emailPat = Pattern.compile(emailRegex);
        Matcher matcher = emailPat.matcher(email);
        return matcher.find();
    }

    private void collaboratorService(String email){
        // Loading is shown before the request, and each success and failure callback hides it
        // again.
        loadingListener.onShowLoading();


        CollaboratorRequestModel collaboratorRequestModel;
        if(collaborator != null){
            // An edit request carries the collaborator id and no email, so the disabled email text
            // is only validated, not sent.
            collaboratorRequestModel = new CollaboratorRequestModel(null,
                    AlbumDataSingleton.getInstance().getCollectionIdentifier(), null, collaborator.getId(), collaboratorType ? "writer" : "reader");

            APIResponseAlbums.editAlbumCollaborator(collaboratorRequestModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
                @Override
                public void onSuccessResponse(GenericSuccesMessageResponseModel genericSuccesMessageResponseModel) {
                    // On success: write the album marker, leave this screen unless the user has
                    // left it already, then hide loading. The marker write is asynchronous and is
                    // not awaited.
                    changeAlbumFirebaseMessage();
                    // isAdded guards requireActivity, which throws if the user has already left
                    // the screen before the response arrives.
                    if (isAdded()) requireActivity().onBackPressed();
                    loadingListener.onHideLoading();
                }

                @Override
                public void onFailureResponse(String failureMessage) {
                    // Toast only while attached, because context is null after onDetach.
                    if (isAdded()) Toast.makeText(context, failureMessage, Toast.LENGTH_LONG).show();
                    loadingListener.onHideLoading();
                }
            });
        }else{
            // An invite request carries the typed email and no collaborator id.
            collaboratorRequestModel = new CollaboratorRequestModel(null,
                    AlbumDataSingleton.getInstance().getCollectionIdentifier(),
                    email, null, collaboratorType ? "writer" : "reader");

            APIResponseAlbums.addAlbumCollaborator(collaboratorRequestModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
                @Override
                public void onSuccessResponse(GenericSuccesMessageResponseModel genericSuccesMessageResponseModel) {
                    changeAlbumFirebaseMessage();
                    if (isAdded()) requireActivity().onBackPressed();
                    loadingListener.onHideLoading();
                }

                @Override
                public void onFailureResponse(String failureMessage) {
                    if (isAdded()) Toast.makeText(context, failureMessage, Toast.LENGTH_LONG).show();
                    loadingListener.onHideLoading();
                }
            });
        }
    }

    private void changeAlbumFirebaseMessage(){
        // Reads the album node keyed by the collection identifier, and only on a successful read
        // writes message_settings as the signed-in user's uid followed by "__updated", merged
        // through updateChildren so sibling fields stay.
        FirebaseDatabase.getInstance().getReference().child("album").child(AlbumDataSingleton.getInstance().getCollectionIdentifier()).get().addOnCompleteListener(task -> {
            if(task.isSuccessful()){
                HashMap<String,Object> hashMap = new HashMap<>();
                hashMap.put("message_settings", FirebaseAuth.getInstance().getUid() + "__updated");
                task.getResult().getRef().updateChildren(hashMap);
            }
        });
    }
}
