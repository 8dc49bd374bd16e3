/*
 * Runs the album detail screen: one fragment container whose content is swapped as the user edits
 * pages, photos, the cover, settings and collaborators. Each fragment calls back into this
 * activity through its listener interface. The activity turns those calls into backend requests
 * through the APIResponse services and then pops or replaces fragments. Shared fields such as
 * collection, pageModel, photoIndex, imagesSourceType, isCoverUpdate, totalPhotos and limitPhotos
 * must be set by a callback before changeFragment reads them to build the next fragment's
 * arguments. Edits are also announced in the Firebase Realtime Database under album/<collection
 * id> as keys whose value is the user id plus "__updated". Device-photo uploads show a progress
 * dialog and are held back until onPostResume if they finish while the activity is paused.
 */
package com.ixmelio.pixyalbum.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleObserver;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.CollectionConfigurationType;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.enums.ImagesSourcesType;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.enums.RegisterOption;
import com.ixmelio.pixyalbum.enums.WebViewType;
import com.ixmelio.pixyalbum.fragments.APIAlbumsFragment;
import com.ixmelio.pixyalbum.fragments.AddCollaboratorFragment;
import com.ixmelio.pixyalbum.fragments.AlbumConfigurationFragment;
import com.ixmelio.pixyalbum.fragments.AlbumDetailFragment;
import com.ixmelio.pixyalbum.fragments.AlbumIndividualPhotoEditFragment;
import com.ixmelio.pixyalbum.fragments.AlbumPhotoEditFragment;
import com.ixmelio.pixyalbum.fragments.AlbumPhotoEditListFragment;
import com.ixmelio.pixyalbum.fragments.CollaborativeInfoFragment;
import com.ixmelio.pixyalbum.fragments.CollaboratorListFragment;
import com.ixmelio.pixyalbum.fragments.CoverPhotoEditFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.ConvertIndividualPagesDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.DeleteAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.SortPhotosAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.EditAlbumCoverFragment;
import com.ixmelio.pixyalbum.fragments.EditAlbumFragment;
import com.ixmelio.pixyalbum.fragments.EditSelectedAlbumCoverFragment;
import com.ixmelio.pixyalbum.fragments.InstagramSessionFragment;
import com.ixmelio.pixyalbum.fragments.MultipleImagePickerFragment;
import com.ixmelio.pixyalbum.fragments.SelectSourceAlbumFragment;
import com.ixmelio.pixyalbum.fragments.SelectSourceFragment;
import com.ixmelio.pixyalbum.fragments.ShoppingCartDialogFragment;
import com.ixmelio.pixyalbum.fragments.SingleImagePickerFragment;
import com.ixmelio.pixyalbum.fragments.WebViewFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.interfaces.ResponseArrayUploadInterface;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.CollaboratorDataModel;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.CoverModel;
import com.ixmelio.pixyalbum.models.DeletePagesFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.MaskCoverModel;
import com.ixmelio.pixyalbum.models.PageRequestModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.PredesignCoverModel;
import com.ixmelio.pixyalbum.models.ReorderPagesFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.TemplateChoice;
import com.ixmelio.pixyalbum.models.UploadErrorModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.albums.APIAlbumModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.collections.AddPhotosToCollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.CoverRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.DeletePhotosFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.PhotoRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.ReorderPhotosFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CreateSocialNetworkResponseModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.ValidateSocialNetworkRequestModel;
import com.ixmelio.pixyalbum.models.auxmodels.DevicePhotoModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.services.APIResponseCustomerCollections;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.singletons.WebViewSingleton;
import com.ixmelio.pixyalbum.utils.S3.ImagesUploadManager;
import com.ixmelio.pixyalbum.utils.LoadPhotosProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Implements every fragment listener itself, so each fragment built in changeFragment or the cover
 * helpers is handed this activity as its callback target and all navigation decisions stay here.
 */
public class AlbumDetailActivity extends BaseActivity implements AlbumDetailFragment.AlbumDetailListener, EditAlbumFragment.EditAlbumFragmentListener, SelectSourceFragment.OnItemCLickListener, SelectSourceAlbumFragment.SelectSourceAlbumListener, InstagramSessionFragment.SessionInstagramListener, MultipleImagePickerFragment.MultipleImagePickerListener, EditAlbumCoverFragment.EditAlbumCoverListener, SingleImagePickerFragment.SingleImagePickerListener, EditSelectedAlbumCoverFragment.EditSelectedAlbumCoverListener, APIAlbumsFragment.AlbumDetailClickListener, AlbumPhotoEditFragment.AlbumDetailActionListener, ShoppingCartDialogFragment.OnShoppingCartListener, AlbumIndividualPhotoEditFragment.AlbumDetailActionListener, AlbumPhotoEditListFragment.AlbumPhotoEditListActionListener, CoverPhotoEditFragment.CoverPhotoEditActionListener, LoadingListener, AlbumConfigurationFragment.OnAlbumConfigurationListener, CollaboratorListFragment.CollaboratorListCLickListener, LifecycleObserver {

    private static final String TAG = AlbumDetailActivity.class.getName();
    /**
     * Read only by onShowMenu and onHideMenu, which do nothing while it is null.
     */
    private static MenuItem menuItem;
    /**
     * Passed with both storage permission requests and matched again in
     * onRequestPermissionsResult, so a grant from either request opens the same screen.
     */
    private static final int READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE = 998;
    /**
     * Bundle keys shared by the saved instance state and by several fragment argument bundles;
     * SOCIAL_TOKEN and ALBUM_ID are read under the same names by the pickers.
     */
    private static final String IMAGES_SOURCE_TYPE = "imagesSourceType";
    private static final String SOCIAL_TOKEN = "socialToken";
    private static final String ALBUM_ID = "albumId";
    /**
     * Records which picker or cover flow is active. The picker callbacks, changeFragment's
     * SINGLE_IMAGE_PICKER branch and the cover helpers branch on it, and it survives recreation as
     * its text form.
     */
    private ImagesSourcesType imagesSourceType = ImagesSourcesType.UNKNOWN;
    /**
     * The fragment most recently placed in the container; it is what onSaveInstanceState stores
     * and onCreate restores.
     */
    private Fragment fragment;
    /**
     * Token for the external photo source: a Facebook token, empty for Instagram, or the session
     * id from createSocialNetworkSession, which validateSocialNetworkSession later sends back.
     */
    private String socialToken = "";
    /**
     * Album chosen in APIAlbumsFragment; only its id is kept across recreation, and
     * onSignInInstagram blanks it so the picker starts without an album.
     */
    private APIAlbumModel apiAlbumModel = new APIAlbumModel();
    private CollectionModel collection;
    private CollaboratorDataModel collaboratorSelected;
    /**
     * Taken from the intent extra or the singleton in onCreate and sent in most collection
     * requests; some calls use collection.getId() instead, so both must name the same album.
     */
    private String collectionId = "";
    /**
     * When true, onShowAlbumDetail opens the single-image picker for a cover instead of the
     * multiple picker, and changeFragment adds cover extras; that branch sets it back to false
     * after use.
     */
    private boolean isCoverUpdate = false;
    /**
     * Mode string handed to the single-image picker: "collection", "device", "predesign",
     * "custom_predesign" or "quotes", set by the click handlers just before the picker is built.
     */
    private String type;
    private int cart_count = 0;
    /**
     * Page currently being edited. Null means new photos go to the album detail screen as new
     * pages; non-null sends them into that page through AlbumPhotoEditFragment.
     */
    private CollectionPageModel pageModel;
    /**
     * Slot within pageModel's photo list that is being replaced or edited; read by GetImageFromUrl
     * and passed to addPhotosToPage.
     */
    private int photoIndex;
    /**
     * Holds either the album's page count or, after onAddPhotosToPage, the number of filled photo
     * slots on one page, depending on which screen was opened last.
     */
    private int totalPhotos;
    /**
     * Maximum pages parsed from the album's PAGE configuration, or the per-page photo limit set in
     * onAddPhotosToPage; addPhotosToCollection uses it to trim incoming photos.
     */
    private int limitPhotos;
    private ArrayList<CollaboratorDataModel> collaboratorList;
    /**
     * True between onPostResume and onPause. An upload that completes while it is false stores its
     * photos in photosArrayPending and sets isTransactionPending, and onPostResume replays them.
     */
    private boolean isTransactionSafe;
    private boolean isTransactionPending;
    private ImageButton googlePhotosButton;
    private ConstraintLayout loadingConstraintLayout;
    private ImageView logoImageView;
    private TextView progressDialogTextView;
    private ImageButton personalizeImageButton;
    private LoadPhotosProgressDialog loadPhotosProgressDialog;
    private ArrayList<PhotoModel> photosArrayPending;
    /**
     * PNG bytes of the photo being edited, produced by GetImageFromUrl and passed to the
     * individual photo editor.
     */
    private byte[] photoSelected;
    /**
     * Ids of pages whose first photo was just pulled into another page from the album itself;
     * filled in onMultipleImagePickerDidSelectPhotos and sent for deletion by
     * onDeletePageToCollection.
     */
    private List<String> pageDeleteList = new ArrayList<>();
    /**
     * Picker address returned with the social session, passed to the WebView fragment opened for
     * GOOGLE_SESSION.
     */
    private String pickerUri = "";
    private ImageButton backButton;

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the cart badge on every start; the loading overlay shown by this call is
        // hidden when the response arrives.
        getCustomerCartCountItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        logoImageView = findViewById(R.id.pd_iv_logo);
        progressDialogTextView = findViewById(R.id.progressDialogTextView);
        personalizeImageButton = findViewById(R.id.personalizeImageButton);
        // Tints the personalize button with the main colour; onPersonalizeButtonEnable later
        // retints it with whatever colour a fragment passes.
        personalizeImageButton.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorMainBlue), PorterDuff.Mode.SRC_IN));
        loadPhotosProgressDialog = new LoadPhotosProgressDialog(this);
        // Initialises EmojiCompat with the bundled font before any fragment displays text.
        EmojiCompat.init(new BundledEmojiCompatConfig(this));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backButton = findViewById(R.id.toolbar_button_close);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        googlePhotosButton = findViewById(R.id.toolbar_button_false_close);
        // This second toolbar button also goes through onBackPressed, which checks this button's
        // visibility to decide whether to finish a photo-session selection instead of navigating
        // back.
        googlePhotosButton.setOnClickListener(v -> {
            onBackPressed();
        });
        // An intent extra wins; without extras the id comes from AlbumDataSingleton, so the
        // singleton must already hold the collection identifier when the activity is started
        // without one.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            collectionId = getIntent().getExtras().getString("collection_id");
        } else {
            collectionId = AlbumDataSingleton.getInstance().getCollectionIdentifier();
        }
        if (savedInstanceState != null) {
            // Restores the fields that fragment arguments are built from; "unknown" and empty
            // strings are used when a key is missing.
            imagesSourceType = ImagesSourcesType.fromString(savedInstanceState.getString(IMAGES_SOURCE_TYPE, "unknown"));
            socialToken = savedInstanceState.getString(SOCIAL_TOKEN, "");
            apiAlbumModel.setId(savedInstanceState.getString(ALBUM_ID, ""));
            // Re-places the saved fragment directly, without a back-stack entry, so back from it
            // leaves the activity.
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, getString(R.string.fragment_key));
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.fragmentContainer, fragment).commit();
            } else {
                // Without a saved fragment the screen restarts at album detail. popBackStack only
                // queues a pop, so one call per entry is queued: with 3 entries, 3 pops are queued
                // before the new detail fragment is committed.
                FragmentManager fm = getSupportFragmentManager();
                int backStackCount = fm.getBackStackEntryCount();
                for (int i = 0; i < backStackCount; i++) {
                    fm.popBackStack();
                }
                changeFragment(FragmentType.ALBUM_DETAIL, false);
            }
        } else {
            // Fresh start: album detail is the base screen and is not on the back stack, so
            // popping every entry later returns to it.
            changeFragment(FragmentType.ALBUM_DETAIL, false);
        }
    }

    @Override
    public void onBackPressed() {
        // While the photo-session close button is showing, back asks the backend for the photos
        // picked in that session and adds them; it does not pop the screen itself.
        if (googlePhotosButton.getVisibility() == View.VISIBLE) {
            validateSocialNetworkSession();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the cart as a dialog that the user cannot dismiss by tapping outside; this activity
     * receives its next-button and counter callbacks.
     */
    private void showCart() {
        ShoppingCartDialogFragment shoppingCartDialogFragment = new ShoppingCartDialogFragment();
        shoppingCartDialogFragment.setShoppingCartListener(this);
        shoppingCartDialogFragment.setCancelable(false);
        shoppingCartDialogFragment.show(getSupportFragmentManager(), shoppingCartDialogFragment.getTag());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the source type, social token and album id; other fields such as collection
        // and pageModel are rebuilt from callbacks after recreation.
        outState.putString(IMAGES_SOURCE_TYPE, imagesSourceType.getText());
        outState.putString(SOCIAL_TOKEN, socialToken);
        outState.putString(ALBUM_ID, apiAlbumModel.getId());
        // Stores the current fragment under the fragment_key string so onCreate can fetch it back
        // with the same key.
        if (fragment.isAdded() && fragment != null) {
            getSupportFragmentManager().putFragment(outState, getString(R.string.fragment_key), fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to whatever fragment is in the container, so pickers
        // started by a fragment get their results.
        getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Fragment transactions after the state is saved throw an IllegalStateException, so photos
        // uploaded while paused are added only here, once the activity can commit transactions
        // again.
        this.isTransactionSafe = true;
        if (isTransactionPending) {
            // Clears the pending flag and list whether or not a list was stored, so a replay
            // happens at most once.
            if (photosArrayPending != null) {
                addPhotosToCollection(photosArrayPending);
            }
            isTransactionPending = false;
            photosArrayPending = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks transactions as unsafe before the state is saved, and hides both loaders so none
        // stays visible when the user returns.
        this.isTransactionSafe = false;
        hidePhotoLoading();
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this user's presence and message entries from the Realtime Database before the
        // activity goes away.
        validationDeleteDatabase();
        hidePhotoLoading();
        hideLoading();
    }

    /**
     * Builds the fragment for fragmentType from the current fields, keeps it in fragment and
     * replaces the container. The enum name is both the fragment tag and the back-stack name,
     * which lets later code find ALBUM_DETAIL or ALBUM_PHOTO_EDIT by tag and unwind with
     * popBackStack(name, POP_BACK_STACK_INCLUSIVE). Only ALBUM_DETAIL shows the personalize
     * button.
     */
    private void changeFragment(FragmentType fragmentType, boolean addBackStack) {
        switch (fragmentType) {
            case ALBUM_DETAIL:
                personalizeImageButton.setVisibility(View.VISIBLE);
                AlbumDetailFragment albumDetailFragment = AlbumDetailFragment.newInstance(collectionId);
                albumDetailFragment.setAlbumDetailListener(this);
                fragment = albumDetailFragment;
                break;
            case ALBUM_EDIT:
                personalizeImageButton.setVisibility(View.GONE);
                EditAlbumFragment editAlbumFragment = EditAlbumFragment.newInstance(collection);
                editAlbumFragment.setEditAlbumFragmentListener(this);
                fragment = editAlbumFragment;
                break;
            case SELECT_SOURCE_ALBUM:
                personalizeImageButton.setVisibility(View.GONE);
                SelectSourceAlbumFragment selectSourceAlbumFragment = SelectSourceAlbumFragment.newInstance();
                selectSourceAlbumFragment.setSelectSourceAlbumListener(this);
                // Choosing a device album always sets the source to LIBRARY, whatever it was
                // before.
                imagesSourceType = ImagesSourcesType.LIBRARY;
                fragment = selectSourceAlbumFragment;
                break;
            case ALBUM_EDIT_COVER:
                personalizeImageButton.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                String cover = null;
                // The cover thumbnail shown to the editor: a predesigned cover with a thumbnail
                // gives its square thumbnail; otherwise a mask cover with a thumbnail gives its
                // first photo's image URL; a cover with neither gives null.
                if (!collection.getCover().getPredesingData().getThumbnailUrl().equals("")) {
                    cover = collection.getCover().getPredesingData().getThumbnailSquareUrl();
                } else if (!collection.getCover().getMaskCoverData().getThumbnailUrl().equals("")) {
                    // With no cover photo, cover stays null.
                    cover = collection.getCover().getPhotos().stream().findFirst().map(PhotoModel::getImageUrl).orElse(null);
                }
                bundle.putSerializable("cover_url", cover);
                // The enum itself is put in the bundle here, while SELECT_SOURCE_PHOTO puts its
                // text form; each receiving fragment reads the form it is given.
                bundle.putSerializable("source", imagesSourceType);
                EditAlbumCoverFragment editAlbumCoverFragment = EditAlbumCoverFragment.newInstance(bundle);
                editAlbumCoverFragment.setEditAlbumCoverListener(this);
                fragment = editAlbumCoverFragment;
                break;
            case SELECT_SOURCE:
                personalizeImageButton.setVisibility(View.GONE);
                SelectSourceFragment selectSourceFragment = SelectSourceFragment.newInstance(null);
                selectSourceFragment.setOnItemCLickListener(this);
                fragment = selectSourceFragment;
                break;
            case SELECT_SOURCE_PHOTO:
                personalizeImageButton.setVisibility(View.GONE);
                Bundle bundle2 = new Bundle();
                // Choosing photos for one page starts from the album's own photos, so the source
                // is set to ALBUM before the source list opens.
                imagesSourceType = ImagesSourcesType.ALBUM;
                bundle2.putSerializable("source", imagesSourceType.getText());
                SelectSourceFragment selectSourceFragment2 = SelectSourceFragment.newInstance(bundle2);
                selectSourceFragment2.setOnItemCLickListener(this);
                fragment = selectSourceFragment2;
                break;
            case SESSION_INSTAGRAM:
                personalizeImageButton.setVisibility(View.GONE);
                // The Instagram session screen receives this activity for both of its parameters.
                InstagramSessionFragment instagramSessionFragment = InstagramSessionFragment.newInstance(this, this);
                fragment = instagramSessionFragment;
                break;
            case API_ALBUMS:
                personalizeImageButton.setVisibility(View.GONE);
                Bundle bundleApi = new Bundle();
                bundleApi.putSerializable("source", imagesSourceType);
                bundleApi.putString(SOCIAL_TOKEN, socialToken);
                // Passes the current cover flag and source so the album list can report back
                // through onShowAlbumDetail.
                bundleApi.putBoolean("coverUpdate", isCoverUpdate);
                APIAlbumsFragment apiAlbumsFragment = APIAlbumsFragment.newInstance(bundleApi, this);
                fragment = apiAlbumsFragment;
                break;
            case MULTIPLE_IMAGE_PICKER:
                personalizeImageButton.setVisibility(View.GONE);
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("source", imagesSourceType);
                bundle3.putString(SOCIAL_TOKEN, socialToken);
                // The multiple picker gets the selected album, the current count and the limit
                // together with the whole collection, and is told to update an existing product of
                // type album.
                bundle3.putBoolean("selectedAll", true);
                bundle3.putString(ALBUM_ID, apiAlbumModel.getId());
                bundle3.putString("product_type", ProductType.ALBUM.getText());
                bundle3.putInt("number_photos", totalPhotos);
                bundle3.putBoolean("update_product", true);
                bundle3.putInt("limit_photos", limitPhotos);
                bundle3.putParcelable("collection_selected", collection);
                MultipleImagePickerFragment multipleImagePickerFragment = MultipleImagePickerFragment.newInstance(bundle3, this);
                fragment = multipleImagePickerFragment;
                break;
            case SINGLE_IMAGE_PICKER:
                personalizeImageButton.setVisibility(View.GONE);
                Bundle bundle4 = new Bundle();
                ArrayList<PhotoModel> photosModels = new ArrayList<>();
                // Flattens the photos of all pages, in page order, into one list for the single
                // picker; collection must be set.
                collection.getPages().forEach(collectionPageModel -> photosModels.addAll(collectionPageModel.getPhotos()));
                bundle4.putParcelableArrayList("photoModelArray", photosModels);
                // Cover extras depend on the source. For example, onQuotesPhotosClick sets QUOTES
                // and the flag, and the album list then calls onShowAlbumDetail, which sets type
                // to "predesign"; this else branch replaces it with "quotes" and adds the album
                // id. Predesign sources get the album id and name instead, and mask or
                // single-photo covers keep the type set by the click handler.
                if (isCoverUpdate) {
                    if (imagesSourceType == ImagesSourcesType.PREDESIGN_COVER || imagesSourceType == ImagesSourcesType.CUSTOM_PREDESIGN_COVER) {
                        bundle4.putString("categoryId", apiAlbumModel.getId());
                        bundle4.putString("header", apiAlbumModel.getName());
                    } else if (imagesSourceType == ImagesSourcesType.PHOTO_MASK || imagesSourceType == ImagesSourcesType.SINGLE_PHOTO) {
                        // Las portadas de máscara y de foto única no llevan datos extra
                    } else {
                        type = "quotes";
                        bundle4.putString(ALBUM_ID, apiAlbumModel.getId());
                    }
                }
                bundle4.putString("type", type);
                SingleImagePickerFragment singleImagePickerFragment = SingleImagePickerFragment.newInstance(bundle4, this);
                fragment = singleImagePickerFragment;
                // Cleared after use, so a later picker opened outside a cover flow gets no cover
                // extras.
                isCoverUpdate = false;
                break;
            case ALBUM_PHOTO_EDIT:
                personalizeImageButton.setVisibility(View.GONE);
                // The page to edit comes from AlbumDataSingleton, while the counts come from the
                // fields last set by a detail callback.
                AlbumPhotoEditFragment albumDetailEditFragment = AlbumPhotoEditFragment.newInstance(AlbumDataSingleton.getInstance().getSelectedPageToEdit(), totalPhotos, limitPhotos, collection);
                albumDetailEditFragment.setAlbumDetailActionListener(this);
                fragment = albumDetailEditFragment;
                break;
            case ALBUM_CONFIGURATION:
                personalizeImageButton.setVisibility(View.GONE);
                Bundle bundleConfig = new Bundle();
                bundleConfig.putParcelable("collection_selected", collection);
                bundleConfig.putBoolean("update_collection", true);
                bundleConfig.putParcelableArrayList("collaborator_list", collaboratorList);
                AlbumConfigurationFragment albumConfigurationFragment = AlbumConfigurationFragment.newInstance(bundleConfig);
                albumConfigurationFragment.setAlbumConfigurationListener(this);
                fragment = albumConfigurationFragment;
                break;
            case INDIVIDUAL_PHOTO_EDIT:
                personalizeImageButton.setVisibility(View.GONE);
                // Needs pageModel and photoIndex from onEditIndividualPhoto and the bytes
                // GetImageFromUrl stored in photoSelected.
                AlbumIndividualPhotoEditFragment albumIndividualPhotoEditFragment = AlbumIndividualPhotoEditFragment.newInstance(pageModel, photoIndex, photoSelected);
                albumIndividualPhotoEditFragment.setAlbumDetailActionListener(this);
                fragment = albumIndividualPhotoEditFragment;
                break;
            case COVER_PHOTO_EDIT:
                personalizeImageButton.setVisibility(View.GONE);
                Bundle bundleCover = new Bundle();
                File fileCover = null;
                // No local file exists for an existing cover, so the path key is set to null and
                // the editor starts from the URL.
                bundleCover.putSerializable("imageFilePath", fileCover);
                // Picks the image to edit: the first cover photo if the cover has photos,
                // otherwise the first photo of the first page; in both cases a non-empty print URL
                // wins over the image URL. When the cover has no photos the album needs at least
                // one page with one photo, or Optional.get throws NoSuchElementException.
                bundleCover.putString("imageUrl",
                        collection.getCover().getPhotos().size() > 0 ?
                                collection.getCover().getPhotos().stream().findFirst().get().getPrintUrl() != null &&
                                        !collection.getCover().getPhotos().stream().findFirst().get().getPrintUrl().isEmpty() ? collection.getCover().getPhotos().stream().findFirst().get().getPrintUrl() :
                                        collection.getCover().getPhotos().stream().findFirst().get().getImageUrl() :
                                collection.getPages().stream().findFirst().get().getPhotos().stream().findFirst().get().getPrintUrl() != null &&
                                        !collection.getPages().stream().findFirst().get().getPhotos().stream().findFirst().get().getPrintUrl().isEmpty() ?
                                        collection.getPages().stream().findFirst().get().getPhotos().stream().findFirst().get().getPrintUrl() :
                                        collection.getPages().stream().findFirst().get().getPhotos().stream().findFirst().get().getImageUrl()
                );
                CoverPhotoEditFragment coverPhotoEditFragment = CoverPhotoEditFragment.newInstance(bundleCover);
                coverPhotoEditFragment.setCoverPhotoEditActionListener(this);
                fragment = coverPhotoEditFragment;
                break;
            case ALBUM_PHOTO_EDIT_VIEW_PAGER:
                personalizeImageButton.setVisibility(View.GONE);
                Bundle bundlePhotoList = new Bundle();
                bundlePhotoList.putParcelable("collection_selected", collection);
                AlbumPhotoEditListFragment albumPhotoEditListFragment = AlbumPhotoEditListFragment.newInstance(bundlePhotoList);
                albumPhotoEditListFragment.setAlbumPhotoEditListActionListener(this);
                fragment = albumPhotoEditListFragment;
                break;
            case COLLABORATOR_LIST:
                personalizeImageButton.setVisibility(View.GONE);
                Bundle bundleCollaboratorList = new Bundle();
                bundleCollaboratorList.putParcelable("collection_selected", collection);
                CollaboratorListFragment collaboratorListFragment = CollaboratorListFragment.newInstance(bundleCollaboratorList);
                collaboratorListFragment.setCollaboratorListCLickListener(this);
                fragment = collaboratorListFragment;
                break;
            case ADD_COLLABORATOR:
                personalizeImageButton.setVisibility(View.GONE);
                Bundle bundleAddCollaborator = new Bundle();
                bundleAddCollaborator.putParcelable("collaborator_selected", collaboratorSelected);
                AddCollaboratorFragment addCollaboratorFragment = AddCollaboratorFragment.newInstance(bundleAddCollaborator);
                fragment = addCollaboratorFragment;
                // Cleared after being handed over, so a later plain "add collaborator" opens with
                // no collaborator preselected.
                collaboratorSelected = null;
                break;
            case COLLABORATIVE_INFO:
                personalizeImageButton.setVisibility(View.GONE);
                CollaborativeInfoFragment collaborativeInfoFragment = CollaborativeInfoFragment.newInstance();
                fragment = collaborativeInfoFragment;
                break;
            case GOOGLE_SESSION:
                personalizeImageButton.setVisibility(View.GONE);
                Bundle bundleWebView = new Bundle();
                bundleWebView.putString("picker_uri", pickerUri);
                // The WebView type is set on the shared singleton before the fragment is built.
                WebViewSingleton.getInstance().setWebViewType(WebViewType.GOOGLE_SESSION);
                WebViewFragment webViewFragment = WebViewFragment.newInstance(bundleWebView);
                fragment = webViewFragment;
                break;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // Entries are added under the enum name so popBackStack(name, POP_BACK_STACK_INCLUSIVE)
        // elsewhere can remove a whole flow at once.
        if (addBackStack) {
            transaction.addToBackStack(fragmentType.name());
        }
        transaction.replace(R.id.fragmentContainer, fragment, fragmentType.name()).commit();
    }

    /**
     * Cleans up this user's traces in the Realtime Database for the collection id saved in the
     * "realtime_database" preferences, which are written elsewhere. Nothing happens when no id is
     * saved. The preferences are cleared only after the node was read, so a failed read leaves
     * them in place for the next destroy.
     */
    private void validationDeleteDatabase() {
        SharedPreferences prefs = getSharedPreferences("realtime_database", 0);
        String collectionId = prefs.getString("collection_id", "");
        String message = prefs.getString("firebase_message", "");
        if (!collectionId.isEmpty()) {
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            DatabaseReference firebaseDatabase = FirebaseDatabase.getInstance().getReference();
            DatabaseReference collectionRef = firebaseDatabase.child("album").child(collectionId);
            collectionRef.get().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    //BORRA EL REGISTRO DEL COLABORADOR ACTUAL EN EL ALBUM
                    if (task.getResult().hasChild("collaborator_" + mAuth.getUid())) {
                        DatabaseReference collaboratorUser = task.getResult().child("collaborator_" + mAuth.getUid()).getRef();
                        collaboratorUser.removeValue();
                    }
                    //BORRA EL MENSAJE GUARDADO SI LO ESCRIBIO ESTE USUARIO, CON O SIN EL SUFIJO __updated
                    if (!message.isEmpty()) {
                        // The saved message key is removed only when its value shows this user
                        // wrote it, either as the plain uid or as uid + "__updated", the form
                        // changeAlbumFirebaseMessage writes.
                        if (task.getResult().hasChild(message) && (task.getResult().child(message).getValue().equals(mAuth.getUid()) || task.getResult().child(message).getValue().equals(mAuth.getUid() + "__updated"))) {
                            DatabaseReference collectionMessageRef = task.getResult().getRef().child(message);
                            collectionMessageRef.removeValue();
                        }
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    // Clears the whole preference file, not only the two keys read above.
                    editor.clear();
                    editor.apply();
                }
            });
        }
    }

    @Override
    public void onAlbumDetailEditClick(CollectionModel collection) {
        Log.d(TAG, "Change fragment to edit...");
        this.collection = collection;
        totalPhotos = collection.getPages().size();
        // The page limit is the description of the first configuration whose type equals the PAGE
        // text, parsed as an int: a description of "40" gives 40. A missing PAGE entry throws
        // NoSuchElementException and a non-numeric description throws NumberFormatException. The
        // same lookup appears in the other callbacks that receive a collection.
        limitPhotos = Integer.parseInt(collection.getConfigurations().getConfigurations().stream().filter(additionalAlbumConfigurationModel -> additionalAlbumConfigurationModel.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).findFirst().get().getDescription());
        changeFragment(FragmentType.ALBUM_EDIT, true);
    }

    @Override
    public void onAlbumDetailEditCover(CollectionModel collectionModel) {
        Log.d(TAG, "Change fragment to edit cover...");
        // Stores the album in AlbumDataSingleton as well as in the field.
        AlbumDataSingleton.getInstance().setAlbum(collectionModel);
        this.collection = collectionModel;
        // Unlike the other callbacks, this one allows an album without a pages list and counts 0
        // pages.
        totalPhotos = collection.getPages() != null ? collection.getPages().size() : 0;
        limitPhotos = Integer.parseInt(collection.getConfigurations().getConfigurations().stream().filter(additionalAlbumConfigurationModel -> additionalAlbumConfigurationModel.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).findFirst().get().getDescription());
        // A cover flow left half-way (e.g. the mask editor's photo change) must not carry over.
        imagesSourceType = ImagesSourcesType.UNKNOWN;
        changeFragment(FragmentType.ALBUM_EDIT_COVER, true);
    }

    @Override
    public void onAlbumDetailPreview(CollectionModel collection) {
        this.collection = collection;
        totalPhotos = collection.getPages().size();
        limitPhotos = Integer.parseInt(collection.getConfigurations().getConfigurations().stream().filter(additionalAlbumConfigurationModel -> additionalAlbumConfigurationModel.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).findFirst().get().getDescription());
        // The preview reads the album from AlbumDataSingleton, not from the intent; the extra only
        // marks that the preview is not part of checkout.
        Intent intent = new Intent(this, PreviewActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("CHECKOUT_PREVIEW", false);
        intent.putExtras(extras);
        AlbumDataSingleton.getInstance().setAlbum(collection);
        startActivity(intent);
    }

    @Override
    public void onEditAlbumPhoto(boolean editButton, CollectionModel collectionModel) {
        Log.d(TAG, "Change fragment to edit photo");
        this.collection = collectionModel;
        totalPhotos = collection.getPages().size();
        limitPhotos = Integer.parseInt(collection.getConfigurations().getConfigurations().stream().filter(additionalAlbumConfigurationModel -> additionalAlbumConfigurationModel.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).findFirst().get().getDescription());
        // Always refreshes the album fields; the edit screen opens only when the edit button
        // triggered the call.
        if (editButton) {
            changeFragment(FragmentType.ALBUM_PHOTO_EDIT, true);
        }
    }

    @Override
    public void onAlbumDetailHelp() {
        checkForAlbumDetailHelp();
    }

    /**
     * Saves a photo change. For an individual page the change is announced in the database, then
     * the page is saved again with its own title, date and template; the overlay stays up until
     * that update finishes, and updateAlbumPage goes back. Otherwise the overlay is hidden and the
     * screen goes back at once.
     */
    private void updateAlbumPhoto(PhotoRequestModel photoRequest, CollectionPageModel pageModel, boolean isIndividual) {
        showLoading();
        // Request models arrive without a collection id; it is filled in here from the activity's
        // field.
        photoRequest.setCollectionId(collectionId);
        APIResponseCustomerCollections.updatePhotoFromUserCollection(photoRequest, new GeneralResponseInterface<PhotoModel>() {
            @Override
            public void onSuccessResponse(PhotoModel object) {
                if (isIndividual) {
                    changeAlbumFirebaseMessage("message_page_" + pageModel.getIndex());
                    PageRequestModel pageRequest = new PageRequestModel(
                            null,
                            pageModel.getId(),
                            collectionId,
                            pageModel.getTitle(),
                            pageModel.getDate(),
                            pageModel.getTemplate());
                    updateAlbumPage(pageRequest, true);
                } else {
                    runOnUiThread(() -> hideLoading());
                    onBackPressed();
                }
            }

            @Override
            public void onFailureResponse(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                runOnUiThread(() -> hideLoading());
            }
        });
    }

    private void updateAlbumPage(PageRequestModel pageRequestModel, boolean isBack) {
        // Saves page metadata. On success the singleton's selected page receives the title, date
        // and template that were sent and the photos the server returned, the page is announced,
        // the selected index moves to the returned page, and the album and edit screen reload.
        // isBack then decides whether to leave the editor.
        APIResponseCustomerCollections.updatePageFromUserCollection(pageRequestModel, new GeneralResponseInterface<CollectionPageModel>() {
            @Override
            public void onSuccessResponse(CollectionPageModel object) {
                runOnUiThread(() -> hideLoading());
                AlbumDataSingleton.getInstance().getSelectedPageToEdit().setTitle(pageRequestModel.getTitle());
                AlbumDataSingleton.getInstance().getSelectedPageToEdit().setDate(pageRequestModel.getDate());
                AlbumDataSingleton.getInstance().getSelectedPageToEdit().setTemplate(pageRequestModel.getTemplate());
                AlbumDataSingleton.getInstance().getSelectedPageToEdit().setPhotos(object.getPhotos());
                changeAlbumFirebaseMessage("message_page_" + object.getIndex());
                AlbumDataSingleton.getInstance().setSelectedIndex(object.getIndex());
                refreshPhotosToCollection(object.getId());
                if (isBack) {
                    onBackPressed();
                }
            }

            @Override
            public void onFailureResponse(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                runOnUiThread(() -> hideLoading());
            }
        });
    }

    /**
     * Deletes the pages in pageDeleteList. With isBack the selected page is announced and the
     * screen goes back; without it the edit screen reloads pageModel's page, so pageModel must be
     * set, as onDeletePageToCollection and onDeleteAlbum do.
     */
    private void deleteSelectedPages(List<String> pageDeleteList, boolean isBack) {
        showLoading();
        APIResponseCustomerCollections.deletePagesFromUserCollection(new DeletePagesFromCollectionRequestModel(null, collectionId, pageDeleteList), new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel object) {
                runOnUiThread(() -> hideLoading());
                if (isBack) {
                    changeAlbumFirebaseMessage("message_page_" + AlbumDataSingleton.getInstance().getSelectedIndex());
                    onBackPressed();
                } else {
                    refreshPhotosToCollection(pageModel.getId());
                }
            }

            @Override
            public void onFailureResponse(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                runOnUiThread(() -> hideLoading());
            }
        });
    }

    /**
     * Marks a part of the album as changed in the Realtime Database under album/<singleton
     * collection id>, for example key "message_page_3" with value uid + "__updated".
     * updateChildren merges this one key and leaves the node's other children alone. Nothing is
     * written if reading the node fails.
     */
    private void changeAlbumFirebaseMessage(String messageKey) {
        DatabaseReference firebaseDatabase = FirebaseDatabase.getInstance().getReference();
        DatabaseReference collectionRef = firebaseDatabase.child("album").child(AlbumDataSingleton.getInstance().getCollectionIdentifier());
        collectionRef.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Map<String, Object> message = new HashMap<>();
                message.put(messageKey, FirebaseAuth.getInstance().getUid() + "__updated");
                task.getResult().getRef().updateChildren(message);
            }
        });
    }

    /**
     * Opens a photo session: the returned session id becomes socialToken, the picker address is
     * kept, and a WebView for it is pushed on the back stack. The loader is hidden before
     * navigation.
     */
    private void createSocialNetworkSession() {
        showLoading();
        APIResponseCustomerProducts.createSocialNetworkSession(new GeneralResponseInterface<CreateSocialNetworkResponseModel>() {
            @Override
            public void onSuccessResponse(CreateSocialNetworkResponseModel data) {
                hideLoading();
                socialToken = data.getSessionId();
                pickerUri = data.getPickerUri();
                Log.e(TAG, "createSocialNetworkSession: " + data.getPickerUri());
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
     * Finishes a photo session: sends the session token with the album product type and adds any
     * returned photos. On failure the top back-stack entry, the session WebView, is popped.
     */
    private void validateSocialNetworkSession() {
        ValidateSocialNetworkRequestModel validateSocialNetworkRequestModel = new ValidateSocialNetworkRequestModel(null, socialToken, ProductType.ALBUM.getText());
        showLoading();
        APIResponseCustomerProducts.validateSocialNetworkSession(validateSocialNetworkRequestModel, new GeneralResponseInterface<ArrayList<PhotoModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<PhotoModel> objects) {
                // An empty selection adds nothing and only takes the loader away.
                if (!objects.isEmpty()) {
                    addPhotosToCollection(objects);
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

    @Override
    public void onEditAlbumFragmentAddPhotos(CollectionModel objects) {
        this.collection = objects;
        totalPhotos = collection.getPages().size();
        limitPhotos = Integer.parseInt(collection.getConfigurations().getConfigurations().stream().filter(additionalAlbumConfigurationModel -> additionalAlbumConfigurationModel.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).findFirst().get().getDescription());
        changeFragment(FragmentType.SELECT_SOURCE, true);
    }

    @Override
    public void onEditAlbumHelp() {
        checkForEditAlbumHelp();
    }

    @Override
    public void onRestartBackPressed() {
        // Puts back the plain close-button behaviour, for use after a fragment has taken over the
        // button.
        backButton.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onShowMenu() {
        if (menuItem != null) {
            menuItem.setVisible(true);
        }
    }

    @Override
    public void onHideMenu() {
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public void onEmptyPageModel() {
        pageModel = null;
    }

    @Override
    public void onShowCartClickListener() {
        showCart();
    }

    @Override
    public void onUpdateCartCountListener() {
        // Adds one item to the local count without asking the server and has the options menu
        // rebuilt to show it.
        cart_count++;
        invalidateOptionsMenu();
    }

    @Override
    public void onShowToastText(String text) {
        Log.e(TAG, "onShowToastText: " + text);
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Uploads again the device photos that failed last time, only when a user is signed in; signed
     * out, nothing happens. The screen is kept on for the length of the upload. On success photos
     * are added directly, without the paused-activity check that the first upload makes.
     */
    @Override
    public void onRetryUploadPhotosLitener(List<UploadErrorModel<DevicePhotoModel>> uploadErrors) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();
        if (user != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            loadPhotosProgressDialog.showLoading();
            ImagesUploadManager.getInstance().upload(uploadErrors, this, user.getUid(), 2500.0F, new ResponseArrayUploadInterface() {
                @Override
                public void onSuccessResponse(ArrayList<PhotoModel> photos) {
                    hidePhotoLoading();
                    clearKeepScreenOn();
                    addPhotosToCollection(photos);
                }

                @Override
                public void onProgressResponse(int percentage) {
                    // Chooses the progress text by quarter: 10 gives the first message, 30 the
                    // second, 60 the third, 90 the fourth, and only 100 or more the final one.
                    if (percentage < 25) {
                        loadPhotosProgressDialog.updateDescriptionText("¡Espera!\nEstamos cargando tus fotos", percentage);
                    } else if (percentage < 50) {
                        loadPhotosProgressDialog.updateDescriptionText("No abandones la aplicación...", percentage);
                    } else if (percentage < 75) {
                        loadPhotosProgressDialog.updateDescriptionText("Espera un poco... un poquito más", percentage);
                    } else if (percentage < 100) {
                        loadPhotosProgressDialog.updateDescriptionText("Ya casi...", percentage);
                    } else {
                        loadPhotosProgressDialog.updateDescriptionText("¡Listo!", percentage);
                    }
                }

                @Override
                public void onFailureResponse(String message) {
                    // Toasts are posted to the UI thread because the upload callbacks are not
                    // assumed to arrive on it.
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    });
                    hidePhotoLoading();
                    clearKeepScreenOn();
                }

                @Override
                public void onFailureConectivityResponse() {
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), "Se perdió la conexión a internet.", Toast.LENGTH_LONG).show();
                    });
                    runOnUiThread(() -> hidePhotoLoading());
                    clearKeepScreenOn();
                }

                @Override
                public void onFailureRetryUploadResponse() {
                    hidePhotoLoading();
                    clearKeepScreenOn();
                    // The retry itself failed: the upload state is torn down and an error dialog
                    // with no actions is shown.
                    AlertDialogModel alertDialogModel = new AlertDialogModel(R.mipmap.error_face, "¡Error 104!", "Contactar al servicio al cliente en ayuda@soporte.example ó inténtalo más tarde.", R.color.colorError, "", "", false, false);
                    showAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClickListener(View v) {

                        }

                        @Override
                        public void onSecondAlertDialogClickListener(View v) {

                        }
                    });
                }
            });
        }
    }

    @Override
    public void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener alertDialogClickListener) {
        showAlertDialog(alertDialogModel, alertDialogClickListener);
    }

    @Override
    public void onShowCollaboratorList(View view) {
        changeFragment(FragmentType.COLLABORATOR_LIST, true);
    }

    @Override
    public void onSortPhotosDialog(SortPhotosAlertDialogFragment.SortPhotosAlertDialogClickListener sortPhotosAlertDialogClickListener) {
        showSortPhotosDialog(sortPhotosAlertDialogClickListener);
    }

    @Override
    public void onShowRegisterDialog(RegisterOption registerOption, RegisterAlertDialogFragment.RegisterAlertDialogClickListener alertDialogClickListener) {
        showRegisterAlertDialog(registerOption, alertDialogClickListener);
    }

    @Override
    public void onPersonalizeButtonEnable(int color) {
        personalizeImageButton.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void onShowDeleteDialog(AlertDialogModel alertDialogModel, DeleteAlertDialogFragment.AlertDialogClickListener alertDialogClickListener) {
        showDeleteDialog(alertDialogModel, alertDialogClickListener);
    }

    @Override
    public void onConvertIndividualPagesDialog(ConvertIndividualPagesDialogFragment.ConvertDialogClickListener alertDialogClickListener, boolean isOnePhoto) {
        showConvertIndividualPagesDialog(alertDialogClickListener, isOnePhoto);
    }

    @Override
    public void onShowConfirmChangesPressed() {
        // Asks before leaving an editor with unsaved changes; confirming goes back and restores
        // the close button's normal listener.
        AlertDialogModel alertDialogModel = new AlertDialogModel(R.mipmap.question_face, "¡Importante!", "¿Estás seguro que deseas retroceder sin guardar los cambios?", R.color.colorConfirmation, "Continuar", "Cancelar", true, false);
        showAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
            @Override
            public void onAlertDialogClickListener(View v) {
                onBackPressed();
                onRestartBackPressed();
            }

            @Override
            public void onSecondAlertDialogClickListener(View v) {

            }
        });
    }

    @Override
    public void onShowDuplicateAlertDialog() {
        // Only informs the user that the album has repeated photos; both buttons do nothing.
        AlertDialogModel alertDialogModel = new AlertDialogModel(R.drawable.warning_face, "¡Hey espera!", "Hay fotos repetidas en tu álbum, revisa las alertas por si quieres eliminar alguna.", R.color.colorWarning, "", "", false, false);
        showAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
            @Override
            public void onAlertDialogClickListener(View v) {

            }

            @Override
            public void onSecondAlertDialogClickListener(View v) {

            }
        });
    }

    @Override
    public void onEditPage(CollectionPageModel collectionPageModel) {
        // Selects the page, then saves its title, date and template without leaving the editor;
        // updateAlbumPage hides the overlay.
        showLoading();
        AlbumDataSingleton.getInstance().setSelectedIndex(collectionPageModel.getIndex());
        PageRequestModel pageRequest = new PageRequestModel(null, collectionPageModel.getId(), collectionId, collectionPageModel.getTitle(), collectionPageModel.getDate(), collectionPageModel.getTemplate());
        updateAlbumPage(pageRequest, false);
    }

    @Override
    public void onCroppedPage(PhotoRequestModel photoRequestModel, CollectionPageModel collectionPageModel) {
        // A cropped photo is saved like any individual edit: the photo first, then the page, then
        // back.
        updateAlbumPhoto(photoRequestModel, collectionPageModel, true);
    }

    @Override
    public void onConvertIndividualPage(CollectionPageModel collectionPageModel) {
        AlbumDataSingleton.getInstance().setSelectedIndex(collectionPageModel.getIndex());
        APIResponseCustomerCollections.updatePageFromUserCollection(new PageRequestModel(null, collectionPageModel.getId(), collectionId, null, null, collectionPageModel.getTemplate()), new GeneralResponseInterface<CollectionPageModel>() {
            @Override
            public void onSuccessResponse(CollectionPageModel object) {
                changeAlbumFirebaseMessage("message_page_" + object.getIndex());
                addPagesToCollection(object);
            }

            @Override
            public void onFailureResponse(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDeleteExcessPhotos(CollectionPageModel collectionPageModel, PageType pageType) {
        List<String> photosId = new ArrayList<>();
        collectionPageModel.getPhotos().forEach(photoModel -> {
            photosId.add(photoModel.getId());
        });
        switch (pageType) {
            case VERTICAL:
            case HORIZONTAL:
                photosId.remove(0);
                photosId.remove(0);
                break;
            case FULL:
            case BORDER:
            case FIT:
                photosId.remove(0);
                break;
        }
        // Null ids, empty slots, are dropped, and keepPage true keeps the page itself.
        deletePhotosToPage(collectionPageModel.getId(), photosId.stream().filter(photoId -> photoId != null).collect(Collectors.toList()), false, true);
    }

    @Override
    public void onEditIndividualPhoto(CollectionPageModel pageModel, int photoIndex) {
        this.pageModel = pageModel;
        this.photoIndex = photoIndex;
        AlbumDataSingleton.getInstance().setSelectedIndex(pageModel.getIndex());
        GetImageFromUrl getImageFromUrl = new GetImageFromUrl();
        getImageFromUrl.execute();
    }

    @Override
    public void onEditAlbumConfigurations(CollectionModel collectionModel, ArrayList<CollaboratorDataModel> collaboratorList) {
        this.collection = collectionModel;
        totalPhotos = collection.getPages().size();
        limitPhotos = Integer.parseInt(collection.getConfigurations().getConfigurations().stream().filter(additionalAlbumConfigurationModel -> additionalAlbumConfigurationModel.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).findFirst().get().getDescription());
        this.collaboratorList = collaboratorList;
        changeFragment(FragmentType.ALBUM_CONFIGURATION, true);
    }

    @Override
    public void createInstagramAlbumClickListener() {
        // Instagram sign-in runs in its own fragment; onSignInInstagram receives the result.
        changeFragment(FragmentType.SESSION_INSTAGRAM, true);
    }

    @Override
    public void createFacebookAlbumItemClickListener(String facebookToken) {
        socialToken = facebookToken;
        imagesSourceType = ImagesSourcesType.FACEBOOK;
        changeFragment(FragmentType.API_ALBUMS, true);
    }

    @Override
    public void createCameraRollAlbumClickListener() {
        Log.d(TAG, "Camera roll on album detail");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE);
            } else {
                changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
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
        Log.d(TAG, "Quotes on album detail");
        imagesSourceType = ImagesSourcesType.QUOTES;
        changeFragment(FragmentType.API_ALBUMS, true);
    }

    @Override
    public void createGooglePhotosAlbumClickListener(String createNewAlbum) {
        imagesSourceType = ImagesSourcesType.GOOGLE_PHOTOS;
        createSocialNetworkSession();
    }

    @Override
    public void onAlbumPhotosClickListener() {
        // Picking from the album's own photos uses the multiple picker with the ALBUM source.
        imagesSourceType = ImagesSourcesType.ALBUM;
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true);
    }

    @Override
    public void onMultipleImagePickerDidSelectDevicePhotos(ArrayList<DevicePhotoModel> devicePhotos) {
        Log.d(TAG, "Add photos from device");
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();
        if (user != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            loadPhotosProgressDialog.showLoading();
            List<UploadErrorModel<DevicePhotoModel>> uploadErrors = new ArrayList<>();
            devicePhotos.forEach(devicePhotoModel -> {
                uploadErrors.add(new UploadErrorModel<>(null, devicePhotoModel, null));
            });
            ImagesUploadManager.getInstance().upload(uploadErrors, this, user.getUid(), 2500.0F, new ResponseArrayUploadInterface() {
                @Override
                public void onSuccessResponse(ArrayList<PhotoModel> photos) {
                    hidePhotoLoading();
                    clearKeepScreenOn();
                    // If the activity is paused, fragment transactions cannot be committed, so the
                    // uploaded photos are parked and onPostResume adds them.
                    if (isTransactionSafe) {
                        addPhotosToCollection(photos);
                    } else {
                        photosArrayPending = photos;
                        isTransactionPending = true;
                    }
                }

                @Override
                public void onProgressResponse(int percentage) {
                    if (percentage < 25) {
                        loadPhotosProgressDialog.updateDescriptionText("¡Espera!\nEstamos cargando tus fotos", percentage);
                    } else if (percentage < 50) {
                        loadPhotosProgressDialog.updateDescriptionText("No abandones la aplicación...", percentage);
                    } else if (percentage < 75) {
                        loadPhotosProgressDialog.updateDescriptionText("Espera un poco... un poquito más", percentage);
                    } else if (percentage < 100) {
                        loadPhotosProgressDialog.updateDescriptionText("Ya casi...", percentage);
                    } else {
                        loadPhotosProgressDialog.updateDescriptionText("¡Listo!", percentage);
                    }
                }

                @Override
                public void onFailureResponse(String message) {
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    });
                    hidePhotoLoading();
                    clearKeepScreenOn();
                }

                @Override
                public void onFailureConectivityResponse() {
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), "Se perdió la conexión a internet.", Toast.LENGTH_LONG).show();
                    });
                    runOnUiThread(() -> hidePhotoLoading());
                    clearKeepScreenOn();
                }

                @Override
                public void onFailureRetryUploadResponse() {
                    hidePhotoLoading();
                    clearKeepScreenOn();
                }
            });
        }
    }

    /**
     * Downloads each photo of one chunk in turn, encodes it as PNG at quality 100, and stores the
     * bytes in the map supplied by the caller, keyed by photo id. The image URL is preferred and
     * the print URL is used when the image URL is null. Instances that share one map must be given
     * a map that accepts concurrent puts.
     */
    private static class InnerDownloadThread implements Runnable {
        private final List<PhotoModel> chunk;
        private final Map<String, Object> finalCollectionPhotos;

        public InnerDownloadThread(List<PhotoModel> chunk, Map<String, Object> finalCollectionPhotos) {
            this.chunk = chunk;
            this.finalCollectionPhotos = finalCollectionPhotos;
        }

        @Override
        public void run() {
            IndexesClass indexesClass = new IndexesClass();
            do {
                try {
                    PhotoModel photo = chunk.get(indexesClass.index);
                    URL imageUrl = new URL(photo.getImageUrl() != null ? photo.getImageUrl() : photo.getPrintUrl());
                    InputStream in = (InputStream) imageUrl.getContent();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    byte[] imageArray = output.toByteArray();
                    finalCollectionPhotos.put(photo.getId(), imageArray);
                    indexesClass.index++;
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } while (indexesClass.index < chunk.size());
        }
    }

    /**
     * Mutable int holder used for the download position in the loop.
     */
    public static class IndexesClass {
        public int index;
    }

    /**
     * Hands uploaded or session photos to the right screen after popping the source screens.
     * Without a page being edited the album detail receives them as new pages; otherwise the page
     * editor receives them for pageModel. Both paths cut the list to the space left.
     */
    private void addPhotosToCollection(ArrayList<PhotoModel> photos) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null && !isFinishing()) {
            fragmentManager.popBackStack(FragmentType.SELECT_SOURCE.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.popBackStack(FragmentType.SELECT_SOURCE_PHOTO.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            AlbumDetailFragment albumDetailFragment = (AlbumDetailFragment) fragmentManager.findFragmentByTag(FragmentType.ALBUM_DETAIL.name());
            AlbumPhotoEditFragment albumPhotoEditFragment = (AlbumPhotoEditFragment) fragmentManager.findFragmentByTag(FragmentType.ALBUM_PHOTO_EDIT.name());
            if (photos != null && albumDetailFragment != null && pageModel == null) {
                // Sorted by index, then cut to the pages still allowed: with limitPhotos 40, 35
                // pages and 8 photos, only the first 5 are added.
                photos.sort(Comparator.comparing(PhotoModel::getIndex));
                albumDetailFragment.addPhotosToCollection(photos.size() >= limitPhotos - collection.getPages().size() ? photos.subList(0, limitPhotos - collection.getPages().size()) : photos);
            } else if (photos != null && albumPhotoEditFragment != null) {
                // Room left on the page is limitPhotos minus the filled slots: a collage with
                // limit 4 and 1 filled slot takes only the first 3 of 5 photos.
                int deletePhotos = (int) pageModel.getPhotos().stream().filter(photoModel -> photoModel.getId() != null).count();
                changeAlbumFirebaseMessage("message_page_" + AlbumDataSingleton.getInstance().getSelectedIndex());
                albumPhotoEditFragment.addPhotosToPage(photos.size() >= limitPhotos - deletePhotos ? photos.subList(0, limitPhotos - deletePhotos) : photos, pageModel.getId(), imagesSourceType, photoIndex);
            } else {
                runOnUiThread(() -> {
                    Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
                });
            }
        } else {
            runOnUiThread(() -> {
                Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
            });
        }
    }

    /**
     * Decodes a device photo at full size and resizes it through AppSingleton together with its
     * EXIF data; returns null when the file cannot be decoded or the EXIF cannot be read.
     */
    private Bitmap addDevicePhotoToMask(DevicePhotoModel devicePhoto) {
        try {
            Uri imageUri = Uri.fromFile(new File(devicePhoto.getData()));
            ExifInterface exifInterface = new ExifInterface(imageUri.getPath());
            Bitmap bitmap = decodeFile(new File(devicePhoto.getData()));
            if (bitmap != null) {
                return AppSingleton.getInstance().resizeImageForAlbum(bitmap, exifInterface, 2500.0F);
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The first pass reads only the dimensions; the second decodes the whole image with a sample
     * size of 1, so the bitmap has full resolution. Any file error gives null.
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (FileInputStream fis = new FileInputStream(f)) {
                BitmapFactory.decodeStream(fis, null, o);
            }
            int scale = 1;
            o.inSampleSize = scale;
            o.inJustDecodeBounds = false;
            try (FileInputStream fis = new FileInputStream(f)) {
                b = BitmapFactory.decodeStream(fis, null, o);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return b;
    }

    /**
     * Removes the deleted photos from the page editor's own list; a missing editor only produces a
     * toast.
     */
    private void deletePhotosToCollection(String pageId, List<String> photosToDelete) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null && !isFinishing()) {
            AlbumPhotoEditFragment albumPhotoEditFragment = (AlbumPhotoEditFragment) fragmentManager.findFragmentByTag(FragmentType.ALBUM_PHOTO_EDIT.name());
            if (photosToDelete != null && albumPhotoEditFragment != null) {
                albumPhotoEditFragment.deletePhotosToCollection(pageId, photosToDelete);
            } else {
                Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
        }
    }

    private void refreshPhotosToCollection(String pageId) {
        // Pages added or deleted by the editor change the album this activity converts from.
        getCollectionDetail();
        // The editor is found by its tag, so this works only while ALBUM_PHOTO_EDIT is still held
        // by the fragment manager.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null && !isFinishing()) {
            AlbumPhotoEditFragment albumPhotoEditFragment = (AlbumPhotoEditFragment) fragmentManager.findFragmentByTag(FragmentType.ALBUM_PHOTO_EDIT.name());
            if (albumPhotoEditFragment != null) {
                albumPhotoEditFragment.refreshPhotosToCollection(pageId);
            } else {
                Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The help overlay is shown and the next tap hides it; the same pattern is repeated for the
     * photo and edit-album help.
     */
    private void checkForAlbumDetailHelp() {
        ConstraintLayout helpContainer = findViewById(R.id.album_help_container);
        helpContainer.setVisibility(View.VISIBLE);
        helpContainer.setOnClickListener(view -> {
            helpContainer.setVisibility(View.GONE);
        });
    }

    private void checkForPhotoDetailHelp() {
        ConstraintLayout helpContainer = findViewById(R.id.photo_help_container);
        helpContainer.setVisibility(View.VISIBLE);
        helpContainer.setOnClickListener(view -> {
            helpContainer.setVisibility(View.GONE);
        });
    }

    private void checkForEditAlbumHelp() {
        ConstraintLayout helpContainer = findViewById(R.id.edit_help_container);
        helpContainer.setVisibility(View.VISIBLE);
        helpContainer.setOnClickListener(view -> {
            helpContainer.setVisibility(View.GONE);
        });
    }

    @Override
    public void onMultipleImagePickerDidSelectPhotos(ArrayList<PhotoModel> photos) {
        Log.d(TAG, "Add photos from external source");
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(FragmentType.SELECT_SOURCE.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.popBackStack(FragmentType.SELECT_SOURCE_PHOTO.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        AlbumDetailFragment albumDetailFragment = (AlbumDetailFragment) fragmentManager.findFragmentByTag(FragmentType.ALBUM_DETAIL.name());
        AlbumPhotoEditFragment albumPhotoEditFragment = (AlbumPhotoEditFragment) fragmentManager.findFragmentByTag(FragmentType.ALBUM_PHOTO_EDIT.name());
        if (photos != null && albumDetailFragment != null && pageModel == null) {
            albumDetailFragment.addPhotosToCollection(photos);
        } else if (photos != null && albumPhotoEditFragment != null) {
            // When photos come from the album itself, each chosen photo that is the first photo of
            // some page marks that page for deletion. If photo p7 opens page pg5, "pg5" is listed
            // and is deleted in onDeletePageToCollection after being merged. Every page needs at
            // least one photo, or Optional.get throws.
            if (imagesSourceType.equals(ImagesSourcesType.ALBUM)) {
                pageDeleteList.clear();
                photos.forEach(photoModel -> {
                    CollectionPageModel page = collection.getPages().stream().filter(collectionPageModel -> collectionPageModel.getPhotos().stream().findFirst().get().getId() != null && collectionPageModel.getPhotos().stream().findFirst().get().getId().equals(photoModel.getId())).findFirst().orElse(null);
                    if (page != null) {
                        pageDeleteList.add(page.getId());
                    }
                });
            }
            changeAlbumFirebaseMessage("message_page_" + AlbumDataSingleton.getInstance().getSelectedIndex());
            albumPhotoEditFragment.addPhotosToPage(photos, pageModel.getId(), imagesSourceType, photoIndex);
        } else {
            Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAlbumPhotosClick() {
        if (imagesSourceType == ImagesSourcesType.PHOTO_MASK || imagesSourceType == ImagesSourcesType.SINGLE_PHOTO) {
            isCoverUpdate = true;
        } else {
            isCoverUpdate = false;
        }
        type = "collection";
        changeFragment(FragmentType.SINGLE_IMAGE_PICKER, true);
    }

    @Override
    public void onPhonePhotosClick() {
        // Same as the album case, but the picker is told to list device photos.
        if (imagesSourceType == ImagesSourcesType.PHOTO_MASK || imagesSourceType == ImagesSourcesType.SINGLE_PHOTO) {
            isCoverUpdate = true;
        } else {
            isCoverUpdate = false;
        }
        type = "device";
        changeFragment(FragmentType.SINGLE_IMAGE_PICKER, true);
    }

    @Override
    public void onQuotesPhotosClick() {
        isCoverUpdate = true;
        imagesSourceType = ImagesSourcesType.QUOTES;
        changeFragment(FragmentType.API_ALBUMS, true);
    }

    @Override
    public void onPredesignCoversClick() {
        isCoverUpdate = true;
        imagesSourceType = ImagesSourcesType.PREDESIGN_COVER;
        changeFragment(FragmentType.API_ALBUMS, true);
    }

    @Override
    public void onCustomPredesignCoversClick() {
        isCoverUpdate = true;
        imagesSourceType = ImagesSourcesType.CUSTOM_PREDESIGN_COVER;
        changeFragment(FragmentType.API_ALBUMS, true);
    }

    @Override
    public void onSingleImagePickerDidSelectImageUrl(String imageUrl) {
        if (imagesSourceType == ImagesSourcesType.PHOTO_MASK) {
            goToEditMaskCover(imageUrl, null);
        } else {
            goToEditCover(imageUrl, null);
        }
    }

    @Override
    public void onSingleImagePickerDidSelectImageFile(String imageUrl) {
        if (imagesSourceType == ImagesSourcesType.PHOTO_MASK) {
            goToEditMaskCover(null, imageUrl);
        } else {
            goToEditCover(null, imageUrl);
        }
    }

    @Override
    public void onSingleImagePickerDidSelectPredesignCover(PredesignCoverModel predesignCover) {
        // A predesigned cover is saved with only its id: an empty URL means no photo list, and the
        // local empty collectionId becomes null in the request.
        String imageUrl = "", collectionId = "";
        updateAlbumCover(imageUrl, predesignCover.getId(), collectionId, null);
    }

    @Override
    public void onSingleImagePickerDidSelectCustomPredesignCover(MaskCoverModel maskCoverModel) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        AlbumDataSingleton.getInstance().setMaskCoverModel(maskCoverModel);
        fragmentManager.popBackStack(FragmentType.API_ALBUMS.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.popBackStack(FragmentType.SINGLE_IMAGE_PICKER.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.popBackStack(FragmentType.COVER_PHOTO_EDIT.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Bundle bundleCover = new Bundle();
        File fileCover = null;
        bundleCover.putSerializable("imageFilePath", fileCover);
        bundleCover.putString("imageUrl",
                collection.getCover().getPhotos().size() > 0 ?
                        collection.getCover().getPhotos().stream().findFirst().get().getPrintUrl() != null &&
                                !collection.getCover().getPhotos().stream().findFirst().get().getPrintUrl().isEmpty() ? collection.getCover().getPhotos().stream().findFirst().get().getPrintUrl() :
                                collection.getCover().getPhotos().stream().findFirst().get().getImageUrl() :
                        null
        );
        CoverPhotoEditFragment coverPhotoEditFragment = CoverPhotoEditFragment.newInstance(bundleCover);
        coverPhotoEditFragment.setCoverPhotoEditActionListener(this);
        this.fragment = coverPhotoEditFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.addToBackStack(FragmentType.COVER_PHOTO_EDIT.name());
        transaction.replace(R.id.fragmentContainer, this.fragment, FragmentType.COVER_PHOTO_EDIT.name()).commit();
    }

    private void goToEditCover(String imageUrl, String imageFilePath) {
        // For a single-photo cover four back-stack entries are queued for popping before the
        // editor is pushed, so back from the editor skips the screens of that flow; other sources
        // keep the stack.
        if (imagesSourceType == ImagesSourcesType.SINGLE_PHOTO) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null && !isFinishing()) {
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
            }
        }
        Bundle bundleCover = new Bundle();
        bundleCover.putSerializable("imageFilePath", imageFilePath);
        bundleCover.putString("imageUrl", imageUrl);
        EditSelectedAlbumCoverFragment editSelectedAlbumCoverFragment = EditSelectedAlbumCoverFragment.newInstance(bundleCover);
        editSelectedAlbumCoverFragment.setEditSelectedAlbumCoverListener(this);
        this.fragment = editSelectedAlbumCoverFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.addToBackStack(FragmentType.EDIT_SELECTED_ALBUM_COVER.name());
        transaction.replace(R.id.fragmentContainer, this.fragment, FragmentType.EDIT_SELECTED_ALBUM_COVER.name()).commit();
    }

    private void goToEditMaskCover(String imageUrl, String imageFilePath) {
        // Three entries are popped before the mask editor is pushed; if the activity is finishing
        // only an error toast is shown.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null && !isFinishing()) {
            fragmentManager.popBackStack();
            fragmentManager.popBackStack();
            fragmentManager.popBackStack();
            Bundle bundleCover = new Bundle();
            bundleCover.putSerializable("imageFilePath", imageFilePath);
            bundleCover.putString("imageUrl", imageUrl);
            CoverPhotoEditFragment coverPhotoEditFragment = CoverPhotoEditFragment.newInstance(bundleCover);
            coverPhotoEditFragment.setCoverPhotoEditActionListener(this);
            this.fragment = coverPhotoEditFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            transaction.addToBackStack(FragmentType.COVER_PHOTO_EDIT.name());
            transaction.replace(R.id.fragmentContainer, this.fragment, FragmentType.COVER_PHOTO_EDIT.name()).commit();
        } else {
            runOnUiThread(() -> {
                Toast.makeText(this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
            });
        }
    }

    @Override
    public void onEditSelectedCoverDidUploadCover(String imageUrl, TemplateChoice templateChoice) {
        String predesignId = "", collectionId = "";
        updateAlbumCover(imageUrl, predesignId, collectionId, templateChoice);
    }

    /**
     * Saves the cover. A non-empty imageUrl becomes a one-photo list at the selected index, and
     * empty predesignId or collectionId become null. The collectionId parameter fills a separate
     * slot from this.collectionId, which names the album. For example, onSaveMaskCover with an
     * image URL and id "m1" sends one photo, a null predesign and "m1".
     */
    private void updateAlbumCover(String imageUrl, String predesignId, String collectionId, TemplateChoice templateChoice) {
        showLoading();
        int index = AlbumDataSingleton.getInstance().getSelectedIndex();
        List<HashMap<String, Object>> mapList = null;
        if (!imageUrl.contentEquals("")) {
            PhotoModel mapPhoto = new PhotoModel();
            mapPhoto.setIndex(index);
            mapPhoto.setImageUrl(imageUrl);
            Map<String, Object> photoFinal = new HashMap<>();
            photoFinal.put("index", (Object) index);
            photoFinal.put("image_url", (Object) imageUrl);
            mapList = new ArrayList<>();
            mapList.add((HashMap<String, Object>) photoFinal);
        }
        CoverRequestModel<HashMap<String, Object>> coverRequestModel = new CoverRequestModel<>(null, this.collectionId, predesignId.contentEquals("") ? null : predesignId, collectionId.contentEquals("") ? null : collectionId, mapList, templateChoice != null ? templateChoice.getText() : null);
        APIResponseCustomerCollections.updateCoverOfAlbumFromUserCollection(coverRequestModel, new GeneralResponseInterface<CoverModel>() {
            @Override
            public void onSuccessResponse(CoverModel coverModel) {
                // On success the cover change is announced, the local cover is replaced, the album
                // is flagged for reload, the chosen mask is cleared and every screen above album
                // detail is popped.
                changeAlbumFirebaseMessage("message_cover");
                runOnUiThread(() -> hideLoading());
                collection.setCover(coverModel);
                AlbumDataSingleton.getInstance().setReloadCollection(true);
                AlbumDataSingleton.getInstance().setMaskCoverModel(null);
                backToMainAlbumFragment();
            }

            @Override
            public void onFailureResponse(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                runOnUiThread(() -> hideLoading());
            }
        });
    }

    private void backToMainAlbumFragment() {
        // Pops every back-stack entry; album detail was placed without one, so it is what remains.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onSelectSourceAlbumComplete() {
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true);
    }

    @Override
    public void onRequestPermissionDeny() {
        // Pops at once so the screen that needed the permission is gone before anything else runs.
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onShowAlbumDetail(APIAlbumModel albumModel, boolean isCoverUpdate) {
        apiAlbumModel = albumModel;
        this.isCoverUpdate = isCoverUpdate;
        if (isCoverUpdate) {
            if (imagesSourceType.equals(ImagesSourcesType.CUSTOM_PREDESIGN_COVER)) {
                type = "custom_predesign";
            } else {
                type = "predesign";
            }
            changeFragment(FragmentType.SINGLE_IMAGE_PICKER, true);
        } else {
            changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true);
        }
    }

    @Override
    public void onSignInInstagram() {
        socialToken = "";
        imagesSourceType = ImagesSourcesType.INSTAGRAM;
        apiAlbumModel.setId("");
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        getSupportFragmentManager().popBackStack();
        changeFragment(FragmentType.MULTIPLE_IMAGE_PICKER, true);
    }

    private void getCustomerCartCountItems() {
        // The overlay stays until setCartCount or the failure callback hides it.
        showLoading();
        APIResponseCustomer.getCustomerCart(new GeneralResponseInterface<CustomerCartResponseModel<AlbumConfigurationModel>>() {
            @Override
            public void onSuccessResponse(CustomerCartResponseModel<AlbumConfigurationModel> data) {
                setCartCount(data);
            }

            @Override
            public void onFailureResponse(String message) {
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                runOnUiThread(() -> hideLoading());
            }
        });
    }

    private void setCartCount(CustomerCartResponseModel data) {
        cart_count = data.getCart().getTotalProducts();
        invalidateOptionsMenu();
        hideLoading();
    }

    private void getCollectionDetail() {
        // Fetches the album again by collection.getId() and replaces the field when it arrives;
        // code running before then still sees the old album. Only the failure path touches the
        // overlay.
        APIResponseCustomerProducts.getCustomerProductDetailAlbum(new CustomerProductRequestModel(null, collection.getId(), ProductType.ALBUM.getText()), new GeneralResponseInterface<CollectionModel>() {
            @Override
            public void onSuccessResponse(CollectionModel objects) {
                collection = objects;
            }

            @Override
            public void onFailureResponse(String message) {
                runOnUiThread(() -> hideLoading());
            }
        });
    }

    /**
     * Moves every photo of a page except those its template keeps into new pages inserted right
     * after it. Three requests run in a chain: add the copies, renumber the following pages, then
     * delete the originals from the page. The overlay stays up until the last step ends or one
     * fails. indexArray is an array so the lambda can advance the counter.
     */
    private void addPagesToCollection(CollectionPageModel page) {
        showLoading();
        int index = page.getIndex();
        int[] indexArray = {index + 1};
        ArrayList<PhotoModel> photosPadesToAdd = new ArrayList<>();
        List<String> photosId = new ArrayList<>();
        ArrayList<HashMap<String, Object>> map = new ArrayList<>();
        // Photos are handled in index order so the new pages follow their original order.
        List<PhotoModel> photosThisPage = page.getPhotos().stream().sorted(Comparator.comparing(PhotoModel::getIndex)).collect(Collectors.toList());
        photosThisPage.forEach(photoModel -> {
            if (photoModel.getId() != null) {
                if (page.getTemplate().equals(PageType.FIT.getText()) || page.getTemplate().equals(PageType.BORDER.getText()) || page.getTemplate().equals(PageType.FULL.getText())) {
                    if (photoModel.getIndex() > 0) {
                        // The copy gets a null id so it is created new, and both URLs lose
                        // everything from the first "?": "a.jpg?sig=x" becomes "a.jpg". FIT,
                        // BORDER and FULL keep index 0 on the page; VERTICAL and HORIZONTAL keep
                        // indexes 0 and 1.
                        PhotoModel photo = new PhotoModel(null, photoModel.getImageUrl().split(Pattern.quote("?"))[0], photoModel.getPrintUrl().split(Pattern.quote("?"))[0], indexArray[0], photoModel.getTitle(), photoModel.getDate(), photoModel.isTruncatedText(), photoModel.isEditable(), photoModel.getIndexForUpload(), photoModel.getSourceId(), photoModel.getSource(), photoModel.getWidth(), photoModel.getHeight(), photoModel.isDownload(), photoModel.getPage());
                        photosPadesToAdd.add(photo);
                        photosId.add(photoModel.getId());
                        indexArray[0]++;
                    }
                } else if (page.getTemplate().equals(PageType.VERTICAL.getText()) || page.getTemplate().equals(PageType.HORIZONTAL.getText())) {
                    if (photoModel.getIndex() > 1) {
                        PhotoModel photo = new PhotoModel(null, photoModel.getImageUrl().split(Pattern.quote("?"))[0], photoModel.getPrintUrl().split(Pattern.quote("?"))[0], indexArray[0], photoModel.getTitle(), photoModel.getDate(), photoModel.isTruncatedText(), photoModel.isEditable(), photoModel.getIndexForUpload(), photoModel.getSourceId(), photoModel.getSource(), photoModel.getWidth(), photoModel.getHeight(), photoModel.isDownload(), photoModel.getPage());
                        photosPadesToAdd.add(photo);
                        photosId.add(photoModel.getId());
                        indexArray[0]++;
                    }
                }
            }
        });
        // Treats a page's index as its position in collection.getPages(). Example: page 3 of 10
        // uses FIT and has three filled photos. Photos 1 and 2 go out with indexes 4 and 5, and
        // the counter ends at 6. Pages at positions 4 to 9 are then renumbered 6 to 11.
        for (int i = page.getIndex() + 1; i < collection.getPages().size(); i++) {
            HashMap<String, Object> newMap = new HashMap<>();
            newMap.put("id", collection.getPages().get(i).getId());
            newMap.put("index", indexArray[0]);
            map.add(newMap);
            indexArray[0]++;
        }
        // The copies are sent as photos of the album; their indexes say where they go as new
        // pages.
        AddPhotosToCollectionRequestModel photosToCollectionRequestModel = new AddPhotosToCollectionRequestModel(null, collectionId, null, photosPadesToAdd);
        APIResponseCustomerCollections.addPagesToUserCollection(photosToCollectionRequestModel, new GeneralResponseInterface<ArrayList<PhotoModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<PhotoModel> objects) {
                updatePageOrder(map, photosId, page);
            }

            @Override
            public void onFailureResponse(String message) {
                runOnUiThread(() -> hideLoading());
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void updatePageOrder(ArrayList<HashMap<String, Object>> map, List<String> photosId, CollectionPageModel page) {
        // Second step: sends the new page indexes built in addPagesToCollection, then removes the
        // moved photos from the original page with keepPage false.
        APIResponseCustomerCollections.reorderPagesFromUserCollection(new ReorderPagesFromCollectionRequestModel(null, collection.getId(), map), new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel data) {
                deletePhotosToPage(page.getId(), photosId, false, false);
            }

            @Override
            public void onFailureResponse(String message) {
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                runOnUiThread(() -> hideLoading());
            }
        });
    }

    private void deletePhotosToPage(String id, List<String> photosId, boolean isBack, boolean keepPage) {
        // Deletes photos from one page. keepPage is passed to the server unchanged. With isBack
        // the change is announced, the editor drops the photos locally and the screen goes back;
        // without it the editor reloads the page.
        APIResponseCustomerCollections.deletePhotosFromUserCollection(new DeletePhotosFromCollectionRequestModel(null, collection.getId(), id, photosId, keepPage), new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel data) {
                runOnUiThread(() -> hideLoading());
                if (isBack) {
                    changeAlbumFirebaseMessage("message_page_" + AlbumDataSingleton.getInstance().getSelectedIndex());
                    deletePhotosToCollection(id, photosId);
                    onBackPressed();
                } else {
                    refreshPhotosToCollection(id);
                }
            }

            @Override
            public void onFailureResponse(String message) {
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                runOnUiThread(() -> hideLoading());
            }
        });
    }

    @Override
    public void onEditAlbum(PhotoRequestModel photoRequest, CollectionPageModel pageModel) {
        AlbumDataSingleton.getInstance().setSelectedIndex(pageModel.getIndex());
        updateAlbumPhoto(photoRequest, pageModel, true);
    }

    @Override
    public void onDeletePhoto(CollectionPageModel pageModel, int photoIndex) {
        // Deletes only the photo at photoIndex, keeps the page and leaves the editor.
        AlbumDataSingleton.getInstance().setSelectedIndex(pageModel.getIndex());
        List<String> photosId = new ArrayList<>();
        photosId.add(pageModel.getPhotos().get(photoIndex).getId());
        deletePhotosToPage(pageModel.getId(), photosId, true, true);
    }

    @Override
    public void onDeletePhoto(String id, List<String> photosId) {
        deletePhotosToPage(id, photosId, false, true);
    }

    @Override
    public void onDeletePageAddedToCollage(List<PhotoModel> photos) {
        List<String> pagesId = new ArrayList<>();
        photos.forEach(photoModel -> {
            CollectionPageModel deletePage = collection.getPages().stream().filter(collectionPageModel -> collectionPageModel.getPhotos().stream().findFirst().get().getId().equals(photoModel.getId())).findFirst().get();
            pagesId.add(deletePage.getId());
        });
        deleteSelectedPages(pagesId, true);
    }

    @Override
    public void onReorderPhotosFromCollection(ReorderPhotosFromCollectionRequestModel reorderPhotosFromCollectionRequestModel) {
        reorderPhotosFromCollectionRequestModel.setCollectionId(collectionId);
        APIResponseCustomerCollections.reorderPhotosFromUserCollection(reorderPhotosFromCollectionRequestModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel object) {

            }

            @Override
            public void onFailureResponse(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDeletePageToCollection(CollectionPageModel collectionPageModel) {
        // Keeps an already selected page, so the reload after deletion targets the page being
        // edited.
        if (pageModel == null) {
            pageModel = collectionPageModel;
        }
        // The selected index moves down by one for each deleted page that comes before it:
        // selected 6 with deleted pages at 2 and 4 gives 4.
        pageDeleteList.forEach(s -> {
            collection.getPages().forEach(collectionPageModel1 -> {
                if (collectionPageModel1.getId().equals(s) && collectionPageModel1.getIndex() < AlbumDataSingleton.getInstance().getSelectedIndex()) {
                    AlbumDataSingleton.getInstance().setSelectedIndex(AlbumDataSingleton.getInstance().getSelectedIndex() - 1);
                }
            });
        });
        deleteSelectedPages(pageDeleteList, false);
    }

    @Override
    public void onDeleteAlbum(CollectionPageModel page) {
        this.pageModel = page;
        List<String> list = new ArrayList<>();
        list.add(page.getId());
        deleteSelectedPages(list, false);
    }

    @Override
    public void onPhotoDetailHelp() {
        checkForPhotoDetailHelp();
    }

    @Override
    public void onAddPhotosToPage(CollectionPageModel pageModel, int photoIndex) {
        this.pageModel = pageModel;
        this.photoIndex = photoIndex;
        totalPhotos = (int) pageModel.getPhotos().stream().filter(photoModel -> photoModel.getId() != null).count();
        AlbumDataSingleton.getInstance().setSelectedIndex(pageModel.getIndex());
        if (pageModel.getTemplate().equals(PageType.COLLAGE.getText())) {
            limitPhotos = 4;
        } else if (pageModel.getTemplate().equals(PageType.HORIZONTAL.getText())) {
            limitPhotos = 2;
        } else if (pageModel.getTemplate().equals(PageType.VERTICAL.getText())) {
            limitPhotos = 2;
        }
        if (totalPhotos < limitPhotos) {
            changeFragment(FragmentType.SELECT_SOURCE_PHOTO, true);
        }
    }

    @Override
    public void onShoppingCartNextButtonClick(CustomerCartResponseModel customerCartResponseModel) {
        Intent intent = new Intent(getBaseContext(), CheckoutActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("is_cart", true);
        intent.putExtras(extras);
        // The checkout screen reads the cart from AppSingleton; the intent only says it came from
        // the cart.
        AppSingleton.getInstance().setCustomerCart(customerCartResponseModel);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_STORAGE_PERMISSION_FOR_ALBUMS_REQUEST_CODE) {
            // A denial only logs, and the current screen stays.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "READ permission has now been granted. Showing images...");
                changeFragment(FragmentType.SELECT_SOURCE_ALBUM, true);
            } else {
                Log.i(TAG, "READ permission was NOT granted.");
            }
        }
    }

    @Override
    public void onCartCounterDidFinish(int cartCount) {
        cart_count = cartCount;
        invalidateOptionsMenu();
    }

    @Override
    public void onChangePhotoSelected(ImagesSourcesType imagesSourceType) {
        this.imagesSourceType = imagesSourceType;
        changeFragment(FragmentType.ALBUM_EDIT_COVER, true);
    }

    @Override
    public void onChangeMaskSelected() {
        isCoverUpdate = true;
        imagesSourceType = ImagesSourcesType.CUSTOM_PREDESIGN_COVER;
        changeFragment(FragmentType.API_ALBUMS, true);
    }

    @Override
    public void onBackToProjectDetail() {
        AlbumDataSingleton.getInstance().setMaskCoverModel(null);
        backToMainAlbumFragment();
    }

    @Override
    public void onSaveMaskCover(String imageUrl, String id) {
        // The source is reset first, so a later cover flow does not reuse the mask path.
        imagesSourceType = ImagesSourcesType.UNKNOWN;
        updateAlbumCover(imageUrl, "", id, null);
    }

    @Override
    public void onAddCollaboratorClickListener() {
        changeFragment(FragmentType.ADD_COLLABORATOR, true);
    }

    @Override
    public void onEditCollaboratorClickListener(CollaboratorDataModel collaboratorSelected) {
        // Kept only until changeFragment hands it to the add-collaborator screen, which clears the
        // field again.
        this.collaboratorSelected = collaboratorSelected;
        changeFragment(FragmentType.ADD_COLLABORATOR, true);
    }

    @Override
    public void onCollaborativeInfoClickListener() {
        changeFragment(FragmentType.COLLABORATIVE_INFO, true);
    }

    /**
     * Downloads the photo at photoIndex of pageModel for the individual editor. The print URL is
     * loaded through Glide at the photo's width and height, resized through AppSingleton and
     * encoded as PNG. The overlay is shown before the work starts and hidden when it ends.
     */
    public class GetImageFromUrl extends AsyncTask<Void, Void, byte[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected byte[] doInBackground(Void... voids) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                // Glide's get() blocks, which is why this runs in doInBackground; an
                // ExecutionException or InterruptedException leaves the stream empty.
                Bitmap image = ((BitmapDrawable) Glide.with(AlbumDetailActivity.this).load(pageModel.getPhotos().get(photoIndex).getPrintUrl()).into(pageModel.getPhotos().get(photoIndex).getWidth(), pageModel.getPhotos().get(photoIndex).getHeight()).get()).getBitmap();
                AppSingleton.getInstance().resizeImage(image, 2500.0F).compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return byteArrayOutputStream.toByteArray();
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            // An empty array means the download failed: the overlay goes away and an error toast
            // is shown. Any other result is stored and the editor opens.
            if (bytes == null) {
                GetImageFromUrl getImageFromUrl = new GetImageFromUrl();
                getImageFromUrl.execute();
            } else if (bytes.length == 0) {
                hideLoading();
                Toast.makeText(AlbumDetailActivity.this, "Ocurrió un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
            } else {
                photoSelected = bytes;
                changeFragment(FragmentType.INDIVIDUAL_PHOTO_EDIT, true);
                hideLoading();
            }
        }
    }

    private void showLoading() {
        loadingConstraintLayout.setVisibility(View.VISIBLE);
        // Shows the overlay and plays the loading GIF in the logo view each time it appears.
        Glide.with(getApplicationContext()).asGif().load(R.drawable.loading).into(logoImageView);
    }

    @Override
    public void onUpdateDescription(String message) {
        updateDescriptionText(message);
    }

    public void updateDescriptionText(String message) {
        // Lets fragments change the text under the loading logo.
        progressDialogTextView.setText(message);
    }

    private void hideLoading() {
        loadingConstraintLayout.setVisibility(View.GONE);
    }

    private void hidePhotoLoading() {
        // The dialog is dismissed and a new instance created, so the next showLoading starts from
        // a fresh dialog.
        loadPhotosProgressDialog.getDialog().dismiss();
        loadPhotosProgressDialog = new LoadPhotosProgressDialog(this);
    }

    private void clearKeepScreenOn() {
        // Posted to the UI thread so upload callbacks can call it from any thread.
        runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    @Override
    public void onShowLoading() {
        this.showLoading();
    }

    @Override
    public void onHideLoading() {
        this.hideLoading();
    }
}
