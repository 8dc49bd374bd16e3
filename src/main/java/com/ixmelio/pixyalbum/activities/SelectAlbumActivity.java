/*
 * Runs the product-creation flow. The user picks an image source (Instagram, Facebook, quotes,
 * Google Photos or the device gallery), picks photos, and a customer product is created from them
 * through the API. changeFragment swaps one fragment at a time into a single container. The
 * fragment callbacks first set shared fields (imagesSourceType, socialToken, albumId, pickerUri),
 * which changeFragment then copies into each fragment's arguments. Device photos are uploaded
 * first, while API-sourced or Google Photos selections skip the upload. Every path ends in
 * createUserProductWith, which builds a request per product type and, on success, returns the new
 * product id to the caller and finishes. Configurations fetched asynchronously in onCreate feed
 * the picture size choice and the ornament picker limit.
 */
package com.ixmelio.pixyalbum.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.ixmelio.pixyalbum.enums.CollectionConfigurationType;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.enums.ImagesSourcesType;
import com.ixmelio.pixyalbum.enums.OrnamentType;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.enums.WebViewType;
import com.ixmelio.pixyalbum.fragments.APIAlbumsFragment;
import com.ixmelio.pixyalbum.fragments.InstagramSessionFragment;
import com.ixmelio.pixyalbum.fragments.MultipleImagePickerFragment;
import com.ixmelio.pixyalbum.fragments.SelectSourceAlbumFragment;
import com.ixmelio.pixyalbum.fragments.SelectSourceFragment;
import com.ixmelio.pixyalbum.fragments.WebViewFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.interfaces.ResponseArrayUploadInterface;
import com.ixmelio.pixyalbum.models.AdditionalAlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.UploadErrorModel;
import com.ixmelio.pixyalbum.models.api.albums.APIAlbumModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentProjectConfigurationModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesProjectConfigurationModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductResponseModel;
import com.ixmelio.pixyalbum.models.api.products.CreateSocialNetworkResponseModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductConfigurationRequestModel;
import com.ixmelio.pixyalbum.models.api.products.ValidateSocialNetworkRequestModel;
import com.ixmelio.pixyalbum.models.auxmodels.DevicePhotoModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomerOrnaments;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.singletons.WebViewSingleton;
import com.ixmelio.pixyalbum.utils.S3.ImagesUploadManager;
import com.ixmelio.pixyalbum.utils.LoadPhotosProgressDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

public class SelectAlbumActivity extends BaseActivity implements SelectSourceFragment.OnItemCLickListener, SelectSourceAlbumFragment.SelectSourceAlbumListener, MultipleImagePickerFragment.MultipleImagePickerListener, InstagramSessionFragment.SessionInstagramListener, APIAlbumsFragment.AlbumDetailClickListener, LoadingListener {
    private static final String TAG = SelectAlbumActivity.class.getCanonicalName();
    /**
     * Distinct request codes let onRequestPermissionsResult tell the two requests apart; a grant
     * under either code ends on the device album list.
     */
    private static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 999;
    private static final int READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE = 998;
    /**
     * Its visibility decides whether back ends a Google Photos picking session (see
     * onBackPressed); its own click also goes through onBackPressed.
     */
    private ImageButton googlePhotosButton;
    /**
     * Set by the source callbacks and by changeFragment, then passed as "source" to the album list
     * and picker fragments, so it must be set before those fragments are built.
     */
    private ImagesSourcesType imagesSourceType = ImagesSourcesType.UNKNOWN;
    /**
     * Holds the Facebook token, or the Google Photos session id from createSocialNetworkSession;
     * it is cleared for Instagram. It is also sent back when validating the Google Photos session.
     */
    private String socialToken = "";
    private String pickerUri = "";
    /**
     * True only after the Instagram session fragment has been created, and kept while the picker
     * is shown on top of it. Every other source fragment resets it to false.
     */
    private boolean loggedAtInstagram = false;
    /**
     * The fragment most recently placed in the container; it is saved in onSaveInstanceState and
     * restored in onCreate.
     */
    private Fragment fragment;
    private String albumId = "";
    /**
     * Read from the launching intent and compared with ProductType texts throughout. It stays ""
     * when the intent has no extras, so no product branch matches.
     */
    private String productType = "";
    private boolean updateProduct = false;
    private int numberPhotos = 0;
    /**
     * Null until the picture configuration request succeeds; createUserProductWith treats null as
     * an empty list, so no size configuration is chosen.
     */
    private List<PicturesProjectConfigurationModel> generalPicturesProjectConfigurations;
    /**
     * The PAGE entry's description supplies the album photo limit, and every entry's id is sent
     * with an album creation request.
     */
    private ArrayList<AdditionalAlbumConfigurationModel> collectionConfigurationModel;
    private boolean printDates;
    private String pageType;
    private String collectionTitle;
    /**
     * Picker limit for ornaments; it keeps the default 10 unless the ornament configuration
     * response carries a SIZE entry.
     */
    private int limitOrnaments = 10;
    private ImageView logoImageView;
    private ConstraintLayout loadingConstraintLayout;
    private TextView progressDialogTextView;
    /**
     * Full-screen upload progress dialog for device photos, separate from the
     * loadingConstraintLayout overlay used by showLoading and hideLoading.
     */
    private LoadPhotosProgressDialog loadPhotosProgressDialog;

    /**
     * Builds the toolbar and loading overlay, then reads the product settings from the intent
     * extras. It either restores the saved fragment or starts at the source list, and finally
     * starts the configuration request for picture or ornament products.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_album);

        // Overlay views toggled by showLoading and hideLoading, and whose text is set by
        // updateDescriptionText.
        loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        logoImageView = findViewById(R.id.pd_iv_logo);
        progressDialogTextView = findViewById(R.id.progressDialogTextView);
        loadPhotosProgressDialog = new LoadPhotosProgressDialog(SelectAlbumActivity.this);
        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The close button and the second toolbar button both go through onBackPressed, so the
        // Instagram and Google Photos back handling applies to them too.
        ImageButton backButton = findViewById(R.id.toolbar_button_close);
        googlePhotosButton = findViewById(R.id.toolbar_button_false_close);

        setSupportActionBar(toolbar);

        // Add button listeners
        backButton.setOnClickListener(view -> {
            onBackPressed();
        });
        googlePhotosButton.setOnClickListener(view -> {
            onBackPressed();
        });

        // Extras are read only when present; otherwise the fields keep their defaults, and
        // pageType, collectionTitle and collectionConfigurationModel stay null.
        if (getIntent().getExtras() != null) {
            productType = getIntent().getExtras().getString("product_type");
            updateProduct = getIntent().getExtras().getBoolean("update_product");
            numberPhotos = getIntent().getExtras().getInt("number_photos");
            printDates = getIntent().getExtras().getBoolean("print_dates");
            pageType = getIntent().getExtras().getString("pages_template");
            collectionTitle = getIntent().getExtras().getString("collection_title");
            collectionConfigurationModel = getIntent().getExtras().getParcelableArrayList("collection_configurations");
        }

        // On recreation, the fragment saved under fragment_key is placed again without a back
        // stack entry. If none was saved, the back stack is emptied and the flow restarts at the
        // source list.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, getString(R.string.fragment_key));
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.fragmentContainer, fragment).commit();
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                int count = fragmentManager.getBackStackEntryCount();
                // popBackStack only queues one pop per call, so calling it once per current entry
                // empties the whole stack before the source list is shown.
                for (int i = 0; i < count; ++i) {
                    fragmentManager.popBackStack();
                }
                changeFragment(FragmentType.SELECT_SOURCE, false);
            }
        } else {
            changeFragment(FragmentType.SELECT_SOURCE, false);
        }

        // Only pictures and ornaments need server configurations here; the album limit comes from
        // the intent's collection configurations, and magnets use a fixed 15.
        if (productType.equals(ProductType.PICTURE.getText())) {
            getCustomerProductConfigurations(productType);
        } else if (productType.equals(ProductType.ORNAMENT.getText())) {
            getCustomerOrnamentConfigurations(productType);
        }
    }

    /**
     * Saves the current fragment so onCreate can put the same screen back after recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragment.isAdded() && fragment != null) {
            getSupportFragmentManager().putFragment(outState, getString(R.string.fragment_key), fragment);
        }
    }

    /**
     * Each request asks for a single permission, so only the first grant result is checked. A
     * denial is only logged, and the user stays on the current screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_STORAGE_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "READ permission has now been granted. Showing images...");
                showUserAlbums();
            } else {
                Log.i(TAG, "READ permission was NOT granted.");
            }
        } else if (requestCode == READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "READ permission has now been granted. Showing images...");
                changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true);
            } else {
                Log.i(TAG, "READ permission was NOT granted.");
            }
        }
    }

    /**
     * Forwards results to whichever fragment currently fills the container, because these
     * fragments start the external activities.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer)
                .onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Three cases. If the picker tagged MULTIPLE_IMAGE_PICKER exists and the Instagram session
     * preceded it, the stack is popped up to and including the SESSION_INSTAGRAM entry, skipping
     * the session screen. Otherwise, if the Google Photos button is visible, back ends picking and
     * validates the session. Otherwise the default back runs.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentByTag(FragmentType.MULTIPLE_IMAGE_PICKER.name()) != null && loggedAtInstagram) {
            getSupportFragmentManager().popBackStack(FragmentType.SESSION_INSTAGRAM.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (googlePhotosButton.getVisibility() == View.VISIBLE) {
            validateSocialNetworkSession();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stores the picture configurations for the later size choice; on failure only a toast is
     * shown and the field stays null.
     */
    private void getCustomerProductConfigurations(String productType) {
        APIResponseCustomerProducts.getCustomerProductConfigurations(new CustomerProductConfigurationRequestModel(null, productType), new GeneralResponseInterface<List<PicturesProjectConfigurationModel>>() {
            @Override
            public void onSuccessResponse(List<PicturesProjectConfigurationModel> response) {
                generalPicturesProjectConfigurations = response;
            }

            @Override
            public void onFailureResponse(String message) {
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads only the first ornament configuration and scans its entries for the SIZE type; the
     * last SIZE entry wins. For example, a description of "12" sets limitOrnaments to 12.
     */
    private void getCustomerOrnamentConfigurations(String productType) {
        APIResponseCustomerOrnaments.getCustomerOrnamentConfigurations(new CustomerProductConfigurationRequestModel(null, productType), new GeneralResponseInterface<List<OrnamentProjectConfigurationModel>>() {
            @Override
            public void onSuccessResponse(List<OrnamentProjectConfigurationModel> response) {
                Optional<OrnamentProjectConfigurationModel> firstItem = response.stream().findFirst();
                firstItem.get().getConfigurations().forEach(configurationModel -> {
                    if (configurationModel.getType().equals(OrnamentType.SIZE.getText())) {
                        limitOrnaments = Integer.parseInt(configurationModel.getDescription());
                    }
                });
            }

            @Override
            public void onFailureResponse(String message) {
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Each case builds its fragment, updates the shared fields and sets fragment. One transaction
     * then replaces the container, tagged with the enum name so onBackPressed can find it by tag;
     * when a back stack entry is added, it is named the same way.
     */
    private void changeFragment(FragmentType fragmentPickerType, boolean addToBackStack) {
        switch (fragmentPickerType) {
            case SELECT_SOURCE:
                SelectSourceFragment selectSourceFragment = SelectSourceFragment.newInstance(null);
                selectSourceFragment.setOnItemCLickListener(this);
                fragment = selectSourceFragment;
                loggedAtInstagram = false;
                break;
            case SESSION_INSTAGRAM:
                // Marks the source as Instagram and sets loggedAtInstagram, which changes how back
                // behaves once the picker is shown.
                InstagramSessionFragment instagramSessionFragment = InstagramSessionFragment.newInstance(this, this);
                imagesSourceType = ImagesSourcesType.INSTAGRAM;
                fragment = instagramSessionFragment;
                loggedAtInstagram = true;
                break;
            case API_ALBUMS:
                // Reads imagesSourceType and socialToken at build time, so callers such as the
                // Facebook callback set them before calling here.
                Bundle apiAlbumsBundle = new Bundle();
                apiAlbumsBundle.putSerializable("source", imagesSourceType);
                apiAlbumsBundle.putString("socialToken", socialToken);

                fragment = APIAlbumsFragment.newInstance(apiAlbumsBundle, this);
                loggedAtInstagram = false;
                break;
            case SELECT_SOURCE_ALBUM:
                SelectSourceAlbumFragment selectSourceAlbumFragment = SelectSourceAlbumFragment.newInstance();
                selectSourceAlbumFragment.setSelectSourceAlbumListener(this);
                imagesSourceType = ImagesSourcesType.LIBRARY;
                fragment = selectSourceAlbumFragment;

                loggedAtInstagram = false;
                break;
            // Leaves loggedAtInstagram untouched, so it stays true when the picker follows the
            // Instagram session. All the screen's state (source, token, album id, product
            // settings) is copied into the arguments here.
            case MULTIPLE_IMAGE_PICKER:
                Bundle multipleImagePickerBundle = new Bundle();
                multipleImagePickerBundle.putSerializable("source", imagesSourceType);
                multipleImagePickerBundle.putString("socialToken", socialToken);
                multipleImagePickerBundle.putBoolean("selectedAll", true);
                multipleImagePickerBundle.putString("albumId", albumId);
                multipleImagePickerBundle.putString("product_type", productType);
                multipleImagePickerBundle.putBoolean("update_product", updateProduct);
                multipleImagePickerBundle.putInt("number_photos", numberPhotos);

                // For albums, the limit is the PAGE configuration's description parsed as an
                // integer (a description of "40" gives 40), or 60 when there are no
                // configurations. Magnets get 15, ornaments get limitOrnaments, and pictures get
                // no limit_photos key at all.
                if (productType.equals(ProductType.ALBUM.getText())) {
                    multipleImagePickerBundle.putInt("limit_photos", Integer.parseInt((collectionConfigurationModel != null) ? collectionConfigurationModel.stream().filter(additionalAlbumConfigurationModel -> additionalAlbumConfigurationModel.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).findFirst().get().getDescription() : "60"));
                } else if (productType.equals(ProductType.MAGNET.getText())) {
                    multipleImagePickerBundle.putInt("limit_photos", 15);
                } else if (productType.equals(ProductType.ORNAMENT.getText())) {
                    multipleImagePickerBundle.putInt("limit_photos", limitOrnaments);
                }

                fragment = MultipleImagePickerFragment.newInstance(multipleImagePickerBundle, this);
                break;
            // The WebView type is set on the shared singleton before the fragment is created, and
            // pickerUri must already hold the URI from createSocialNetworkSession.
            case GOOGLE_SESSION:
                Bundle webViewBundle = new Bundle();
                webViewBundle.putString("picker_uri", pickerUri);
                WebViewSingleton.getInstance().setWebViewType(WebViewType.GOOGLE_SESSION);
                fragment = WebViewFragment.newInstance(webViewBundle);
                break;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The entry name matches the fragment tag, which is what lets onBackPressed pop by name
        // with POP_BACK_STACK_INCLUSIVE.
        if (addToBackStack) {
            transaction.addToBackStack(fragmentPickerType.name());
        }
        // Custom animations apply only to operations added after this call, so it must come before
        // replace.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.fragmentContainer, fragment, fragmentPickerType.name()).commit();
    }


    // region Select Source Actions
    @Override
    public void createInstagramAlbumClickListener() {
        // Opens the Instagram session screen on the back stack; the source type is set inside
        // changeFragment.
        changeFragment(FragmentType.SESSION_INSTAGRAM, true);

    }

    @Override
    public void createFacebookAlbumItemClickListener(String tokenImgurAlbum) {
        // The token must be stored before changeFragment, because the API_ALBUMS case copies
        // socialToken into the fragment arguments.
        socialToken = tokenImgurAlbum;
        imagesSourceType = ImagesSourcesType.FACEBOOK;
        changeFragment(FragmentType.API_ALBUMS, true);
    }

    @Override
    public void createCameraRollAlbumClickListener() {
        // Below API 33 the gallery needs READ_EXTERNAL_STORAGE, and from 33 on it needs
        // READ_MEDIA_IMAGES. Both requests use the albums request code, so a grant continues to
        // the device album list.
        if (Build.VERSION.SDK_INT < 33) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE);
            } else {
                changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true);
            }
        } else if (Build.VERSION.SDK_INT >= 33) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE);
            } else {
                changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true);
            }
        } else {
            changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true);
        }
    }

    @Override
    public void createQuotesAlbumClickListener() {
        // Quotes need no token; the album list receives whatever socialToken currently holds.
        imagesSourceType = ImagesSourcesType.QUOTES;
        changeFragment(FragmentType.API_ALBUMS, true);
    }

    @Override
    public void createGooglePhotosAlbumClickListener(String tokenFacebookAlbum) {
        // Google Photos goes through a server-side session instead of a fragment-supplied token.
        imagesSourceType = ImagesSourcesType.GOOGLE_PHOTOS;
        createSocialNetworkSession();
    }

    /**
     * Shows the overlay while the session is created. On success, socialToken and pickerUri are
     * set before the GOOGLE_SESSION fragment is built, because that case reads pickerUri. On
     * failure, the overlay is hidden and a toast is shown.
     */
    private void createSocialNetworkSession() {
        showLoading();
        APIResponseCustomerProducts.createSocialNetworkSession(new GeneralResponseInterface<CreateSocialNetworkResponseModel>() {
            @Override
            public void onSuccessResponse(CreateSocialNetworkResponseModel response) {
                hideLoading();
                socialToken = response.getSessionId();
                pickerUri = response.getPickerUri();
                Log.e(TAG, "createSocialNetworkSession: " + response.getPickerUri());
                changeFragment(FragmentType.GOOGLE_SESSION, true);
            }

            @Override
            public void onFailureResponse(String message) {
                hideLoading();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the session id and product type to fetch the photos the user picked. A non-empty list
     * goes straight to product creation with the overlay still showing; an empty list just hides
     * the overlay; a failure also pops one back stack entry.
     */
    private void validateSocialNetworkSession() {
        showLoading();
        APIResponseCustomerProducts.validateSocialNetworkSession(new ValidateSocialNetworkRequestModel(null, socialToken, productType), new GeneralResponseInterface<ArrayList<PhotoModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<PhotoModel> response) {
                if (!response.isEmpty()) {
                    createUserProductWith(response);
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onFailureResponse(String message) {
                hideLoading();
                getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Reached after the storage permission is granted for the request code this activity defines.
     */
    private void showUserAlbums() {
        // Show the device album selection
        changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true);
    }
    // endregion

    private void createUserProductWith(ArrayList<PhotoModel> images) {
        // Clears each photo's id, builds a creation request for the current product type and sends
        // it. On success the new product id, an is_created flag and the product type go back to
        // the caller through setResult, and the activity finishes.
        CreateCustomerProductRequestModel<?> createCustomerProductRequestModel = null;
        List<PhotoModel> photoModels = new ArrayList<>();

        // The ids are cleared on the PhotoModel objects passed in, so the caller's list elements
        // change too.
        for (PhotoModel image : images) {
            image.setId(null);
            photoModels.add(image);
        }

        // The photo count before any capping drives the picture size choice below.
        int currentPictureCount = images.size();

        // Pictures pick the first "size" configuration matching the photo count:
        // itemsForStandardCost of exactly 1 for one photo, exactly 2 for two, and at least 3 for
        // three or more. For example, five photos with sizes valued 1, 2, 4 and 3 pick the one
        // valued 4, because it is the first at 3 or more.
        if (productType.equals(ProductType.PICTURE.getText())) {
            List<PicturesProjectConfigurationModel> sizeConfigurationList = new ArrayList<>();
            PicturesProjectConfigurationModel selectedSizeConfiguration = null;
            for (PicturesProjectConfigurationModel configurationModel : (generalPicturesProjectConfigurations != null) ? generalPicturesProjectConfigurations : new ArrayList<PicturesProjectConfigurationModel>()) {
                if (configurationModel.getType().equals("size")) {
                    sizeConfigurationList.add(configurationModel);
                }
            }

            if (currentPictureCount == 1) {
                for (PicturesProjectConfigurationModel sizeConfiguration : sizeConfigurationList) {
                    // The null check keeps the first match rather than the last.
                    if (sizeConfiguration.getItemsForStandardCost() == 1.0 && selectedSizeConfiguration == null) {
                        selectedSizeConfiguration = sizeConfiguration;
                    }
                }
            } else if (currentPictureCount == 2) {
                for (PicturesProjectConfigurationModel sizeConfiguration : sizeConfigurationList) {
                    if (sizeConfiguration.getItemsForStandardCost() == 2.0 && selectedSizeConfiguration == null) {
                        selectedSizeConfiguration = sizeConfiguration;
                    }
                }
            } else if (currentPictureCount >= 3) {
                for (PicturesProjectConfigurationModel sizeConfiguration : sizeConfigurationList) {
                    if (sizeConfiguration.getItemsForStandardCost() >= 3.0 && selectedSizeConfiguration == null) {
                        selectedSizeConfiguration = sizeConfiguration;
                    }
                }
            }

            // When no size matched, including for zero photos, a null size list is sent.
            List<PicturesProjectConfigurationModel> sizeConfigurationSelectedList = null;
            if (selectedSizeConfiguration != null) {
                sizeConfigurationSelectedList = new ArrayList<>();
                sizeConfigurationSelectedList.add(selectedSizeConfiguration);
            }

            createCustomerProductRequestModel = new CreateCustomerProductRequestModel<>(null, photoModels, productType, null, null, sizeConfigurationSelectedList);
        } else if (productType.equals(ProductType.ALBUM.getText())) {
            // The limit lives in a one-element array so the forEach lambda can change it. The last
            // PAGE entry's description wins, and every configuration id is collected whatever its
            // type.
            List<String> additionalAlbumConfiguration = new ArrayList<>();
            final int[] maxNumberOfPhotos = {60};


            if (collectionConfigurationModel != null) collectionConfigurationModel.forEach(additionalModel -> {
                if (additionalModel.getType().contentEquals(CollectionConfigurationType.PAGE.getText())) {
                    maxNumberOfPhotos[0] = Integer.parseInt(additionalModel.getDescription());
                }
                additionalAlbumConfiguration.add(additionalModel.getId());
            });


            List<PhotoModel> photos = photoModels;
            // Caps the photos to the limit using a subList view; for example, 70 photos with a
            // limit of 60 send the first 60.
            if (photoModels.size() >= maxNumberOfPhotos[0]) {
                photos = photoModels.subList(0, maxNumberOfPhotos[0]);
            }

            // An empty title is sent as null, and a missing page template falls back to the BORDER
            // text.
            createCustomerProductRequestModel = new CreateCustomerProductRequestModel<>(null, photos, productType, (collectionTitle.isEmpty()) ? null : collectionTitle, printDates, additionalAlbumConfiguration, (pageType != null) ? pageType : PageType.BORDER.getText());
        } else if (productType.equals(ProductType.MAGNET.getText())) {
            List<PhotoModel> photos = photoModels;
            // Magnets send at most the first 15 photos.
            if (photoModels.size() >= 15) {
                photos = photoModels.subList(0, 15);
            }
            createCustomerProductRequestModel = new CreateCustomerProductRequestModel<>(null, photos, productType, null, null, null);
        } else if (productType.equals(ProductType.ORNAMENT.getText())) {
            List<PhotoModel> photos = photoModels;
            // Ornaments send at most the first 10 photos at this step.
            if (photoModels.size() >= 10) {
                photos = photoModels.subList(0, 10);
            }
            createCustomerProductRequestModel = new CreateCustomerProductRequestModel<>(null, photos, productType, null, null, null);
        }


        CreateCustomerProductRequestModel finalCreateCustomerProductRequestModel = createCustomerProductRequestModel;
        APIResponseCustomerProducts.createUserProduct(finalCreateCustomerProductRequestModel, new GeneralResponseInterface<CreateCustomerProductResponseModel>() {
            @Override
            public void onSuccessResponse(CreateCustomerProductResponseModel response) {
                // Both the progress dialog and the overlay are dismissed, because creation can
                // follow either a device upload (dialog) or an API selection (overlay). The
                // screen-on flag is cleared before finishing.
                Intent intent = new Intent(SelectAlbumActivity.this, MainActivity.class);
                intent.putExtra("created_album", response.getId());
                intent.putExtra("is_created", true);
                intent.putExtra("product_type", productType);

                setResult(777, intent);
                loadPhotosProgressDialog.getDialog().dismiss();
                hideLoading();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                finish();
            }

            @Override
            public void onFailureResponse(String message) {
                // On failure the activity stays open; the overlay, dialog and screen-on flag are
                // reset on the UI thread so the user can retry.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                runOnUiThread(() -> {
                    hideLoading();
                    loadPhotosProgressDialog.getDialog().dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                });
            }
        });
    }

    /**
     * The source type is already LIBRARY from the SELECT_SOURCE_ALBUM case, so the picker shows
     * device albums.
     */
    @Override
    public void onSelectSourceAlbumComplete() {
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true);
    }

    @Override
    public void onRequestPermissionDeny() {
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onMultipleImagePickerDidSelectDevicePhotos(@NonNull ArrayList<DevicePhotoModel> devicePhotos) {
        loadPhotosProgressDialog.showLoading();
        // Keeps the screen awake for the whole upload. Within this class the flag is cleared once
        // the product is created or the upload or creation fails.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        ProductType productTypeCompression = ProductType.fromString(productType);
        float maxSizeFilter = 0;
        switch (productTypeCompression) {
            case PICTURE:
                maxSizeFilter = 3000;
                break;
            case ALBUM:
                maxSizeFilter = 2500;
                break;
            case MAGNET:
            case ORNAMENT:
                maxSizeFilter = 1200;
                break;
        }

        // With no signed-in user, nothing is uploaded, and the progress dialog shown above is
        // dismissed again.
        if (firebaseUser != null) {
            // Each device photo is wrapped in an UploadErrorModel whose other two fields are null,
            // the form the upload manager takes.
            List<UploadErrorModel<DevicePhotoModel>> uploadErrorModelList = new ArrayList<>();
            devicePhotos.forEach(devicePhotoModel -> {
                UploadErrorModel uploadErrorModel = new UploadErrorModel(null, devicePhotoModel, null);
                uploadErrorModelList.add(uploadErrorModel);
            });

            ImagesUploadManager.getInstance().upload(uploadErrorModelList, this, firebaseUser.getUid(), maxSizeFilter, new ResponseArrayUploadInterface() {
                @Override
                public void onSuccessResponse(ArrayList<PhotoModel> response) {
                    // Sorting by index fixes the photo order of the product, whatever order the
                    // upload manager returns them in.
                    response.sort(Comparator.comparing(PhotoModel::getIndex));
                    createUserProductWith(response);
                }

                @Override
                public void onProgressResponse(int progress) {
                    // Progress picks one of five messages by band: below 25, below 50, below 75,
                    // below 100, and 100 or more. For example, 60 shows the third message.
                    if (progress < 25) {
                        loadPhotosProgressDialog.updateDescriptionText("¡Espera!\n" +
                                "Estamos cargando tus fotos", progress);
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
                public void onFailureResponse(String message) {
                    // Only the toast and the screen-on flag are posted to the UI thread; the
                    // dialog is dismissed directly in this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    });
                    loadPhotosProgressDialog.getDialog().dismiss();
                    runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
                }

                @Override
                public void onFailureConectivityResponse() {
                    // A lost connection shows a toast and lets the screen sleep again.
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Se perdió la conexión a internet.", Toast.LENGTH_LONG).show());
                    runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
                }

                @Override
                public void onFailureRetryUploadResponse() {
                    runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
                }

            });
        } else {
            loadPhotosProgressDialog.getDialog().dismiss();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onMultipleImagePickerDidSelectPhotos(ArrayList<PhotoModel> photoModels) {
        showLoading();
        createUserProductWith(photoModels);
    }

    @Override
    public void onSignInInstagram() {
        socialToken = "";
        imagesSourceType = ImagesSourcesType.INSTAGRAM;
        albumId = "";
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true);
    }

    @Override
    public void onShowAlbumDetail(@NonNull APIAlbumModel apiAlbumModel, boolean isLibrary) {
        albumId = apiAlbumModel.getId();
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true);
    }

    /**
     * Shows the overlay and loads the animated loading GIF into the logo view with Glide each time
     * it is called.
     */
    private void showLoading() {
        loadingConstraintLayout.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).asGif().load(R.drawable.loading).into(logoImageView);
    }

    /**
     * Sets the overlay's text; fragments reach it through onUpdateDescription.
     */
    public void updateDescriptionText(String message) {
        progressDialogTextView.setText(message);

    }

    private void hideLoading() {
        loadingConstraintLayout.setVisibility(View.GONE);
    }

    /**
     * The LoadingListener methods let fragments drive the same overlay this activity uses.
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
    public void onUpdateDescription(String message) {
        updateDescriptionText(message);
    }

    @Override
    public void onAlbumPhotosClickListener() {

    }
}
