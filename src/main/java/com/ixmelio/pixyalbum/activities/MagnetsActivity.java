/*
 * Hosts the screens for building a magnets project in one fragment container: a project detail
 * screen, then photo source choice, album browsing, photo picking and editing of a single magnet.
 * changeFragment swaps each screen in, and the screens report back through the listener methods
 * implemented here. Fields such as imagesSourceType, socialToken, albumId, numberPhotos and
 * magnetModel carry one step's choice into the bundle or factory call of the next step. Chosen
 * photos, whether already hosted or uploaded from the device, reach addPhotosToCollection, which
 * returns to the detail screen and hands it at most 15 of them. Photos whose upload finishes while
 * the activity is paused are held until onPostResume, and one loading overlay covers the network
 * calls.
 */
package com.ixmelio.pixyalbum.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.enums.ImagesSourcesType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.enums.RegisterOption;
import com.ixmelio.pixyalbum.enums.WebViewType;
import com.ixmelio.pixyalbum.fragments.APIAlbumsFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.InstagramSessionFragment;
import com.ixmelio.pixyalbum.fragments.MagnetDetailFragment;
import com.ixmelio.pixyalbum.fragments.MagnetsProjectDetailFragment;
import com.ixmelio.pixyalbum.fragments.MultipleImagePickerFragment;
import com.ixmelio.pixyalbum.fragments.SelectSourceAlbumFragment;
import com.ixmelio.pixyalbum.fragments.SelectSourceFragment;
import com.ixmelio.pixyalbum.fragments.ShoppingCartDialogFragment;
import com.ixmelio.pixyalbum.fragments.WebViewFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.interfaces.ResponseArrayUploadInterface;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.UploadErrorModel;
import com.ixmelio.pixyalbum.models.api.albums.APIAlbumModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetModel;
import com.ixmelio.pixyalbum.models.api.products.CreateSocialNetworkResponseModel;
import com.ixmelio.pixyalbum.models.api.products.ValidateSocialNetworkRequestModel;
import com.ixmelio.pixyalbum.models.auxmodels.DevicePhotoModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.singletons.WebViewSingleton;
import com.ixmelio.pixyalbum.utils.S3.ImagesUploadManager;
import com.ixmelio.pixyalbum.utils.LoadPhotosProgressDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Passed as the listener to most fragments it creates, so their results come back here and the
 * next screen is chosen in this class.
 */
public class MagnetsActivity extends BaseActivity implements
        MagnetsProjectDetailFragment.MagnetsProjectListener,
        MultipleImagePickerFragment.MultipleImagePickerListener,
        SelectSourceFragment.OnItemCLickListener,
        InstagramSessionFragment.SessionInstagramListener,
        APIAlbumsFragment.AlbumDetailClickListener,
        SelectSourceAlbumFragment.SelectSourceAlbumListener,
        MagnetDetailFragment.MagnetDetailActionListener,
        ShoppingCartDialogFragment.OnShoppingCartListener,
        LoadingListener {


    private final static String TAG = MagnetsActivity.class.getName();
    /**
     * Extras key for the project id read in onCreate; when the extra is absent the id stays an
     * empty string.
     */
    public final static String MAGNETS_PROJECT_ID = "project_magnets_id";
    public final static String IS_CREATED = "is_created";
    private final static String SOCIAL_TOKEN = "socialToken";
    private final static String IMAGES_SOURCE_TYPE = "imagesSourceType";
    /**
     * Request code matched in onRequestPermissionsResult, so a grant opens the device album screen
     * the user asked for.
     */
    private final static int READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE = 998;
    /**
     * Handed to MagnetsProjectDetailFragment.newInstance each time the detail screen is built.
     */
    private String magnetsProjectId = "";
    @SuppressWarnings("FieldCanBeLocal")
    private Fragment fragment;
    private int cart_count = 0;
    /**
     * Set by whichever source the user picks and copied into the API albums and picker bundles, so
     * it must be set before those screens open.
     */
    private ImagesSourcesType imagesSourceType = ImagesSourcesType.UNKNOWN;
    /**
     * Holds either the token passed in for Facebook or the session id returned by
     * createSocialNetworkSession; validateSocialNetworkSession sends it back.
     */
    private String socialToken = "";
    /**
     * Picker address from the social session response, passed to the web view screen.
     */
    private String pickerUri = "";
    private String albumId = "";
    private boolean loggedAtInstagram = false;
    /**
     * Photo count reported by the detail screen; forwarded to the picker and to the magnet detail
     * screen.
     */
    private int numberPhotos = 0;
    /**
     * Upload result kept while fragment transactions can't run; replayed by onPostResume.
     */
    private ArrayList<PhotoModel> photosArrayPending;
    private boolean isTransactionPending;
    /**
     * True between onPostResume and onPause, the window in which a commit won't hit a saved
     * instance state.
     */
    private boolean isTransactionSafe;
    private MagnetModel magnetModel;
    /**
     * PNG bytes of the magnet being edited, filled by GetImageFromUrl before MAGNET_DETAIL is
     * opened.
     */
    private byte[] magnetSelected;
    /**
     * Replaced by a new instance after every dismissal in hidePhotoLoading.
     */
    private LoadPhotosProgressDialog loadPhotosProgressDialog;
    /**
     * While this button is visible, back runs the Google Photos session check instead of
     * navigating.
     */
    private ImageButton googlePhotosButton;
    private boolean isCreated = false;
    private ConstraintLayout loadingConstraintLayout;
    private ImageView logoImageView;
    private TextView progressDialogTextView;

    /**
     * Marks transactions as allowed again and delivers any upload result that arrived while
     * paused.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        isTransactionSafe = true;
        if (isTransactionPending && photosArrayPending != null) {
            // Cleared before the replay, so one pending result is added once and not again on the
            // next resume.
            isTransactionPending = false;
            addPhotosToCollection(photosArrayPending, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After onPause the state may already be saved, and committing a fragment transaction then
        // throws; upload callbacks check this flag first.
        isTransactionSafe = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magnets);

        loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        logoImageView = findViewById(R.id.pd_iv_logo);
        progressDialogTextView = findViewById(R.id.progressDialogTextView);
        loadPhotosProgressDialog = new LoadPhotosProgressDialog(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageButton closeButton = findViewById(R.id.toolbar_button_close);
        setSupportActionBar(toolbar);

        closeButton.setOnClickListener(v -> onBackPressed());

        googlePhotosButton = findViewById(R.id.toolbar_button_false_close);
        googlePhotosButton.setOnClickListener(v -> onBackPressed());

        // Without extras the activity is finished, though the rest of onCreate still runs with an
        // empty project id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getString is called twice; a null result falls back to an empty id.
            magnetsProjectId = bundle.getString(MAGNETS_PROJECT_ID) != null ? bundle.getString(MAGNETS_PROJECT_ID) : "";
            isCreated = bundle.getBoolean(IS_CREATED);
        } else {
            finish();
        }

        if (savedInstanceState != null) {
            // Same key that onSaveInstanceState uses, so the fragment shown before recreation
            // comes back.
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, getString(R.string.fragment_key));
            // Falls back to the default text when nothing was saved, and
            // ImagesSourcesType.fromString maps that text.
            imagesSourceType = ImagesSourcesType.fromString(savedInstanceState.getString(IMAGES_SOURCE_TYPE, "unknown"));
            socialToken = savedInstanceState.getString(SOCIAL_TOKEN, "");
            albumId = savedInstanceState.getString("albumId", "");

            if (fragment != null) {
                FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
                // The restored fragment is put back into the container without a back stack entry.
                fragmentManager.setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.fragmentContainer, fragment).commit();
            } else {
                // With no saved fragment, every back stack entry is popped, for example two pops
                // for two entries, before a fresh detail screen is built.
                FragmentManager fm = getSupportFragmentManager();
                for (int i = 0, n = fm.getBackStackEntryCount(); i < n; ++i) {
                    fm.popBackStack();
                }
                changeFragment(FragmentType.MAGNETS_PROJECT_DETAIL, false, false);
            }
        } else {
            // First launch always starts on the project detail screen, outside the back stack.
            changeFragment(FragmentType.MAGNETS_PROJECT_DETAIL, false, false);
        }
    }

    /**
     * Saves what onCreate reads back on recreation: the shown fragment and the photo source.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(IMAGES_SOURCE_TYPE, imagesSourceType.getText());
        outState.putString(SOCIAL_TOKEN, socialToken);
        outState.putString("albumId", albumId);
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, getString(R.string.fragment_key), fragment);
        }
    }

    /**
     * While the Google Photos button shows, back asks the server for the chosen photos instead of
     * leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if(googlePhotosButton.getVisibility() == View.VISIBLE){
            validateSocialNetworkSession();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Builds the fragment for fragmentType, updates the shared source and session fields, then
     * replaces the container. Each fragment's tag and back stack name are fragmentType.name();
     * addPhotosToCollection and the update and delete paths pop and look up fragments by those
     * names.
     */
    private void changeFragment(FragmentType fragmentType, boolean isAddToBackStack, boolean update) {
        switch (fragmentType) {
            case MAGNETS_PROJECT_DETAIL:
                MagnetsProjectDetailFragment magnetsProjectDetailFragment = MagnetsProjectDetailFragment.newInstance(magnetsProjectId, isCreated);
                magnetsProjectDetailFragment.setMagnetsProjectListener(this);
                fragment = magnetsProjectDetailFragment;
                break;
            case SELECT_SOURCE:
                SelectSourceFragment selectSourceFragment = SelectSourceFragment.newInstance(null);
                selectSourceFragment.setOnItemCLickListener(this);
                fragment = selectSourceFragment;
                // Choosing a source again clears the Instagram flag; only SESSION_INSTAGRAM sets
                // it.
                loggedAtInstagram = false;
                break;
            case SESSION_INSTAGRAM:
                InstagramSessionFragment instagramSessionFragment = InstagramSessionFragment.newInstance(this, this);
                imagesSourceType = ImagesSourcesType.INSTAGRAM;
                fragment = instagramSessionFragment;
                loggedAtInstagram = true;
                break;
            case API_ALBUMS:
                Bundle bundle = new Bundle();
                bundle.putSerializable("source", imagesSourceType);
                bundle.putString("socialToken", socialToken);
                // The albums screen gets the source and token in its bundle, so imagesSourceType
                // must already be FACEBOOK or QUOTES when this runs.
                fragment = APIAlbumsFragment.newInstance(bundle, this);
                loggedAtInstagram = false;
                break;
            case SELECT_SOURCE_ALBUM:
                SelectSourceAlbumFragment selectSourceAlbumFragment = SelectSourceAlbumFragment.newInstance();
                selectSourceAlbumFragment.setSelectSourceAlbumListener(this);
                imagesSourceType = ImagesSourcesType.LIBRARY;
                fragment = selectSourceAlbumFragment;
                loggedAtInstagram = false;
                break;
            case MULTIPLE_IMAGE_PICKER:
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("source", imagesSourceType);
                bundle2.putString("socialToken", socialToken);
                // The limit of 15 given to the picker matches the cap applied again in
                // addPhotosToCollection.
                bundle2.putBoolean("selectedAll", true);
                bundle2.putString("albumId", albumId);
                bundle2.putString("product_type", ProductType.MAGNET.getText());
                // update is true only when the picker is reached through an album, the device
                // album screen or an Instagram sign-in.
                bundle2.putBoolean("update_product", update);
                bundle2.putInt("number_photos", numberPhotos);
                bundle2.putInt("limit_photos", 15);
                fragment = MultipleImagePickerFragment.newInstance(bundle2, this);
                break;

            case MAGNET_DETAIL:
                MagnetDetailFragment magnetDetailFragment = MagnetDetailFragment.newInstance(magnetModel, numberPhotos, magnetSelected);
                magnetDetailFragment.setMagnetDetailActionListener(this);
                fragment = magnetDetailFragment;
                break;

            case GOOGLE_SESSION:
                Bundle sessionInstagramBundle = new Bundle();
                sessionInstagramBundle.putString("picker_uri", pickerUri);
                // The web view type is set on the shared singleton before the fragment is created.
                WebViewSingleton.getInstance().setWebViewType(WebViewType.GOOGLE_SESSION);
                fragment = WebViewFragment.newInstance(sessionInstagramBundle);
                break;
        }
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        // Only screens added with a back stack entry can be popped by name later; the detail
        // screen is added without one and stays as the base.
        if (isAddToBackStack) {
            fragmentManager.addToBackStack(fragmentType.name());
        }
        fragmentManager.replace(R.id.fragmentContainer, fragment, fragmentType.name()).commit();
    }

    /**
     * Not cancelable, so only the cart dialog's own actions close it; its next button leads to
     * onShoppingCartNextButtonClick.
     */
    private void showCart() {
        ShoppingCartDialogFragment shoppingCartDialogFragment = new ShoppingCartDialogFragment();
        shoppingCartDialogFragment.setShoppingCartListener(this);
        shoppingCartDialogFragment.setCancelable(false);
        shoppingCartDialogFragment.show(getSupportFragmentManager(), shoppingCartDialogFragment.getTag());
    }

    /**
     * Asks the server for a Google Photos session; on success the session id becomes socialToken
     * and the picker address is shown in a web view on the back stack.
     */
    private void createSocialNetworkSession() {
        showLoading();
        APIResponseCustomerProducts.createSocialNetworkSession(new GeneralResponseInterface<CreateSocialNetworkResponseModel>() {
            @Override
            public void onSuccessResponse(CreateSocialNetworkResponseModel object) {
                hideLoading();
                socialToken = object.getSessionId();
                pickerUri = object.getPickerUri();
                Log.e(TAG, "createSocialNetworkSession: " + object.getPickerUri());
                changeFragment(FragmentType.GOOGLE_SESSION, true, false);
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                hideLoading();
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the session id with the magnet product type and a null first field. A non-empty photo
     * list is added to the project. An empty list only hides the overlay. A failure pops one back
     * stack entry.
     */
    private void validateSocialNetworkSession() {
        showLoading();
        APIResponseCustomerProducts.validateSocialNetworkSession(
                new ValidateSocialNetworkRequestModel(
                        null,
                        socialToken,
                        ProductType.MAGNET.getText()),
                new GeneralResponseInterface<ArrayList<PhotoModel>>() {
                    @Override
                    public void onSuccessResponse(ArrayList<PhotoModel> object) {
                        hideLoading();
                        if (!object.isEmpty()) {
                            addPhotosToCollection(object, false);
                        }
                    }

                    @Override
                    public void onFailureResponse(String errorMessage) {
                        hideLoading();
                        getSupportFragmentManager().popBackStack();
                    }
                });
    }

    @Override
    public void onCartCounterDidFinish(int counter) {
        // invalidateOptionsMenu has the toolbar menu rebuilt so the new count can be shown.
        cart_count = counter;
        invalidateOptionsMenu();
    }

    @Override
    public void onAddNewPictureButtonClickListener(int numberPhotos) {
        this.numberPhotos = numberPhotos;
        // SELECT_SOURCE is pushed with its name, which addPhotosToCollection pops inclusively to
        // return to the detail screen.
        changeFragment(FragmentType.SELECT_SOURCE, true, false);
    }

    @Override
    public void onEditMagnet(int numberPhotos, MagnetModel magnetModelAux) {
        this.numberPhotos = numberPhotos;
        magnetModel = magnetModelAux;
        // The detail screen opens only after the background task has turned the photo into bytes,
        // in GetImageFromUrl.onPostExecute.
        new GetImageFromUrl().execute();
    }

    @Override
    public void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener alertDialogClickListener) {
        showAlertDialog(alertDialogModel, alertDialogClickListener);
    }

    @Override
    public void onShowRegisterDialog(RegisterOption registerOption, RegisterAlertDialogFragment.RegisterAlertDialogClickListener registerAlertDialogClickListener) {
        showRegisterAlertDialog(registerOption, registerAlertDialogClickListener);
    }

    /**
     * Shows the upload dialog and keeps the screen on until hidePhotoLoading clears the flag.
     */
    @Override
    public void onMultipleImagePickerDidSelectDevicePhotos(ArrayList<DevicePhotoModel> photos) {
        loadPhotosProgressDialog.showLoading();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            List<UploadErrorModel<DevicePhotoModel>> uploadErrorModelList = new ArrayList<>();
            // Each device photo is wrapped with null for the other two fields before it is handed
            // to the upload manager.
            photos.forEach(devicePhotoModel -> {
                uploadErrorModelList.add(new UploadErrorModel(null, devicePhotoModel, null));
            });
            // The photos are uploaded under the signed-in user's uid. When no user is signed in,
            // the progress dialog is hidden again and no upload starts. 1200.0F
            // is the same value GetImageFromUrl passes to resizeImage.
            ImagesUploadManager.getInstance().upload(uploadErrorModelList, this, firebaseUser.getUid(), 1200.0F, new ResponseArrayUploadInterface() {
                @Override
                public void onSuccessResponse(ArrayList<PhotoModel> photoModels) {
                    runOnUiThread(() -> hidePhotoLoading());
                    // The result may arrive after the user left the activity; then it waits in
                    // photosArrayPending for onPostResume.
                    if (isTransactionSafe) {
                        addPhotosToCollection(photoModels, false);
                    } else {
                        photosArrayPending = photoModels;
                        isTransactionPending = true;
                    }
                }

                @Override
                public void onProgressResponse(int progress) {
                    // Picks the text by quarter of progress; for example 30 gives the second text,
                    // 80 the fourth, and 100 or more the last.
                    if (progress < 25) {
                        loadPhotosProgressDialog.updateDescriptionText("¡Espera!\nEstamos cargando tus fotos", progress);
                    } else if (progress < 50) {
                        loadPhotosProgressDialog.updateDescriptionText("No abandones la aplicación...", progress);
                    } else if (progress < 75) {
                        loadPhotosProgressDialog.updateDescriptionText("Espera un poco... un poquito más", progress);
                    } else if (progress < 100) {
                        loadPhotosProgressDialog.updateDescriptionText("Ya casi...", progress);
                    } else {
                        loadPhotosProgressDialog.updateDescriptionText("\u00A1Listo!", progress);
                    }
                }

                @Override
                public void onFailureResponse(String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                            hidePhotoLoading();
                        }
                    });
                }

                @Override
                public void onFailureConectivityResponse() {
                    // The toast and the hide are posted as two separate UI-thread tasks, run in
                    // that order.
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Se perdió la conexión a internet.", Toast.LENGTH_LONG).show());
                    runOnUiThread(() -> hidePhotoLoading());
                }

                @Override
                public void onFailureRetryUploadResponse() {
                    // After the upload manager gives up retrying, an error alert with no-op click
                    // handlers is shown.
                    hidePhotoLoading();
                    AlertDialogModel alertDialogModel = new AlertDialogModel(R.mipmap.error_face, "¡Error 104!", "Contactar al servicio al cliente en ayuda@soporte.example ó inténtalo más tarde.", R.color.colorError, "", "", false, false);
                    showAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClickListener(View view) {

                        }

                        @Override
                        public void onSecondAlertDialogClickListener(View view) {
                        }
                    });
                }
            });
        } else {
            hidePhotoLoading();
        }


    }

    /**
     * Pops everything from the SELECT_SOURCE entry upward, then finds the detail screen by its
     * tag. If the list or the fragment is missing, only an error toast is shown. isClone is passed
     * through to the detail fragment.
     */
    private void addPhotosToCollection(ArrayList<PhotoModel> photos, boolean isClone) {
        FragmentManager fragmentUpload = getSupportFragmentManager();
        fragmentUpload.popBackStack(FragmentType.SELECT_SOURCE.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        MagnetsProjectDetailFragment magnetsProjectDetailFragment = (MagnetsProjectDetailFragment) fragmentUpload.findFragmentByTag(FragmentType.MAGNETS_PROJECT_DETAIL.name());

        if (photos != null && magnetsProjectDetailFragment != null) {
            //We validate to get 15 photos max
            List<PhotoModel> photosToAdd = photos.size() >= 15 ? photos.subList(0, 15) : photos;
            magnetsProjectDetailFragment.addPhotosToCustomerMagnetsProject(photosToAdd, isClone);
        } else {
            Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes the edited text, font and quantity to the project detail fragment found by its tag,
     * or shows an error toast when it isn't there.
     */
    private void updateMagnet(String titleTemp, String frontText, int fontType, int quantity) {
        FragmentManager fragmentUpdate = getSupportFragmentManager();
        fragmentUpdate.popBackStack(FragmentType.MAGNETS_PROJECT_DETAIL.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        MagnetsProjectDetailFragment magnetsProjectDetailFragment = (MagnetsProjectDetailFragment) fragmentUpdate.findFragmentByTag(FragmentType.MAGNETS_PROJECT_DETAIL.name());

        if (magnetsProjectDetailFragment != null) {
            magnetsProjectDetailFragment.updateMagnet(titleTemp, frontText, fontType, quantity);
        } else {
            Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands the photos to the detail fragment's deleteMagnets; a null list or a missing fragment
     * only shows the error toast.
     */
    private void deletePhotosFromCollection(ArrayList<PhotoModel> photos) {
        FragmentManager fragmentUpload = getSupportFragmentManager();
        fragmentUpload.popBackStack(FragmentType.MAGNETS_PROJECT_DETAIL.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        MagnetsProjectDetailFragment magnetsProjectDetailFragment = (MagnetsProjectDetailFragment) fragmentUpload.findFragmentByTag(FragmentType.MAGNETS_PROJECT_DETAIL.name());

        if (photos != null && magnetsProjectDetailFragment != null) {
            magnetsProjectDetailFragment.deleteMagnets(photos);
        } else {
            Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
        }
    }

    private void hidePhotoLoading() {
        // A fresh dialog is created after each dismissal, so the next upload starts from a new
        // instance.
        loadPhotosProgressDialog.getDialog().dismiss();
        loadPhotosProgressDialog = new LoadPhotosProgressDialog(this);
        // Posted to the UI thread because upload callbacks may call this from another thread.
        runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    @Override
    public void onMultipleImagePickerDidSelectPhotos(ArrayList<PhotoModel> photos) {
        // Already hosted photos need no upload and go straight to the project.
        addPhotosToCollection(photos, false);
    }

    @Override
    public void createInstagramAlbumClickListener() {
        changeFragment(FragmentType.SESSION_INSTAGRAM, true, false);
    }

    @Override
    public void createFacebookAlbumItemClickListener(String socialToken) {
        // Facebook gets its token from the source screen instead of from a session request.
        this.socialToken = socialToken;
        imagesSourceType = ImagesSourcesType.FACEBOOK;
        changeFragment(FragmentType.API_ALBUMS, true, false);
    }

    @Override
    public void createCameraRollAlbumClickListener() {
        Log.d(TAG, "Camera roll on album detail");
        // Below API 33 the storage read permission is checked; from 33 on the media images
        // permission is. When it is missing the album screen opens only from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < 33) {
            // Version of Android is previous to Android 13
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE);
            } else {
                //Permission is already granted
                changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true, false);
            }
        } else {
            //Version of Android is greater than Android 12
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE);
                } else {
                    //Permission is already granted
                    changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true, false);
                }
            } else {
                //Permission not needed
                changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true, false);
            }
        }
    }

    @Override
    public void createQuotesAlbumClickListener() {
        Log.d(TAG, "Quotes on album detail");
        // Quotes reuse the API albums screen; only the source type differs from Facebook.
        imagesSourceType = ImagesSourcesType.QUOTES;
        changeFragment(FragmentType.API_ALBUMS, true, false);
    }

    @Override
    public void onAlbumPhotosClickListener() {

    }

    @Override
    public void createGooglePhotosAlbumClickListener(String titleAlbum) {
        // Google Photos starts with a server session and not with an albums screen.
        imagesSourceType = ImagesSourcesType.GOOGLE_PHOTOS;
        createSocialNetworkSession();
    }

    @Override
    public void onSignInInstagram() {
        // Clears the token and album id so the picker starts a new Instagram selection. The
        // session fragment is removed and its entry popped before the picker is pushed.
        socialToken = "";
        imagesSourceType = ImagesSourcesType.INSTAGRAM;
        albumId = "";
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        getSupportFragmentManager().popBackStack();
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true, true);
    }

    @Override
    public void onShowAlbumDetail(APIAlbumModel albumModel, boolean update) {
        // The chosen album's id reaches the picker through its bundle; the picker always opens
        // with update set to true here.
        albumId = albumModel.getId();
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true, true);
    }

    @Override
    public void onSelectSourceAlbumComplete() {
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true, true);
    }

    @Override
    public void onRequestPermissionDeny() {
        // Returns right away to the previous screen after a denied permission, instead of waiting
        // for a queued pop.
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onEditMagnet(String titleTemp, String frontText, int fontType, int quantity) {
        updateMagnet(titleTemp, frontText, fontType, quantity);
    }

    /**
     * Builds number copies of the magnet's photo, field by field, and adds them as clones. For
     * example, number 3 yields three copies, and the 15-photo cap in addPhotosToCollection still
     * applies.
     */
    @Override
    public void onCloneMagnet(MagnetModel magnetModel, int number) {
        ArrayList<PhotoModel> photos = new ArrayList<>();
        PhotoModel photo = magnetModel.getPhoto();
        for (int i = 0; i < number; i++) {
            PhotoModel photoTemp = new PhotoModel();

            photoTemp.setId(photo.getId());
            photoTemp.setDate(photo.getDate());
            photoTemp.setEditable(photo.isEditable());
            photoTemp.setHeight(photo.getHeight());
            photoTemp.setIndex(photo.getIndex());
            photoTemp.setIndexForUpload(photo.getIndexForUpload());
            photoTemp.setSource(photo.getSource());
            photoTemp.setSourceId(photo.getSourceId());
            photoTemp.setTitle(photo.getTitle());
            photoTemp.setTruncatedText(photo.isTruncatedText());
            photoTemp.setWidth(photo.getWidth());
            // Keeps the part before the first question mark, so "a.jpg?v=2" becomes "a.jpg"; a
            // string without one is kept whole.
            String tempImageUrl = photo.getImageUrl().split("\\?")[0];
            String tempPrimaryUrl = photo.getPrintUrl().split("\\?")[0];

            if (tempImageUrl != null) photoTemp.setImageUrl(tempImageUrl);
            if (tempPrimaryUrl != null) photoTemp.setPrintUrl(tempPrimaryUrl);

            photos.add(photoTemp);
        }
        addPhotosToCollection(photos, true);
    }

    @Override
    public void onDeleteMagnet(MagnetModel magnetModel) {
        // The deletion path takes a list, so the single photo is wrapped in one.
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(magnetModel.getPhoto());
        deletePhotosFromCollection(photos);
    }

    @Override
    public void onShoppingCartNextButtonClick(CustomerCartResponseModel customerCartResponseModel) {
        // The cart itself is handed over through AppSingleton rather than the intent; only the
        // is_cart flag travels in the extras.
        Intent intent = new Intent(getBaseContext(), CheckoutActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_cart", true);
        intent.putExtras(bundle);

        AppSingleton.getInstance().setCustomerCart(customerCartResponseModel);

        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this activity's album request is handled; a denial is logged and the current screen
        // stays.
        switch (requestCode) {
            case READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Read permission granted, show the device albums
                    Log.i(TAG, "READ permission has now been granted. Showing images...");
                    changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true, false);
                } else {
                    Log.i(TAG, "READ permission was NOT granted.");
                }
                break;
        }
    }

    @Override
    public void onShowLoading() {
        showLoading();
    }

    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onUpdateDescription(String description) {
        updateDescriptionText(description);
    }

    /**
     * Shows the shared overlay and loads the animated loading image into its logo view through
     * Glide.
     */
    private void showLoading() {
        loadingConstraintLayout.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).asGif().load(R.drawable.loading).into(logoImageView);
    }

    /**
     * Public so the loading listener and other callers can change the overlay text while it is
     * visible.
     */
    public void updateDescriptionText(String text) {
        progressDialogTextView.setText(text);
    }

    private void hideLoading() {
        loadingConstraintLayout.setVisibility(View.GONE);
    }

    /**
     * Turns magnetModel's print image into PNG bytes off the main thread, then opens the magnet
     * detail screen. As an inner class it reads magnetModel when it runs, so onEditMagnet sets
     * that field before calling execute.
     */
    public class GetImageFromUrl extends AsyncTask<Void, Void, byte[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected byte[] doInBackground(Void... voids) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Bitmap bitmap = null;
            try {
                // Glide's get() blocks this background thread until the image has loaded at the
                // photo's stored width and height.
                bitmap = ((BitmapDrawable) Glide.with(MagnetsActivity.this).load(magnetModel.getPhoto().getPrintUrl()).into(magnetModel.getPhoto().getWidth(), magnetModel.getPhoto().getHeight()).get()).getBitmap();
                Bitmap resizedMagnet = AppSingleton.getInstance().resizeImage(bitmap, 1200.0F);

                // The PNG bytes are what MagnetDetailFragment receives through magnetSelected.
                resizedMagnet.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                return null;
            }
            return stream.toByteArray();
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            // Null means the image could not be loaded; the detail is not opened.
            if (bytes == null) {
                hideLoading();
                Toast.makeText(getApplicationContext(), "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
            } else {
                // Stored before the switch because changeFragment reads magnetSelected when it
                // builds MAGNET_DETAIL.
                magnetSelected = bytes;
                changeFragment(FragmentType.MAGNET_DETAIL, true, false);
                hideLoading();
            }
        }
    }
}
