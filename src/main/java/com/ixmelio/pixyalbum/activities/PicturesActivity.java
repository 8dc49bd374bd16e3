/*
 * Runs the picture-project editing flow inside one fragment container. It opens on the project
 * detail screen, then swaps in source pickers, album lists, image pickers, a web-view session and
 * a single-picture editor as each hosted fragment calls back into it. Photos arrive either as
 * ready PhotoModel lists or as device photos that are uploaded first, and those that are added end
 * in addPhotosToCollection, which pops the picker screens and hands the list to the detail
 * fragment found by tag. Fields such as imagesSourceType, socialToken, albumId, numberPhotos,
 * photoModel and pictureSelected must be set before changeFragment reads them to build fragment
 * arguments. Upload results that arrive while the activity is paused are parked and applied in
 * onPostResume.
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
import android.view.MenuItem;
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
import com.ixmelio.pixyalbum.fragments.Dialogs.DeleteAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.InstagramSessionFragment;
import com.ixmelio.pixyalbum.fragments.MultipleImagePickerFragment;
import com.ixmelio.pixyalbum.fragments.PictureDetailFragment;
import com.ixmelio.pixyalbum.fragments.PicturesProjectDetailFragment;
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
import com.ixmelio.pixyalbum.models.api.pictures.UpdateCustomerPictureRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CreateSocialNetworkResponseModel;
import com.ixmelio.pixyalbum.models.api.products.ValidateSocialNetworkRequestModel;
import com.ixmelio.pixyalbum.models.auxmodels.DevicePhotoModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomerPictures;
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
 * Serves as the listener for its hosted fragments, so most methods below are callbacks that update
 * shared fields and then call changeFragment or a server request.
 */
public class PicturesActivity
        extends BaseActivity
        implements
        MultipleImagePickerFragment.MultipleImagePickerListener,
        SelectSourceFragment.OnItemCLickListener,
        InstagramSessionFragment.SessionInstagramListener,
        APIAlbumsFragment.AlbumDetailClickListener,
        SelectSourceAlbumFragment.SelectSourceAlbumListener,
        PictureDetailFragment.PictureDetailActionListener,
        PicturesProjectDetailFragment.PicturesProjectListener,
        ShoppingCartDialogFragment.OnShoppingCartListener,
        LoadingListener {

    /**
     * Intent extra keys read in onCreate; a missing project id becomes an empty string and a
     * missing IS_CREATED flag reads as false.
     */
    public static final String PICTURES_PROJECT_ID = "pictures_project_id";
    public static final String IS_CREATED = "is_created";

    private static final String TAG = PicturesActivity.class.getName();

    /**
     * Matched in onRequestPermissionsResult so that a granted storage or media permission
     * continues to the album source screen.
     */
    private static final int READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE = 998;

    /**
     * Set by onCartCounterDidFinish, which then invalidates the options menu so it is rebuilt.
     */
    private int cart_count = 0;
    /**
     * Saved under IMAGES_SOURCE_TYPE and passed as the "source" argument to the album list and
     * image picker, so each source callback sets it before changing fragment.
     */
    private ImagesSourcesType imagesSourceType = ImagesSourcesType.UNKNOWN;
    private static final String IMAGES_SOURCE_TYPE = "imagesSourceType";

    private String picturesProjectId;
    private String frameUrl;

    /**
     * Holds either the token passed to createFacebookAlbumItemClickListener or the session id from
     * createSocialNetworkSession; it is cleared on the INSTAGRAM sign-in and sent back when the
     * session is validated.
     */
    private String socialToken = "";
    private static final String SOCIAL_TOKEN = "socialToken";

    /**
     * Filled only by createSocialNetworkSession and passed to the web view as "picker_uri"; it is
     * not kept in the saved instance state.
     */
    private String pickerUri = "";

    /**
     * Set when an album is chosen and passed to the image picker; the INSTAGRAM sign-in resets it
     * to empty.
     */
    private String albumId = "";
    private static final String ALBUM_ID = "albumId";

    /**
     * Shown or hidden on request from the hosted fragments; both toggles skip it while it is null.
     */
    private MenuItem menuItem;

    /**
     * When this button is visible, back presses validate the social-network session instead of
     * popping a screen.
     */
    private ImageButton googlePhotosButton;

    /**
     * Inputs of the PICTURE_DETAIL screen: photoModel comes from onEditMagnet, and pictureSelected
     * holds the PNG bytes GetImageFromUrl renders from it.
     */
    private PhotoModel photoModel;
    private byte[] pictureSelected;

    /**
     * Photo count reported by the detail fragment, forwarded as "number_photos" to the picker and
     * to the picture editor.
     */
    private int numberPhotos = 0;

    private boolean isCreated = false;

    /**
     * The fragment most recently built by changeFragment; it is saved with the instance state when
     * added and removed directly by onSignInInstagram.
     */
    private Fragment fragment;

    //Upload loading
    private LoadPhotosProgressDialog loadPhotosProgressDialog;

    /**
     * isTransactionSafe is true only between onPostResume and onPause; an upload that finishes
     * outside that window stores its photos here and sets isTransactionPending.
     */
    private ArrayList<PhotoModel> photosArrayPending;
    private boolean isTransactionSafe;
    private boolean isTransactionPending;

    /**
     * Full-screen loading overlay driven by showLoading, hideLoading and updateDescriptionText,
     * separate from the upload progress dialog.
     */
    private ConstraintLayout loadingConstraintLayout;
    private ImageView logoImageView;
    private TextView progressDialogTextView;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Fragment commits made after the state is saved throw, so parked upload results are
        // replayed only once the activity has fully resumed.
        isTransactionSafe = true;
        if(isTransactionPending && photosArrayPending != null){
            // The flag is cleared before the replay so a later resume does not add the same photos
            // again.
            isTransactionPending = false;
            addPhotosToCollection(photosArrayPending, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until the next onPostResume, upload results are parked instead of committed.
        isTransactionSafe = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        logoImageView = findViewById(R.id.pd_iv_logo);
        progressDialogTextView = findViewById(R.id.progressDialogTextView);

        // Used only for device uploads; hidePhotoLoading replaces it with a new instance after
        // each dismissal.
        loadPhotosProgressDialog = new LoadPhotosProgressDialog(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageButton closeButton = findViewById(R.id.toolbar_button_close);
        setSupportActionBar(toolbar);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This button also routes through onBackPressed, so while visible it triggers session
        // validation rather than closing.
        googlePhotosButton = findViewById(R.id.toolbar_button_false_close);
        googlePhotosButton.setOnClickListener(v -> onBackPressed());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString is checked for null so the id is never null; without extras the activity
            // is finished.
            picturesProjectId = extras.getString(PICTURES_PROJECT_ID) != null ? extras.getString(PICTURES_PROJECT_ID) : "";
            isCreated = extras.getBoolean(IS_CREATED);
        } else {
            finish();
        }

        if (savedInstanceState != null) {
            // Restores the source, token and album id so the fragments that the system re-creates
            // get the same context; "unknown" is the fallback when nothing was stored.
            imagesSourceType = ImagesSourcesType.fromString(savedInstanceState.getString(IMAGES_SOURCE_TYPE, "unknown"));
            socialToken = savedInstanceState.getString(SOCIAL_TOKEN, "");
            albumId = savedInstanceState.getString(ALBUM_ID, "");
        }

        if (findViewById(R.id.fragmentContainer) != null) {
            // On recreation the fragment manager restores the previous fragments itself, so adding
            // the detail screen again would stack a second copy.
            if (savedInstanceState != null) {
                return;
            }
            // The root detail screen is not put on the back stack, so backing out of it closes the
            // activity.
            changeFragment(FragmentType.PICTURES_PROJECT_DETAIL, false, false);
        }
    }

    @Override
    public void onBackPressed() {
        if(googlePhotosButton.getVisibility() == View.VISIBLE){
            validateSocialNetworkSession();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(IMAGES_SOURCE_TYPE,this.imagesSourceType.getText());
        outState.putString(SOCIAL_TOKEN, this.socialToken);
        outState.putString(ALBUM_ID, this.albumId);
        // Only an attached fragment can be put into the bundle, so an unattached or missing one is
        // skipped.
        if(fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, getString(R.string.fragment_key), fragment);
        }
    }

    /**
     * Builds the fragment for the given type from the current fields and replaces the container
     * with it, tagged with the type name; when addToBackStack is set the back-stack entry gets the
     * same name, which addPhotosToCollection uses to pop back to SELECT_SOURCE.
     */
    private void changeFragment(FragmentType fT, boolean addToBackStack, boolean updateProduct) {
        switch (fT) {
            case PICTURES_PROJECT_DETAIL: {
                PicturesProjectDetailFragment fragment = PicturesProjectDetailFragment.newInstance(picturesProjectId, isCreated);
                fragment.setPicturesProjectListener(this);
                this.fragment = fragment;
                break;
            }
            case SELECT_SOURCE: {
                SelectSourceFragment fragment = SelectSourceFragment.newInstance(null);
                fragment.setOnItemCLickListener(this);
                this.fragment = fragment;
                break;
            }
            case SESSION_INSTAGRAM: {
                InstagramSessionFragment fragment = InstagramSessionFragment.newInstance(this, this);
                // The source is set here because this screen is only reached for INSTAGRAM.
                imagesSourceType = ImagesSourcesType.INSTAGRAM;
                this.fragment = fragment;
                break;
            }
            case API_ALBUMS: {
                Bundle args = new Bundle();
                // Reads imagesSourceType and socialToken as they are now, so callers such as the
                // FACEBOOK and QUOTES handlers assign them before calling.
                args.putSerializable("source", imagesSourceType);
                args.putString("socialToken", socialToken);
                this.fragment = APIAlbumsFragment.newInstance(args, this);
                break;
            }
            case SELECT_SOURCE_ALBUM: {
                SelectSourceAlbumFragment fragment = SelectSourceAlbumFragment.newInstance();
                fragment.setSelectSourceAlbumListener(this);
                imagesSourceType = ImagesSourcesType.LIBRARY;
                this.fragment = fragment;
                break;
            }
            case MULTIPLE_IMAGE_PICKER: {
                Bundle args = new Bundle();
                args.putSerializable("source", imagesSourceType);
                args.putString("socialToken", socialToken);
                // updateProduct is true when coming from an album, the album source screen or the
                // INSTAGRAM sign-in, and false otherwise.
                args.putBoolean("selectedAll", true);
                args.putString("albumId", albumId);
                args.putString("product_type", ProductType.PICTURE.getText());
                args.putBoolean("update_product", updateProduct);
                args.putInt("number_photos", numberPhotos);
                this.fragment = MultipleImagePickerFragment.newInstance(args, this);
                break;
            }
            case PICTURE_DETAIL: {

                // Needs photoModel, frameUrl and pictureSelected already set, which onEditMagnet
                // and GetImageFromUrl.onPostExecute do in that order.
                PictureDetailFragment fragment = PictureDetailFragment.newInstance(photoModel, numberPhotos, frameUrl, pictureSelected);
                fragment.setPictureDetailActionListener(this);
                this.fragment = fragment;
                break;
            }
            case GOOGLE_SESSION: {
                Bundle args = new Bundle();
                args.putString("picker_uri", pickerUri);
                // The web view type is put on the shared singleton before the fragment is created,
                // so the web view sees GOOGLE_SESSION from the start.
                WebViewSingleton.getInstance().setWebViewType(WebViewType.GOOGLE_SESSION);
                this.fragment = WebViewFragment.newInstance(args);
                break;
            }
            default: {
                break;
            }
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Enter and exit animations apply when moving forward; the last two apply when the entry
        // is popped.
        ft.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
        );
        if (addToBackStack) ft.addToBackStack(fT.name());
        ft.replace(R.id.fragmentContainer, this.fragment, fT.name()).commit();
    }

    @Override
    public void onCartCounterDidFinish(int count) {
        cart_count = count;
        invalidateOptionsMenu();
    }

    @Override
    public void onAddNewPictureButtonClickListener(int numberPhotos) {
        this.numberPhotos = numberPhotos;
        changeFragment(FragmentType.SELECT_SOURCE, true, false);
    }

    @Override
    public void onEditMagnet(int numberPhotos, PhotoModel photoModel, String frameUrl) {
        this.numberPhotos = numberPhotos;
        this.frameUrl = frameUrl;
        this.photoModel = photoModel;
        // The image is loaded off the main thread; the editor opens from onPostExecute only after
        // the bytes are ready.
        new GetImageFromUrl().execute();
    }

    @Override
    public void onMultipleImagePickerDidSelectDevicePhotos(ArrayList<DevicePhotoModel> imagesArray) {
        loadPhotosProgressDialog.showLoading();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            List<UploadErrorModel<DevicePhotoModel>> list = new ArrayList<>();

            imagesArray.forEach(p -> list.add(new UploadErrorModel(null, p, null)));
            ImagesUploadManager.getInstance().upload(list, this, user.getUid(), 3000, new ResponseArrayUploadInterface() {
                @Override
                public void onSuccessResponse(ArrayList<PhotoModel> imagesArray) {
                    // The callback can arrive while paused, so a fragment commit is attempted only
                    // when transactions are safe; otherwise the list is parked for onPostResume.
                    if(isTransactionSafe){
                        addPhotosToCollection(imagesArray, false);
                    } else {
                        // Save to complete later on onPostResume()
                        photosArrayPending = imagesArray;
                        isTransactionPending = true;
                    }
                    runOnUiThread(() -> hidePhotoLoading());
                }

                @Override
                public void onProgressResponse(int progress) {
                    // Progress is shown in quarters: for example 30 selects the second message, 80
                    // the fourth, and 100 or more the final one.
                    if (progress < 25) {
                        loadPhotosProgressDialog.updateDescriptionText("¡Espera!\nEstamos cargando tus fotos", progress);
                    } else if (progress < 50) {
                        loadPhotosProgressDialog.updateDescriptionText("No abandones la aplicación...", progress);
                    } else if (progress < 75) {
                        loadPhotosProgressDialog.updateDescriptionText("Espera un poco... un poquito más", progress);
                    } else if (progress < 100) {
                        loadPhotosProgressDialog.updateDescriptionText("Ya casi...", progress);
                    } else {
                        loadPhotosProgressDialog.updateDescriptionText("¡Listo!", progress);
                    }
                }

                @Override
                public void onFailureResponse(String error) {
                    // Toasts and the dialog dismissal are posted to the UI thread because this
                    // callback may run elsewhere.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                            hidePhotoLoading();
                        }
                    });
                }

                @Override
                public void onFailureConectivityResponse() {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Se perdió la conexión a internet.", Toast.LENGTH_LONG).show());
                    runOnUiThread(() -> hidePhotoLoading());
                }

                @Override
                public void onFailureRetryUploadResponse() {
                    hidePhotoLoading();
                    // Both click listeners of this dialog do nothing, so it only informs the user.
                    AlertDialogModel alertDialogModel = new AlertDialogModel(
                            R.mipmap.error_face,
                            "¡Error 104!",
                            "Contactar al servicio al cliente en ayuda@soporte.example ó inténtalo más tarde.",
                            R.color.colorError,
                            "",
                            "",
                            false,
                            false
                    );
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
            // Without a signed-in user nothing is uploaded and the progress dialog is closed at
            // once.
            hidePhotoLoading();
        }
    }

    /**
     * Pops every entry down to and including SELECT_SOURCE, so the picker screens close, then
     * passes the photos to the detail fragment looked up by tag; isClone is passed through
     * unchanged.
     */
    private void addPhotosToCollection(ArrayList<PhotoModel> imagesArray, boolean isClone){
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(FragmentType.SELECT_SOURCE.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        PicturesProjectDetailFragment fragment = (PicturesProjectDetailFragment)fm.findFragmentByTag(FragmentType.PICTURES_PROJECT_DETAIL.name());

        // A null list or a missing detail fragment only shows an error toast; an empty list is
        // still passed on.
        if (imagesArray != null && fragment != null) {
            fragment.addPhotosToCustomerPicturesProject(imagesArray, isClone);
        } else {
            Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the edited picture to the server, with the two int values sent as text (for example pz
     * 120 becomes "120"); on success the overlay is hidden and the editor is closed through
     * onBackPressed.
     */
    private void updateMagnet(String imageId, String imageUrl, int pz, int pw){
        UpdateCustomerPictureRequestModel imageRequestModel = new UpdateCustomerPictureRequestModel(
                null,
                picturesProjectId,
                imageId,
                imageUrl,
                String.valueOf(pz),
                String.valueOf(pw));

        APIResponseCustomerPictures.updatePhotoFromCustomerPicturesProject(imageRequestModel, new GeneralResponseInterface<PhotoModel>() {
            @Override
            public void onSuccessResponse(PhotoModel object) {
                runOnUiThread(() -> hideLoading());
                onBackPressed();
            }

            @Override
            public void onFailureResponse(String error) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                runOnUiThread(() -> hideLoading());
            }
        });
    }

    /**
     * Pops back to the entry named MAGNETS_PROJECT_DETAIL inclusive, if there is one, then asks
     * the detail fragment found by tag to delete the given pictures.
     */
    private void deletePhotosFromCollection(ArrayList<PhotoModel> imagesArray) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(FragmentType.MAGNETS_PROJECT_DETAIL.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        PicturesProjectDetailFragment fragment = (PicturesProjectDetailFragment)fm.findFragmentByTag(FragmentType.PICTURES_PROJECT_DETAIL.name());

        if (imagesArray != null && fragment != null) {
            fragment.deletePictures(imagesArray);
        } else {
            Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the help overlay each time it is called; a tap anywhere on it hides it again.
     */
    private void checkForPictureDetailHelp() {
        final ConstraintLayout helpView = findViewById(R.id.picture_help_container);
        helpView.setVisibility(View.VISIBLE);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpView.setVisibility(View.GONE);
            }
        });
    }

    private void checkForPhotoDetailHelp() {
        final ConstraintLayout helpView = findViewById(R.id.photo_help_container);
        helpView.setVisibility(View.VISIBLE);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The cart dialog is not cancelable, so back presses and outside taps do not close it.
     */
    private void showCart(){
        ShoppingCartDialogFragment shoppingCartFragment = new ShoppingCartDialogFragment();
        shoppingCartFragment.setShoppingCartListener(this);
        shoppingCartFragment.setCancelable(false);
        shoppingCartFragment.show(getSupportFragmentManager(), shoppingCartFragment.getTag());
    }

    /**
     * Asks the server for a new session; on success the session id becomes socialToken and the
     * picker URI is stored before the web-view screen is opened, since changeFragment reads
     * pickerUri.
     */
    private void createSocialNetworkSession(){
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
            public void onFailureResponse(String error) {
                hideLoading();
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends socialToken with the PICTURE product type; any returned photos are added to the
     * project, while an empty list only hides the overlay.
     */
    private void validateSocialNetworkSession(){
        showLoading();

        ValidateSocialNetworkRequestModel requestModel = new ValidateSocialNetworkRequestModel(
                null,
                socialToken,
                ProductType.PICTURE.getText()
        );
        APIResponseCustomerProducts.validateSocialNetworkSession(requestModel, new GeneralResponseInterface<ArrayList<PhotoModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<PhotoModel> object) {
                hideLoading();
                if (!object.isEmpty()) {
                    addPhotosToCollection(object, false);
                }
            }

            @Override
            public void onFailureResponse(String error) {
                hideLoading();
                // On failure one back-stack entry is popped, leaving the session screen.
                getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Replacing the dialog after dismissal lets the next upload start with a new dialog; the
     * keep-screen-on flag set at upload start is cleared on the UI thread.
     */
    private void hidePhotoLoading(){
        loadPhotosProgressDialog.getDialog().dismiss();
        loadPhotosProgressDialog = new LoadPhotosProgressDialog(this);
        runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    @Override
    public void onMultipleImagePickerDidSelectPhotos(ArrayList<PhotoModel> imagesArray) {
        addPhotosToCollection(imagesArray, false);
    }

    @Override
    public void createInstagramAlbumClickListener() {
        changeFragment(FragmentType.SESSION_INSTAGRAM, true, false);
    }

    @Override
    public void createFacebookAlbumItemClickListener(String token) {
        // The token and source must be set before changeFragment, because the album list reads
        // both when it is built.
        socialToken = token;
        imagesSourceType = ImagesSourcesType.FACEBOOK;
        changeFragment(FragmentType.API_ALBUMS, true, false);
    }

    @Override
    public void createCameraRollAlbumClickListener() {
        Log.d(TAG, "Camera roll on album detail");
        // Below API 33 the storage read permission is checked, from API 33 on the media-images
        // permission; if it is missing, the request result decides in onRequestPermissionsResult
        // whether the album source screen opens.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int permission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE);
            } else {
                changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true, false);
            }
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int permission = checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE);
            } else {
                changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true, false);
            }
        } else {
            changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true, false);
        }
    }

    @Override
    public void createQuotesAlbumClickListener() {
        Log.d(TAG, "Quotes on album detail");
        // socialToken is left as it is; the album list receives whatever value it holds.
        imagesSourceType = ImagesSourcesType.QUOTES;
        changeFragment(FragmentType.API_ALBUMS, true, false);
    }

    @Override
    public void createGooglePhotosAlbumClickListener(String token) {
        // The session id from createSocialNetworkSession replaces socialToken, and the web-view
        // screen opens once that request succeeds.
        imagesSourceType = ImagesSourcesType.GOOGLE_PHOTOS;
        createSocialNetworkSession();
    }

    @Override
    public void onSignInInstagram() {
        // Clears the token and album id, removes the current fragment, pops one entry, then opens
        // the picker in update mode; the picker is built after the fields are reset, so it gets
        // the empty values.
        socialToken = "";
        imagesSourceType = ImagesSourcesType.INSTAGRAM;
        albumId = "";
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        getSupportFragmentManager().popBackStack();
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true, true);
    }

    @Override
    public void onShowAlbumDetail(APIAlbumModel album, boolean filterDuplicates) {
        // The chosen album's id must be stored before the picker is built, since it is passed as
        // "albumId".
        albumId = album.getId();
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true, true);
    }

    @Override
    public void onAlbumPhotosClickListener() {}

    @Override
    public void onSelectSourceAlbumComplete() {
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true, true);
    }

    @Override
    public void onRequestPermissionDeny() {
        // Pops synchronously, so the previous screen is back before this returns.
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onEditPicture(String id, String printUrl, int pz, int pw) {
        updateMagnet(id, printUrl, pz, pw);
    }

    @Override
    public void onClonePicture(PhotoModel photo, int duplicate_count) {
        ArrayList<PhotoModel> cloneArray = new ArrayList<>();
        for (int i = 0; i < duplicate_count; i++){
            PhotoModel clone = new PhotoModel();
            clone.setId(photo.getId());
            clone.setDate(photo.getDate());
            clone.setEditable(photo.isEditable());
            clone.setHeight(photo.getHeight());
            clone.setIndex(photo.getIndex());
            clone.setIndexForUpload(photo.getIndexForUpload());
            clone.setSource(photo.getSource());
            clone.setSourceId(photo.getSourceId());
            clone.setTitle(photo.getTitle());
            clone.setTruncatedText(photo.isTruncatedText());
            clone.setWidth(photo.getWidth());
            // Drops everything from the first question mark, for example "a.jpg?v=2" becomes
            // "a.jpg"; a URL with no question mark is kept whole.
            String imageUrlClean = photo.getImageUrl().split("\\?")[0];
            String printUrlClean = photo.getPrintUrl().split("\\?")[0];
            if(imageUrlClean != null) { clone.setImageUrl(imageUrlClean); }
            if(printUrlClean != null) { clone.setPrintUrl(printUrlClean); }
            cloneArray.add(clone);
        }

        addPhotosToCollection(cloneArray, true);
    }

    @Override
    public void onDeletePicture(PhotoModel photo) {
        // Wraps the single photo in a list because the delete path works on lists.
        ArrayList<PhotoModel> deleteArray = new ArrayList<>();
        deleteArray.add(photo);
        deletePhotosFromCollection(deleteArray);
    }

    @Override
    public void onShowMenu() {
        // Shows and enables the menu item together so it is both visible and clickable.
        if (menuItem != null) {
            menuItem.setVisible(true);
            menuItem.setEnabled(true);
        }
    }

    @Override
    public void onPictureDetailHelp() {
        checkForPictureDetailHelp();
    }

    @Override
    public void onHiddenMenu() {
        hiddenMenu();
    }

    /**
     * Hides and disables the item together so it can no longer be tapped while hidden.
     */
    private void hiddenMenu() {
        if (menuItem != null) {
            menuItem.setVisible(false);
            menuItem.setEnabled(false);
        }
    }

    @Override
    public void onPhotoDetailHelp() {
        checkForPhotoDetailHelp();
    }

    @Override
    public void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener listener) {
        showAlertDialog(alertDialogModel, listener);
    }

    @Override
    public void onShowRegisterDialog(RegisterOption registerOption, RegisterAlertDialogFragment.RegisterAlertDialogClickListener listener) {
        showRegisterAlertDialog(registerOption, listener);
    }

    @Override
    public void onShowDeleteDialog(AlertDialogModel alertDialogModel, DeleteAlertDialogFragment.AlertDialogClickListener listener) {
        showDeleteDialog(alertDialogModel, listener);
    }

    @Override
    public void onShoppingCartNextButtonClick(CustomerCartResponseModel customerCartResponseModel) {
        // Marks the checkout as a cart with "is_cart" and stores the cart on AppSingleton before
        // starting CheckoutActivity.
        Intent pic = new Intent(getBaseContext(), CheckoutActivity.class);
        Bundle bu = new Bundle();
        // indicate that product is a cart
        bu.putBoolean("is_cart", true);
        pic.putExtras(bu);
        AppSingleton.getInstance().setCustomerCart(customerCartResponseModel);
        startActivity(pic);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code is handled; a grant on the first result opens the album source
        // screen, and a denial or an empty result is only logged.
        if(requestCode == READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "READ permission has now been granted. Showing images...");
                changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true, false);
            } else {
                Log.i(TAG, "READ permission was NOT granted.");
            }
        }
    }

    /**
     * Shows the overlay and plays the loading GIF through Glide in the logo view each time.
     */
    private void showLoading() {
        loadingConstraintLayout.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext())
                .asGif()
                .load(R.drawable.loading)
                .into(logoImageView);
    }

    /**
     * Changes the overlay's text only; it does not show or hide the overlay.
     */
    public void updateDescriptionText(String text) {
        progressDialogTextView.setText(text);
    }

    private void hideLoading() {
        loadingConstraintLayout.setVisibility(View.GONE);
    }

    /**
     * LoadingListener calls from the hosted fragments are forwarded to the overlay methods.
     */
    @Override
    public void onShowLoading() {
        showLoading();
    }

    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onUpdateDescription(String text) {
        updateDescriptionText(text);
    }

    /**
     * Renders photoModel's print image to PNG bytes for the picture editor: onPreExecute shows the
     * overlay, doInBackground loads and compresses off the main thread, and onPostExecute stores
     * the bytes and opens the editor.
     */
    public class GetImageFromUrl extends AsyncTask<Void, Void, byte[]>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected byte[] doInBackground(Void... voids) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {
                // The Glide future's get() blocks until the image is loaded at the photo's width
                // and height, which is why this runs in doInBackground.
                Bitmap bitmap = ((BitmapDrawable) Glide.with(PicturesActivity.this)
                    .load(photoModel.getPrintUrl())
                        .into(photoModel.getWidth(), photoModel.getHeight())
                            .get()).getBitmap();

                // The bitmap is resized through AppSingleton with 3000 as the argument before
                // compression; PNG is lossless, so the quality value of 100 does not change the
                // output.
                Bitmap procesingBitmap = AppSingleton.getInstance().resizeImage(bitmap, 3000);
                procesingBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                // A null result tells onPostExecute to show the error toast instead of opening the
                // editor.
                return null;
            }
            return stream.toByteArray();
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            if(bytes == null){
                hideLoading();
                Toast.makeText(getApplicationContext(), "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
            } else {
                // The bytes are stored before changeFragment because PICTURE_DETAIL reads
                // pictureSelected when it builds the editor.
                pictureSelected = bytes;
                changeFragment(FragmentType.PICTURE_DETAIL, true, false);
                hideLoading();
            }
        }
    }
}
