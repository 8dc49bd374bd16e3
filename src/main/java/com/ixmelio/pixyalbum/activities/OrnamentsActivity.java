/*
 * Runs a single-container screen that swaps fragments for an ornament project: the project detail
 * view, photo-source choice, remote album lists, a multi-photo picker, an ornament editor and a
 * web-view picker session. Each fragment reports back through the listener interfaces this
 * activity implements, and those callbacks set shared fields such as imagesSourceType,
 * socialToken, albumId, numberPhotos and limitPhotos before changeFragment copies them into the
 * next fragment's bundle. Photos from the device are uploaded first, while photos from other
 * sources arrive as ready PhotoModel lists. Either way they end in addPhotosToCollection, which
 * pops back to the project detail fragment found by its tag and hands the photos over. onPause and
 * onPostResume gate that hand-off so an upload finishing in the background is replayed on resume.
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
import com.ixmelio.pixyalbum.fragments.MultipleImagePickerFragment;
import com.ixmelio.pixyalbum.fragments.OrnamentsDetailFragment;
import com.ixmelio.pixyalbum.fragments.OrnamentsProjectDetailFragment;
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
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentModel;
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

public class OrnamentsActivity extends BaseActivity implements MultipleImagePickerFragment.MultipleImagePickerListener,
        SelectSourceFragment.OnItemCLickListener, InstagramSessionFragment.SessionInstagramListener,
        APIAlbumsFragment.AlbumDetailClickListener, SelectSourceAlbumFragment.SelectSourceAlbumListener,
        ShoppingCartDialogFragment.OnShoppingCartListener, OrnamentsProjectDetailFragment.OrnamentsProjectListener,
        OrnamentsDetailFragment.OrnamentsDetailActionListener, LoadingListener {

    private static final String TAG = OrnamentsActivity.class.getName();

    /**
     * Bundle keys under which onSaveInstanceState stores the session token and photo source for
     * onCreate to restore.
     */
    private static final String SOCIAL_TOKEN = "socialToken";
    private static final String IMAGES_SOURCE_TYPE = "imagesSourceType";
    /**
     * Public keys the launching Intent must use; onCreate reads the project id (an absent value
     * becomes "") and the created flag from them.
     */
    public static final String ORNAMENT_PROJECT_ID = "project_ornament_id";
    public static final String IS_CREATED = "is_created";
    /**
     * Request code sent with the storage or media permission request and matched in
     * onRequestPermissionsResult to open the album chooser.
     */
    private static final int READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE = 998;

    private ConstraintLayout loadingConstraintLayout;
    private ImageView logoImageView;
    private TextView progressDialogTextView;

    /**
     * The fragment most recently placed by changeFragment or restored in onCreate. It is what
     * onSaveInstanceState persists and what onSignInInstagram removes.
     */
    private Fragment fragment;
    private String ornamentProjectId = "";
    private int cart_count = 0;
    private ImagesSourcesType imagesSourceType = ImagesSourcesType.UNKNOWN;
    private String socialToken = "";
    private String pickerUri = "";
    private String albumId = "";
    private boolean loggedAtInstagram = false;
    /**
     * Current photo count and photo limit reported by the project detail fragment; changeFragment
     * passes both to the picker and ornament-detail fragments.
     */
    private int numberPhotos = 0;
    private boolean isCreated = false;
    private int limitPhotos = 0;
    private LoadPhotosProgressDialog loadPhotosProgressDialog;
    /**
     * Upload result held back because it arrived while the activity was paused; onPostResume
     * delivers it once and clears it.
     */
    private ArrayList<PhotoModel> photosArrayPending;
    private OrnamentModel ornamentModel;
    /**
     * PNG bytes of the ornament photo fetched by GetImageFromUrl, handed to the ornament-detail
     * fragment.
     */
    private byte[] ornamentSelected;
    private ImageButton googlePhotosButton;
    /**
     * True only between onPostResume and onPause. Fragment transactions committed after the state
     * is saved throw IllegalStateException, so upload results arriving outside this window are
     * queued rather than applied.
     */
    private boolean isTransactionSafe;
    private boolean isTransactionPending;

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The flag is set before the pending check so the replayed addPhotosToCollection sees a
        // resumed activity. The fields are cleared before the call so a second resume cannot
        // deliver the same photos again.
        isTransactionSafe = true;
        if (isTransactionPending && photosArrayPending != null) {
            ArrayList<PhotoModel> pending = photosArrayPending;
            isTransactionPending = false;
            photosArrayPending = null;
            addPhotosToCollection(pending, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until the next onPostResume, upload results go into photosArrayPending instead
        // of touching fragments.
        isTransactionSafe = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ornaments);

        loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        logoImageView = findViewById(R.id.pd_iv_logo);
        progressDialogTextView = findViewById(R.id.progressDialogTextView);
        loadPhotosProgressDialog = new LoadPhotosProgressDialog(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageButton buttonClose = findViewById(R.id.toolbar_button_close);
        setSupportActionBar(toolbar);

        // Both toolbar buttons route through onBackPressed, so while the web-view session is
        // showing they validate the session rather than simply going back.
        buttonClose.setOnClickListener(v -> {
            onBackPressed();
        });

        googlePhotosButton = findViewById(R.id.toolbar_button_false_close);
        googlePhotosButton.setOnClickListener(view -> {
            onBackPressed();
        });

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // getString is called twice so that a missing key falls back to an empty id instead of
            // null.
            this.ornamentProjectId = b.getString(ORNAMENT_PROJECT_ID) != null ? b.getString(ORNAMENT_PROJECT_ID) : "";
            this.isCreated = b.getBoolean(IS_CREATED);
        } else {
            finish();
        }

        // On recreation the saved fragment is put back with the token, album id and source it
        // depended on. If no fragment was saved, every back-stack entry is popped and the screen
        // restarts at the project detail.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment = fragmentManager.getFragment(savedInstanceState, getString(R.string.fragment_key));
            imagesSourceType = ImagesSourcesType.fromString(savedInstanceState.getString(IMAGES_SOURCE_TYPE, "unknown"));
            socialToken = savedInstanceState.getString(SOCIAL_TOKEN, "");
            albumId = savedInstanceState.getString("albumId", "");

            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.fragmentContainer, fragment).commit();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                // popBackStack is called once per entry counted before the loop, emptying the
                // stack; each pop is queued, so the count does not shrink during the loop.
                for (int i = 0; i < count; ++i) {
                    fm.popBackStack();
                }

                // addToBackStack is false here and at the initial launch, so the project detail is
                // the root that back navigation returns to.
                changeFragment(FragmentType.ORNAMENT_PROJECT_DETAIL, false, false);
            }
        } else {
            changeFragment(FragmentType.ORNAMENT_PROJECT_DETAIL, false, false);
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
        // putFragment needs a fragment attached to this manager, so a fragment that was never
        // added or has been removed is not saved and onCreate falls back to the project detail.
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, getString(R.string.fragment_key), fragment);
        }
    }

    @Override
    public void onBackPressed() {
        // The visibility of this toolbar button is the only signal the picker web session is
        // showing. In that case back asks the server for the photos chosen in the session instead
        // of leaving.
        if (googlePhotosButton.getVisibility() == View.VISIBLE) {
            validateSocialNetworkSession();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the fragment for fragmentType from the shared fields, stores it in this.fragment and
     * replaces the container. Both the transaction tag and the back-stack name are the enum name,
     * which addPhotosToCollection, updateOrnament and deletePhotosFromOrnament later use to pop
     * and look fragments up. updateProduct is only read by the MULTIPLE_IMAGE_PICKER case.
     */
    private void changeFragment(FragmentType fragmentType, boolean addToBackStack, boolean updateProduct) {
        switch (fragmentType) {
            case ORNAMENT_PROJECT_DETAIL:
                OrnamentsProjectDetailFragment ornamentsProjectDetailFragment = OrnamentsProjectDetailFragment.newInstance(ornamentProjectId, isCreated);
                ornamentsProjectDetailFragment.setOrnamentsProjectListener(this);
                this.fragment = ornamentsProjectDetailFragment;
                break;
            case SELECT_SOURCE:
                SelectSourceFragment sourceFragment = SelectSourceFragment.newInstance(null);
                sourceFragment.setOnItemCLickListener(this);
                this.fragment = sourceFragment;
                loggedAtInstagram = false;
                break;
            case SESSION_INSTAGRAM:
                InstagramSessionFragment instagramSessionFragment = InstagramSessionFragment.newInstance(this, this);
                // The source is fixed here for the session and album screens, so a later picker
                // bundle carries the right source without the caller setting it.
                imagesSourceType = ImagesSourcesType.INSTAGRAM;
                this.fragment = instagramSessionFragment;
                loggedAtInstagram = true;
                break;
            case API_ALBUMS:
                Bundle b = new Bundle();
                b.putSerializable("source", imagesSourceType);
                b.putString("socialToken", socialToken);
                this.fragment = APIAlbumsFragment.newInstance(b, this);
                loggedAtInstagram = false;
                break;
            case SELECT_SOURCE_ALBUM:
                SelectSourceAlbumFragment selectSourceAlbumFragment = SelectSourceAlbumFragment.newInstance();
                selectSourceAlbumFragment.setSelectSourceAlbumListener(this);
                imagesSourceType = ImagesSourcesType.LIBRARY;
                this.fragment = selectSourceAlbumFragment;
                loggedAtInstagram = false;
                break;
            case MULTIPLE_IMAGE_PICKER:
                Bundle m = new Bundle();
                m.putSerializable("source", imagesSourceType);
                m.putString("socialToken", socialToken);
                m.putBoolean("selectedAll", true);
                m.putString("albumId", albumId);
                // The picker gets the current count and limit so it can restrict how many more
                // photos may be chosen, along with the source, token and album chosen earlier.
                m.putString("product_type", ProductType.ORNAMENT.getText());
                m.putBoolean("update_product", updateProduct);
                m.putInt("number_photos", numberPhotos);
                m.putInt("limit_photos", limitPhotos);
                this.fragment = MultipleImagePickerFragment.newInstance(m, this);
                break;
            case ORNAMENT_DETAIL:
                OrnamentsDetailFragment ornamentsDetailFragment = OrnamentsDetailFragment.newInstance(ornamentModel, numberPhotos, limitPhotos, ornamentSelected);
                ornamentsDetailFragment.setOrnamentsDetailActionListener(this);
                this.fragment = ornamentsDetailFragment;
                break;
            case GOOGLE_SESSION:
                Bundle d = new Bundle();
                d.putString("picker_uri", pickerUri);
                // The shared web-view singleton is switched to the session mode before the
                // fragment is created.
                WebViewSingleton.getInstance().setWebViewType(WebViewType.GOOGLE_SESSION);
                this.fragment = WebViewFragment.newInstance(d);
                break;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragmentType.name());
        }
        // replace removes whatever fragment is in the container, so only one screen of this flow
        // is visible at a time.
        fragmentTransaction.replace(R.id.fragmentContainer, this.fragment, fragmentType.name()).commit();
    }

    private void showCart() {
        ShoppingCartDialogFragment cartFragment = new ShoppingCartDialogFragment();
        cartFragment.setShoppingCartListener(this);
        // The cart dialog cannot be dismissed by tapping outside or pressing back; it closes only
        // through its own listener actions.
        cartFragment.setCancelable(false);
        cartFragment.show(getSupportFragmentManager(), cartFragment.getTag());
    }

    /**
     * Asks the server for a new picker session. On success the returned session id becomes
     * socialToken and the picker URI is shown in a web view pushed on the back stack. On failure
     * the loading overlay is hidden and the server's error is shown.
     */
    private void createSocialNetworkSession() {
        showLoading();

        APIResponseCustomerProducts.createSocialNetworkSession(new GeneralResponseInterface<CreateSocialNetworkResponseModel>() {
            @Override
            public void onSuccessResponse(CreateSocialNetworkResponseModel object) {
                hideLoading();
                socialToken = object.getSessionId();
                pickerUri = object.getPickerUri();
                Log.e(TAG, "createSocialNetworkSession: " + object.getPickerUri() );
                changeFragment(FragmentType.GOOGLE_SESSION, true, false);
            }

            @Override
            public void onFailureResponse(String error) {
                hideLoading();
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void validateSocialNetworkSession() {
        showLoading();

        // Sends the current socialToken with the ornament product type. The request's first
        // argument is passed as null.
        APIResponseCustomerProducts.validateSocialNetworkSession(new ValidateSocialNetworkRequestModel(null, socialToken, ProductType.ORNAMENT.getText()), new GeneralResponseInterface<ArrayList<PhotoModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<PhotoModel> object) {
                hideLoading();
                // An empty result only hides the overlay and leaves the session screen open, so
                // the user can keep choosing.
                if (!object.isEmpty()) {
                    addPhotosToCollection(object, false);
                }
            }

            @Override
            public void onFailureResponse(String error) {
                hideLoading();
                // A failed validation drops the top back-stack entry, normally the web-view
                // session pushed by createSocialNetworkSession.
                getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onCartCounterDidFinish(int cart) {
        this.cart_count = cart;
        // Rebuilds the options menu so it can reflect the new cart count.
        invalidateOptionsMenu();
    }

    @Override
    public void onAddNewPictureButtonClickListener(int numberPhotos, int limitPhotos) {
        // Count and limit are stored before the source chooser opens because every later picker
        // screen reads them from these fields.
        this.numberPhotos = numberPhotos;
        this.limitPhotos = limitPhotos;
        changeFragment(FragmentType.SELECT_SOURCE, true, false);
    }

    @Override
    public void onEditOrnament(int numberPhotos, OrnamentModel ornamentModel, int limitPhotos) {
        this.numberPhotos = numberPhotos;
        this.limitPhotos = limitPhotos;
        this.ornamentModel = ornamentModel;
        // GetImageFromUrl reads ornamentModel from the field, so it must be assigned before
        // execute.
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

    @Override
    public void onMultipleImagePickerDidSelectDevicePhotos(ArrayList<DevicePhotoModel> photosArray) {
        loadPhotosProgressDialog.showLoading();
        // Keeps the screen awake for the whole upload; hidePhotoLoading clears the flag on every
        // finishing path.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // Without a signed-in user nothing is uploaded and no message is shown; the progress
        // dialog is simply closed.
        if (user != null) {
            List<UploadErrorModel<DevicePhotoModel>> uploadErrorModels = new ArrayList<>();
            // Each device photo is wrapped in an UploadErrorModel with the other two slots null,
            // the shape the upload manager takes.
            photosArray.forEach(devicePhotoModel -> {
                uploadErrorModels.add(new UploadErrorModel(null, devicePhotoModel, null));
            });

            // 1200.0F is the same value GetImageFromUrl passes to resizeImage.
            ImagesUploadManager.getInstance().upload(uploadErrorModels, this, user.getUid(), 1200.0F, new ResponseArrayUploadInterface() {
                @Override
                public void onSuccessResponse(ArrayList<PhotoModel> object) {
                    runOnUiThread(() -> {
                        hidePhotoLoading();
                    });

                    // Decides between applying the photos now and queuing them for onPostResume; a
                    // newer result queued before resuming replaces an older one.
                    if (isTransactionSafe) {
                        addPhotosToCollection(object, false);
                    } else {
                        photosArrayPending = object;
                        isTransactionPending = true;
                    }
                }

                @Override
                public void onProgressResponse(int progress) {
                    // Progress picks one of five messages by band: below 25, below 50, below 75,
                    // below 100, and 100 or more. For example, 60 falls in the third band and 100
                    // shows the final message.
                    if (progress < 25) {
                        loadPhotosProgressDialog.updateDescriptionText("¡Espera!\nEstamos cargando tus fotos", progress);
                    } else if (progress < 50) {
                        loadPhotosProgressDialog.updateDescriptionText("No abandones la aplicación...", progress);
                    } else if (progress < 75) {
                        loadPhotosProgressDialog.updateDescriptionText("Espera un poco... un poquito más", progress);
                    } else if (progress < 100) {
                        loadPhotosProgressDialog.updateDescriptionText("Ya casi...", progress);
                    } else
                        loadPhotosProgressDialog.updateDescriptionText("¡Listo!", progress);
                }

                @Override
                public void onFailureResponse(String error) {
                    // Failure callbacks post the toast and dismissal to the UI thread.
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                        hidePhotoLoading();
                    });
                }

                @Override
                public void onFailureConectivityResponse() {
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), "Se perdió la conexión a internet.", Toast.LENGTH_LONG).show();
                        hidePhotoLoading();
                    });
                }

                @Override
                public void onFailureRetryUploadResponse() {
                    hidePhotoLoading();
                    // The alert has no action buttons and both click handlers do nothing, so it
                    // only informs the user.
                    AlertDialogModel model = new AlertDialogModel(R.mipmap.error_face, "¡Error 104!", "Contactar al servicio al cliente en ayuda@tienda.example ó inténtalo más tarde.", R.color.colorError, "", "", false, false);
                    showAlertDialog(model, new AlertDialogFragment.AlertDialogClickListener() {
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
     * Pops the back stack down to and including the SELECT_SOURCE entry (flag 1 is inclusive),
     * which returns to the project detail, then hands the photos to that fragment found by its
     * tag. clone is forwarded unchanged; onCloneOrnament passes true and the other callers pass
     * false.
     */
    private void addPhotosToCollection(ArrayList<PhotoModel> photoArray, boolean clone) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(FragmentType.SELECT_SOURCE.name(), 1);
        OrnamentsProjectDetailFragment ornamentsProjectsListFragment = (OrnamentsProjectDetailFragment) fm.findFragmentByTag(FragmentType.ORNAMENT_PROJECT_DETAIL.name());

        // The toast is posted through runOnUiThread because this method can be reached from an
        // upload callback.
        if (photoArray == null || ornamentsProjectsListFragment == null) {
            runOnUiThread(() -> Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show());
        } else {
            // At most the first 10 photos are added
            ornamentsProjectsListFragment.addPhotosToCustomerOrnamentProject(photoArray.size() >= 10 ? photoArray.subList(0, 10) : photoArray, clone);
        }
    }

    /**
     * Pops to the ORNAMENT_PROJECT_DETAIL name inclusively, then forwards the edited title, note,
     * variant id and list position to the project detail fragment found by tag.
     */
    private void updateOrnament(String title, String note, int variantId, int positionEdit) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(FragmentType.ORNAMENT_PROJECT_DETAIL.name(), 1);
        OrnamentsProjectDetailFragment ornamentsProjectsListFragment = (OrnamentsProjectDetailFragment) fm.findFragmentByTag(FragmentType.ORNAMENT_PROJECT_DETAIL.name());

        if (ornamentsProjectsListFragment != null) {
            ornamentsProjectsListFragment.updateOrnament(title, note, variantId, positionEdit);
        } else {
            Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same pop-and-lookup as updateOrnament, then asks the project detail fragment to
     * delete the given photos.
     */
    private void deletePhotosFromOrnament(ArrayList<PhotoModel> photoArray) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(FragmentType.ORNAMENT_PROJECT_DETAIL.name(), 1);
        OrnamentsProjectDetailFragment ornamentsProjectsListFragment = (OrnamentsProjectDetailFragment) fm.findFragmentByTag(FragmentType.ORNAMENT_PROJECT_DETAIL.name());

        if (photoArray == null || ornamentsProjectsListFragment == null) {
            Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
        } else {
            ornamentsProjectsListFragment.deleteOrnamnets(photoArray);
        }
    }

    /**
     * The dismissed dialog is replaced with a fresh instance, so the next upload starts with a new
     * dialog. Only the window-flag change is posted to the UI thread.
     */
    private void hidePhotoLoading() {
        loadPhotosProgressDialog.getDialog().dismiss();
        loadPhotosProgressDialog = new LoadPhotosProgressDialog(this);
        runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    @Override
    public void onAlbumPhotosClickListener() {

    }

    @Override
    public void onMultipleImagePickerDidSelectPhotos(ArrayList<PhotoModel> photosArray) {
        addPhotosToCollection(photosArray, false);
    }

    @Override
    public void createInstagramAlbumClickListener() {
        changeFragment(FragmentType.SESSION_INSTAGRAM, true, false);
    }

    @Override
    public void createFacebookAlbumItemClickListener(String socialToken) {
        // The token is stored before changeFragment because the API_ALBUMS bundle copies it.
        this.socialToken = socialToken;
        imagesSourceType = ImagesSourcesType.FACEBOOK;
        changeFragment(FragmentType.API_ALBUMS, true, false);
    }

    @Override
    public void createCameraRollAlbumClickListener() {
        Log.d(TAG, "Camera roll on album detail");

        // Below API 33 the storage read permission is checked; from 33 on the media-images
        // permission is checked. If it is missing, a request is made and
        // onRequestPermissionsResult continues the flow.
        if (Build.VERSION.SDK_INT < 33) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE);
            } else {
                changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true, false);
            }
        } else if (Build.VERSION.SDK_INT >= 33) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE);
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
        imagesSourceType = ImagesSourcesType.QUOTES;
        changeFragment(FragmentType.API_ALBUMS, true, false);
    }

    @Override
    public void createGooglePhotosAlbumClickListener(String token) {
        imagesSourceType = ImagesSourcesType.GOOGLE_PHOTOS;
        // The source is set first so the later picker bundle carries it; the passed token is not
        // used, because createSocialNetworkSession obtains a new one.
        createSocialNetworkSession();
    }

    @Override
    public void onSignInInstagram() {
        // Token and album id are cleared so the picker loads the signed-in account's photos, not a
        // previous album.
        socialToken = "";
        imagesSourceType = ImagesSourcesType.INSTAGRAM;
        albumId = "";
        // The current session fragment is removed and its back-stack entry popped before the
        // picker is pushed, so back from the picker does not return to sign-in.
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        getSupportFragmentManager().popBackStack();
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true, true);

    }

    @Override
    public void onShowAlbumDetail(APIAlbumModel album, boolean singleSelection) {
        // The album id must be stored before changeFragment, which copies it into the picker
        // bundle.
        albumId = album.getId();
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true, true);
    }

    @Override
    public void onSelectSourceAlbumComplete() {
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true, true);
    }

    @Override
    public void onRequestPermissionDeny() {
        // Pops immediately so the screen that needed the permission is gone at once.
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onEditOrnament(String title, String date, int pos, int positionEdit) {
        updateOrnament(title, date, pos, positionEdit);
    }

    @Override
    public void onCloneOrnament(OrnamentModel ornamentSelected, int launch) {
        ArrayList<PhotoModel> photoArray = new ArrayList<>();
        PhotoModel realPhoto = ornamentSelected.getPhoto();

        for (int i = 0; i < launch; ++i) {
            PhotoModel photo = new PhotoModel();
            photo.setId(realPhoto.getId());
            photo.setDate(realPhoto.getDate());
            photo.setEditable(realPhoto.isEditable());
            photo.setHeight(realPhoto.getHeight());
            photo.setIndex(realPhoto.getIndex());
            photo.setIndexForUpload(realPhoto.getIndexForUpload());
            photo.setSource(realPhoto.getSource());
            photo.setSourceId(realPhoto.getSourceId());
            photo.setTitle(realPhoto.getTitle());
            photo.setTruncatedText(realPhoto.isTruncatedText());
            photo.setWidth(realPhoto.getWidth());
            // Everything from the first '?' on is dropped, so "img.jpg?sig=abc" becomes "img.jpg";
            // a URL without '?' is kept whole.
            String imageUrl = realPhoto.getImageUrl().split("\\?")[0];
            String printUrl = realPhoto.getPrintUrl().split("\\?")[0];

            if (imageUrl != null) {
                photo.setImageUrl(imageUrl);
            }
            if (printUrl != null) {
                photo.setPrintUrl(printUrl);
            }

            photoArray.add(photo);
        }

        addPhotosToCollection(photoArray, true);
    }

    @Override
    public void onDeleteOrnament(OrnamentModel ornamentSelected) {
        ArrayList<PhotoModel> photoArray = new ArrayList<>();
        // The ornament is deleted through its single photo, using the same path as any other photo
        // list.
        photoArray.add(ornamentSelected.getPhoto());
        deletePhotosFromOrnament(photoArray);
    }

    @Override
    public void onShoppingCartNextButtonClick(CustomerCartResponseModel customerCartResponseModel) {
        Intent intent = new Intent(getBaseContext(), CheckoutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_cart", true);
        intent.putExtras(bundle);
        // The cart is stored in the app singleton before CheckoutActivity starts, and the Intent
        // carries only the is_cart flag.
        AppSingleton.getInstance().setCustomerCart(customerCartResponseModel);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "READ permission has now been granted. Showing images...");
                changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true, false);
            } else {
                // On denial only a log line is written; the user stays on the source chooser.
                Log.i(TAG, "READ permission was NOT granted.");
            }
        }
    }

    private void showLoading() {
        loadingConstraintLayout.setVisibility(View.VISIBLE);
        // The GIF is loaded into the logo each time the overlay is shown.
        Glide.with(getApplicationContext()).asGif().load(R.drawable.loading).into(logoImageView);
    }

    /**
     * Sets the overlay's text; fragments reach it through onUpdateDescription.
     */
    public void updateDescriptionText(String description) {
        progressDialogTextView.setText(description);
    }

    private void hideLoading() {
        loadingConstraintLayout.setVisibility(View.GONE);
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
     * Fetches the ornament's print image at its stored width and height, resizes it and encodes it
     * as PNG bytes, then opens the ornament-detail fragment with them. The loading overlay covers
     * the whole fetch.
     */
    public class GetImageFromUrl extends AsyncTask<Void, Void, byte[]> {

        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected byte[] doInBackground(Void... params) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                // Glide's blocking get() is allowed here because doInBackground runs off the main
                // thread; the result is cast to BitmapDrawable to reach the bitmap.
                Bitmap bitmap = ((BitmapDrawable) Glide.with(OrnamentsActivity.this)
                        .load(ornamentModel.getPhoto().getPrintUrl())
                        .into(ornamentModel.getPhoto().getWidth(), ornamentModel.getPhoto().getHeight()).get()).getBitmap();
                bitmap = AppSingleton.getInstance().resizeImage(bitmap, 1200.0F);
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            } catch (ExecutionException | InterruptedException exception) {
                // On a failed or interrupted load nothing is written, and the empty array leads
                // onPostExecute to the error toast.
                exception.printStackTrace();
            }

            return bos.toByteArray();
        }

        @Override
        protected void onPostExecute(byte[] s) {
            super.onPostExecute(s);
            if (s == null) {
                new GetImageFromUrl().execute();
            } else if (s.length == 0) {
                hideLoading();
                Toast.makeText(OrnamentsActivity.this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
            } else {
                // The bytes must be stored before changeFragment, because the ORNAMENT_DETAIL case
                // reads them from the field.
                ornamentSelected = s;
                changeFragment(FragmentType.ORNAMENT_DETAIL, true, false);
                hideLoading();
            }
        }
    }
}
