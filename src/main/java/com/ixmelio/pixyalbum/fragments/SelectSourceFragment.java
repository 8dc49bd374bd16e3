/*
 * Shows the available photo sources and forwards each tap to the host activity through
 * OnItemCLickListener. onCreate builds a Google Sign-In client and reads the "source" argument.
 * onCreateView wires the views, hides sources switched off in a Firebase configuration node, and
 * shows linked-account rows from shared preferences. Linking Google Photos runs sign-in, sends the
 * server auth code to the backend through APIResponseAlbums, records the link in the same
 * preferences and then opens the Google Photos flow. Unlinking removes the stored keys and redraws
 * the rows, while the host's LoadingListener is shown and hidden around these steps.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.MagnetsActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.OrnamentsActivity;
import com.ixmelio.pixyalbum.activities.PicturesActivity;
import com.ixmelio.pixyalbum.activities.SelectAlbumActivity;
import com.ixmelio.pixyalbum.enums.ImagesSourcesType;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.api.albums.SignInSocialNetworkRequestModel;
import com.ixmelio.pixyalbum.models.api.albums.SignInSocialNetworkResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;
import com.ixmelio.pixyalbum.utils.DispatchGroup;

public class SelectSourceFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = SelectSourceFragment.class.getName();
    /**
     * Request code matched in onActivityResult to recognise the result of the sign-in intent
     * started from onClick.
     */
    private static final int RC_SIGN_IN = 1001;
    /**
     * Assigned in onAttach for two host types or through setOnItemCLickListener. onClick and the
     * sign-in success path call it.
     */
    private OnItemCLickListener itemCLickListener;
    private View instragramSourceView;
    private View facebookSourceView;
    private View googlePhotosContainer;
    private View usernameInstagramView;
    private TextView usernameInstagramTextView;
    private TextView usernameGooglePhotosTextView;
    private View userInfoGooglePhotosContainerLayout;
    /**
     * Assigned in onAttach for the six listed host types. validateActiveSource, configureView,
     * unlinkSocialNetwork and signInSocialNetwork all call it.
     */
    private LoadingListener loadingListener;
    private View albumImagesContainer;
    /**
     * Starts as empty so the equals call in onCreateView works when the fragment has no arguments.
     */
    private String sourceKey = "";

    private GoogleSignInClient mGoogleSignInClient;


    public SelectSourceFragment() {
        // Required empty public constructor
    }

    public static SelectSourceFragment newInstance(Bundle bundleArgs) {
        SelectSourceFragment instance = new SelectSourceFragment();
        instance.setArguments(bundleArgs);
        return instance;
    }

    @Override
    public void onStart() {

        super.onStart();

        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        configurationTextView.setVisibility(View.VISIBLE);
        configurationTextView.setText("Selecciona tus fotos");

        // Both buttons live in the host layout. This screen shows the real close button and hides
        // the other one.
        ImageButton buttonClose = requireActivity().findViewById(R.id.toolbar_button_close);
        ImageButton falseClose = requireActivity().findViewById(R.id.toolbar_button_false_close);
        buttonClose.setVisibility(View.VISIBLE);
        falseClose.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks for a read-only photos scope, email, and a server auth code; the true flag forces a
        // code that can be exchanged for a refresh token. handleSignInResult sends that code to
        // the backend.
        GoogleSignInOptions mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/photospicker.mediaitems.readonly"))
                .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com", true)
                .requestEmail()
                .build();

        // The client is only built while attached to an activity. onClick later uses it to start
        // sign-in.
        if (getActivity() != null) {
            this.mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), mGoogleSignInOptions);
        }

        if (getArguments() != null) {
            this.sourceKey = getArguments().getString("source");
            // A missing "source" value is normalised to "", so sourceKey is never null after
            // onCreate.
            this.sourceKey = this.sourceKey == null ? "" : this.sourceKey;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_select_source, container, false);

        this.instragramSourceView = view.findViewById(R.id.instragram_container);
        View localSourseView = view.findViewById(R.id.camera_roll_container);
        View quoteSourceView = view.findViewById(R.id.quotesContainer);
        this.facebookSourceView = view.findViewById(R.id.facebook_container);
        this.googlePhotosContainer = view.findViewById(R.id.googlePhotosContainer);
        this.usernameInstagramView = view.findViewById(R.id.usernameInstagramContainerLayout);
        this.userInfoGooglePhotosContainerLayout = view.findViewById(R.id.userInfoGooglePhotosContainerLayout);
        this.usernameInstagramTextView = view.findViewById(R.id.usernameInstagramTextView);
        this.usernameGooglePhotosTextView = view.findViewById(R.id.usernameGooglePhotosTextView);
        this.albumImagesContainer = view.findViewById(R.id.albumImagesContainer);
        Button unlinkInstagram = view.findViewById(R.id.unlinkInstagramButton);
        Button unlinkGooglePhotos = view.findViewById(R.id.unlinkGooglePhotosButton);
        ImageView editAlbumView = view.findViewById(R.id.coverEditAlbumImageView);

        /* Image container */

        Boolean isAlbum = sourceKey.equals(ImagesSourcesType.ALBUM.getText());

        // The album-images entry is shown only when the source argument equals the ALBUM type's
        // text. For example, an absent "source" becomes "" and the entry is hidden.
        if (!isAlbum)   {
            albumImagesContainer.setVisibility(View.GONE);
        }

        // One handler serves every tappable view; onClick tells them apart by view id.
        this.instragramSourceView.setOnClickListener(this);
        localSourseView.setOnClickListener(this);
        quoteSourceView.setOnClickListener(this);
        this.facebookSourceView.setOnClickListener(this);
        this.googlePhotosContainer.setOnClickListener(this);
        unlinkInstagram.setOnClickListener(this);
        unlinkGooglePhotos.setOnClickListener(this);
        this.albumImagesContainer.setOnClickListener(this);

        // Both calls use the view fields assigned above, so they must come after the findViewById
        // calls. validateActiveSource shows the loading indicator and returns before its query
        // answers. configureView then hides the indicator synchronously, and the query callback
        // hides it again later.
        this.validateActiveSource();
        this.configureView();

        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        initFacebookCallBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying RC_SIGN_IN are handled. The account task is built from the
        // returned intent, and a failed or cancelled sign-in surfaces as an ApiException in
        // handleSignInResult.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AlbumDetailActivity || context instanceof SelectAlbumActivity) {
            this.itemCLickListener = (OnItemCLickListener) context;
        }
        // The loading listener is attached for more host types than the click listener, so these
        // six hosts must implement LoadingListener.
        if (context instanceof AlbumDetailActivity || context instanceof SelectAlbumActivity ||
                context instanceof MagnetsActivity || context instanceof OrnamentsActivity || context instanceof MainActivity || context instanceof PicturesActivity) {
            this.loadingListener = (LoadingListener) context;
        }

    }

    /**
     * Shows loading, then removes both the connected flag and the username for the chosen network.
     * Any other network value removes nothing but still commits and redraws, and configureView
     * hides the loading indicator.
     */
    private void unlinkSocialNetwork(ImagesSourcesType socialNetwork) {
        this.loadingListener.onShowLoading();
        SharedPreferences sharedPreferences = this.requireContext().getSharedPreferences(this.getString(R.string.sp_utils), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (socialNetwork) {
            case INSTAGRAM:
                editor.remove(this.getString(R.string.instagramKey));
                editor.remove(this.getString(R.string.instagramUsernameKey));
                break;
            case GOOGLE_PHOTOS:
                editor.remove(this.getString(R.string.googlePhotoKey));
                editor.remove(this.getString(R.string.googlePhotoUsernameKey));
                break;
            default:
                break;
        }

        // commit writes synchronously, so configureView below already reads the removed flag as
        // false and hides the row.
        editor.commit();
        this.configureView();
    }

    /**
     * A missing flag reads as false and hides the row. A missing username reads as "", so a linked
     * Instagram account with no stored name shows just "@".
     */
    private void configureView() {

        SharedPreferences sharedPreferences = this.requireActivity().getSharedPreferences(getString(R.string.sp_utils), Context.MODE_PRIVATE);
        Boolean isInstagramConnected = sharedPreferences.getBoolean(this.getString(R.string.instagramKey), false);

        if (isInstagramConnected) {
            String username = sharedPreferences.getString(this.getString(R.string.instagramUsernameKey), "");
            this.usernameInstagramTextView.setText("@" + username);
            this.usernameInstagramView.setVisibility(View.VISIBLE);
        } else {
            this.usernameInstagramView.setVisibility(View.GONE);
        }

        Boolean isGooglePhotosConnected = sharedPreferences.getBoolean(this.getString(R.string.googlePhotoKey), false);

        if (isGooglePhotosConnected) {
            String username = sharedPreferences.getString(this.getString(R.string.googlePhotoUsernameKey), "");
            this.usernameGooglePhotosTextView.setText(username);
            this.userInfoGooglePhotosContainerLayout.setVisibility(View.VISIBLE);
        } else {
            this.userInfoGooglePhotosContainerLayout.setVisibility(View.GONE);
        }

        // Ends every call by hiding the loading indicator, which balances the show in
        // unlinkSocialNetwork.
        this.loadingListener.onHideLoading();
    }

    private void getFacebookToken() {
    }

    private void initFacebookCallBack() {
    }

    /**
     * Sends the token and network name to the backend with a null first field, showing loading
     * until a response arrives. The success path always writes the Google Photos keys and opens
     * the Google Photos flow.
     */
    private void signInSocialNetwork(String accessToken, String socialNetwork) {
        this.loadingListener.onShowLoading();
        SignInSocialNetworkRequestModel model = new SignInSocialNetworkRequestModel(null, accessToken, socialNetwork);

        APIResponseAlbums.signInSocialNetwork(model, new GeneralResponseInterface<SignInSocialNetworkResponseModel>() {
            @Override
            public void onSuccessResponse(SignInSocialNetworkResponseModel response) {

                // FIXME: Solo caso de google photos.
                String username = response.getUsername();

                // requireContext and getString run inside an asynchronous callback, so the
                // fragment must still be attached when the response arrives.
                SharedPreferences sharedPreferences = requireContext().getSharedPreferences(getString(R.string.sp_utils), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putBoolean(getString(R.string.googlePhotoKey), true);
                // A null username is stored as "", which configureView then shows as blank text.
                editor.putString(getString(R.string.googlePhotoUsernameKey), username != null ? username : "");
                editor.commit();

                loadingListener.onHideLoading();
                // An empty token is passed, the same as in onClick's already-connected branch.
                itemCLickListener.createGooglePhotosAlbumClickListener("");
            }

            @Override
            public void onFailureResponse(String mensaje) {
                loadingListener.onHideLoading();
                // The failure message is only shown as a toast while the fragment is still
                // attached; loading is hidden either way.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), mensaje, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void validateActiveSource() {

        // Shows loading for a one-time read of the configuration node. Each callback hides loading
        // and leaves the DispatchGroup, which keeps enter and leave balanced.
        this.loadingListener.onShowLoading();

        DispatchGroup dispatchGroup = new DispatchGroup();
        // Hide the sources disabled in the remote configuration

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child(getString(R.string.db_ref_configuration));

        dispatchGroup.enter();
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {

                    Boolean activeGooglePhotos = (Boolean) dataSnapshot.child("active_google_photos").getValue();
                    Boolean activeFacebook = (Boolean) dataSnapshot.child("active_facebook").getValue();
                    Boolean activeInstagram = (Boolean) dataSnapshot.child("active_instagram").getValue();

                    // Only an explicit false hides a source. When active_facebook is absent,
                    // getValue returns null, FALSE.equals(null) is false, and the Facebook entry
                    // stays visible.
                    if (Boolean.FALSE.equals(activeGooglePhotos)) {
                        googlePhotosContainer.setVisibility(View.GONE);
                    }
                    if (Boolean.FALSE.equals(activeFacebook)) {
                        facebookSourceView.setVisibility(View.GONE);
                    }
                    if (Boolean.FALSE.equals(activeInstagram)) {
                        instragramSourceView.setVisibility(View.GONE);
                    }
                }

                loadingListener.onHideLoading();
                dispatchGroup.leave();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read only logs the error, so every source keeps its default
                // visibility.
                Log.d(TAG, databaseError.getMessage());
                loadingListener.onHideLoading();
                dispatchGroup.leave();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facebook_container:
                this.getFacebookToken();
                break;
            case R.id.camera_roll_container:
                this.itemCLickListener.createCameraRollAlbumClickListener();
                break;
            case R.id.instragram_container:
                this.itemCLickListener.createInstagramAlbumClickListener();
                break;
            case R.id.quotesContainer:
                this.itemCLickListener.createQuotesAlbumClickListener();
                break;
            case R.id.googlePhotosContainer:
                // The linked state is read fresh from preferences at tap time. A linked account
                // skips sign-in and opens the Google Photos flow directly.
                SharedPreferences sharedPreferences = this.requireContext().getSharedPreferences(this.getString(R.string.sp_utils), Context.MODE_PRIVATE);
                Boolean isGooglePhotosConnected = sharedPreferences.getBoolean(this.getString(R.string.googlePhotoKey), false);

                if (isGooglePhotosConnected) {
                    this.itemCLickListener.createGooglePhotosAlbumClickListener("");
                } else {
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    // Because the fragment's startActivityForResult is used, the result returns to
                    // this fragment's onActivityResult with RC_SIGN_IN.
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
                break;
            case R.id.unlinkInstagramButton:
                this.unlinkSocialNetwork(ImagesSourcesType.INSTAGRAM);
                break;
            case R.id.unlinkGooglePhotosButton:
                this.unlinkSocialNetwork(ImagesSourcesType.GOOGLE_PHOTOS);
                break;
            case R.id.albumImagesContainer: {
                this.itemCLickListener.onAlbumPhotosClickListener();
                break;
            }
            default:
                break;
        }
    }

    private void handleSignInResult(@NonNull Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed. In that case only a warning is
            // logged, and the backend call and preference write are skipped.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String authCode = account.getServerAuthCode();
            this.signInSocialNetwork(authCode, ImagesSourcesType.GOOGLE_PHOTOS.getText());
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }

        // The client is signed out after both outcomes. The link is then recorded only by the
        // preference flag written on backend success.
        mGoogleSignInClient.signOut();
    }

    public void setOnItemCLickListener(OnItemCLickListener itemCLickListener) {
        this.itemCLickListener = itemCLickListener;
    }

    /* Interfaces */

    public interface OnItemCLickListener {
        void createFacebookAlbumItemClickListener(String token);

        void createInstagramAlbumClickListener();

        void createCameraRollAlbumClickListener();

        void createGooglePhotosAlbumClickListener(String token);

        void createQuotesAlbumClickListener();

        void onAlbumPhotosClickListener();
    }
}
