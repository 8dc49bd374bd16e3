/*
 * Builds the account screen as a RecyclerView menu, loads the current customer and lets the user
 * change the profile photo, edit the name, open account sections or sign out. onCreate prepares
 * the empty row list and the name helper, onCreateView hands that list to the adapter, and
 * onViewStateRestored loads the customer (from AppSingleton or the API) and fills the rows. A
 * photo change runs from the profile row through a chooser dialog, a permission check, the gallery
 * or camera, onActivityResult, an upload to storage and a customer update that refreshes the
 * adapter. Logout confirms, sends a customer update, then signs out of Google and Firebase, resets
 * stored preferences and restarts at RegisterActivity. The fragment keeps customerModel, the
 * AppSingleton customer and the adapter's model in step, and saves the camera file path across
 * recreation.
 */
package com.ixmelio.pixyalbum.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.BaseActivity;
import com.ixmelio.pixyalbum.activities.GiftCardsActivity;
import com.ixmelio.pixyalbum.activities.HelpActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.MyAddressesActivity;
import com.ixmelio.pixyalbum.activities.MyCouponsActivity;
import com.ixmelio.pixyalbum.activities.MyOrdersActivity;
import com.ixmelio.pixyalbum.activities.MyProfileActivity;
import com.ixmelio.pixyalbum.activities.MyWalletActivity;
import com.ixmelio.pixyalbum.activities.ReferralActivity;
import com.ixmelio.pixyalbum.activities.RegisterActivity;
import com.ixmelio.pixyalbum.adapters.AccountFragmentAdapter;
import com.ixmelio.pixyalbum.enums.AccountItemType;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.interfaces.ResponseUploadInterface;
import com.ixmelio.pixyalbum.models.AccountMenuItemModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.utils.S3.ImagesUploadManager;
import com.ixmelio.pixyalbum.utils.RequestNameHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the adapter's row-click listener and receives name or email results back from
 * RequestNameHelper through onUpdateComplete.
 */
public class AccountFragment extends Fragment implements AccountFragmentAdapter.AccountItemClickListener,
        RequestNameHelper.OnRequestNameHelperListener {

    /**
     * Log tag used only when onItemClickListener reaches its default branch.
     */
    private static final String TAG = AccountFragment.class.getName();

    /**
     * Set in onAttach when the host is MainActivity, or through setAccountListener; only the terms
     * and privacy branches call it.
     */
    private AccountListener accountListener;
    private FirebaseAnalytics mFirebaseAnalytics;

    public AccountFragment() {
        // Required empty public constructor
    }

    /**
     * Puts nothing in an arguments bundle; all state is built in the lifecycle callbacks.
     */
    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    /**
     * Created in onCreate once an activity exists; it shows the name dialog and reports the
     * entered value back through onUpdateComplete.
     */
    private RequestNameHelper requestNameHelper;

    private AccountFragmentAdapter adapter;

    /**
     * configureView clears and refills this same list object instead of assigning a new one, so
     * the reference given to the adapter in onCreateView stays the list being filled.
     */
    private ArrayList<AccountMenuItemModel> dataSource;

    /**
     * Assigned only when the host is MainActivity; getUserInfo, the upload and the logout
     * callbacks call it directly.
     */
    private LoadingListener loadingListener;
    /**
     * Null until getUserInfo copies it from AppSingleton, so onCreateView can hand the adapter a
     * null model on the first creation.
     */
    private CustomerModel customerModel;

    private FirebaseAuth firebaseAuth;

    /**
     * Runs on every start, so the host header shows the image and hides the text whenever this
     * screen becomes visible; both views belong to the activity layout, hence the null checks.
     */
    @Override
    public void onStart() {
        super.onStart();

        ImageView imageView = requireActivity().findViewById(R.id.headerImageView);
        if (imageView != null)
            imageView.setVisibility(View.VISIBLE);

        TextView textView = requireActivity().findViewById(R.id.headerTextView);
        if (textView != null)
            textView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the path here matters when the fragment is recreated while the camera is open:
        // the camera branch of onActivityResult reads currentPhotoSelectedPath through
        // addPickGallery.
        super.onCreate(savedInstanceState);

        firebaseAuth = FirebaseAuth.getInstance();
        dataSource   = new ArrayList<>();
        if (savedInstanceState != null)
            currentPhotoSelectedPath = savedInstanceState.getString(KEY_PHOTO_PATH);

        // Inicializamos nuestro RequestNameHelper cuando ya hay un Context (es decir cuando ya tenemos una Activity creada)
        requestNameHelper = new RequestNameHelper((BaseActivity) requireActivity());
        // Without this registration the name entered in the helper's dialog would never reach
        // onUpdateComplete.
        requestNameHelper.setOnRequestNameHelperListener(this);

        // Only the referral branch of onItemClickListener uses this instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
    }

    /**
     * Same key written in onSaveInstanceState and read in onCreate.
     */
    private static final String KEY_PHOTO_PATH = "current_photo_selected_path";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no capture is in progress; addPickGallery clears the path once the
        // photo has been handled.
        outState.putString(KEY_PHOTO_PATH, currentPhotoSelectedPath);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Both casts depend on the host being MainActivity; under any other host loadingListener
        // stays null, and accountListener is set only through setAccountListener.
        if (context instanceof MainActivity)
            accountListener = ((AccountListener) context);

        if (context instanceof MainActivity) loadingListener = (LoadingListener) context;
    }

    /**
     * On a first creation dataSource is still empty here; the rows are added later in
     * onViewStateRestored.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));

        adapter = new AccountFragmentAdapter(requireActivity(), dataSource, customerModel);
        adapter.setItemClickListener(this);

        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Runs each time the view is created, including on return from the back stack, so the customer
     * is loaded and the menu rebuilt every time.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        getUserInfo();
        configureView();
    }


    /**
     * Appends fourteen rows in a fixed order: profile, "Mi cuenta" header, email, password,
     * referral, separator, "Mis órdenes" header, history, wallet, addresses, coupons, the
     * separator again, close session and version. The clear at the start keeps repeated calls from
     * onViewStateRestored and updateProfileImage from duplicating rows. Icons are resolved by
     * resource name, and getIdentifier returns 0 when a name is missing.
     */
    private void configureView() {
        dataSource.clear();

        // Row at index 0; clicking it opens the photo chooser through the profile branch of
        // onItemClickListener.
        AccountMenuItemModel accountMenuItemModel = new AccountMenuItemModel("",
                getResources().getIdentifier("profile_placeholder", "mipmap", requireActivity().getPackageName()),
                AccountItemType.profile);

        dataSource.add(accountMenuItemModel);

        accountMenuItemModel = new AccountMenuItemModel("Mi cuenta",
                getResources().getIdentifier("ic_account_user", "drawable", requireActivity().getPackageName()),
                AccountItemType.header);

        dataSource.add(accountMenuItemModel);

        accountMenuItemModel = new AccountMenuItemModel("Cambiar correo electrónico",
                getResources().getIdentifier("ic_email", "drawable", requireActivity().getPackageName()),
                AccountItemType.email);

        dataSource.add(accountMenuItemModel);

        accountMenuItemModel = new AccountMenuItemModel("Cambiar contraseña",
                getResources().getIdentifier("ic_password", "drawable", requireActivity().getPackageName()),
                AccountItemType.password);

        dataSource.add(accountMenuItemModel);

        accountMenuItemModel = new AccountMenuItemModel("Pixypesos",
                getResources().getIdentifier("ic_pixycoin", "drawable", requireActivity().getPackageName()),
                AccountItemType.referral);

        dataSource.add(accountMenuItemModel);

        // The unknown type has no case in onItemClickListener, so a click on a separator only
        // reaches the default log.
        accountMenuItemModel = new AccountMenuItemModel("",
                getResources().getIdentifier("profile_placeholder", "mipmap", requireActivity().getPackageName()),
                AccountItemType.unknown);

        // The same separator item is added again further down the list
        AccountMenuItemModel separatorModel = accountMenuItemModel;

        dataSource.add(accountMenuItemModel);

        accountMenuItemModel = new AccountMenuItemModel("Mis órdenes",
                getResources().getIdentifier("ic_account_orders", "drawable", requireActivity().getPackageName()),
                AccountItemType.header);

        dataSource.add(accountMenuItemModel);

        accountMenuItemModel = new AccountMenuItemModel("Historial",
                getResources().getIdentifier("ic_order", "drawable", requireActivity().getPackageName()),
                AccountItemType.myOrders);

        dataSource.add(accountMenuItemModel);

        accountMenuItemModel = new AccountMenuItemModel("Mis tarjetas",
                getResources().getIdentifier("ic_card", "drawable", requireActivity().getPackageName()),
                AccountItemType.wallet);

        dataSource.add(accountMenuItemModel);

        accountMenuItemModel = new AccountMenuItemModel("Mis direcciones",
                getResources().getIdentifier("ic_location", "drawable", requireActivity().getPackageName()),
                AccountItemType.addresses);

        dataSource.add(accountMenuItemModel);

        accountMenuItemModel = new AccountMenuItemModel("Promociones",
                getResources().getIdentifier("ic_coupons", "drawable", requireActivity().getPackageName()),
                AccountItemType.coupons);

        dataSource.add(accountMenuItemModel);


        // Index 11 now holds the same object as index 5, so any change made through one of these
        // rows' models shows in both.
        dataSource.add(separatorModel);

        accountMenuItemModel = new AccountMenuItemModel("",
                getResources().getIdentifier("profile_placeholder", "mipmap", requireActivity().getPackageName()),
                AccountItemType.closeSession);

        // onItemClickListener has no case for this type; the sign-out flow here starts in
        // onLogoutClickListener.
        dataSource.add(accountMenuItemModel);

        // The version row shows this text as its title.
        accountMenuItemModel = new AccountMenuItemModel("12.0.1",
                getResources().getIdentifier("profile_placeholder", "mipmap", requireActivity().getPackageName()),
                AccountItemType.version);

        dataSource.add(accountMenuItemModel);

    }

    /**
     * With no cached customer it calls getCustomerInfo, which caches the result and calls back
     * here, so the second pass takes the cached branch. On a first open with an empty cache the
     * loader is shown, the API responds, the loader hides, then this method shows and hides it
     * again while updating the adapter.
     */
    private void getUserInfo() {

        loadingListener.onShowLoading();

        if (AppSingleton.getInstance().getCustomer() == null)
            getCustomerInfo();
        else {
            customerModel = AppSingleton.getInstance().getCustomer();

            // Null and "" both count as missing, but a name made only of spaces counts as present
            // and skips the prompt.
            boolean isEmpty = customerModel.getName() == null || customerModel.getName().equals("");
            if (isEmpty && requestNameHelper != null) {
                // Mostrando nuestro AlertDialog que se encargá de pedir el nombre del usuario; siempre debe verificarte
                // antes de mostrarlo que el nombre realmente no exista desde tu lógica de negocio
                requestNameHelper.showAskCustomerlDialog(AccountItemType.username, "");
            }

            // Setting the model and then notifying redraws all rows, including the profile row
            // that shows the customer.
            adapter.setCustomerModel(customerModel);
            adapter.notifyDataSetChanged();

            loadingListener.onHideLoading();
        }
    }

    /**
     * The fetched customer is stored in AppSingleton, then getUserInfo is called again so
     * customerModel and the adapter pick it up.
     */
    private void getCustomerInfo() {

        // The callbacks can arrive after the fragment is detached, so isAdded guards every use
        // that needs an attached fragment.
        APIResponseCustomer.getCustomer(new GeneralResponseInterface<CustomerModel>() {
            @Override
            public void onSuccessResponse(CustomerModel object) {
                loadingListener.onHideLoading();

                AppSingleton.getInstance().setCustomer(object);
                // A null response is still stored in AppSingleton but does not re-enter
                // getUserInfo, so the loader stays hidden and the adapter keeps its previous
                // model.
                if (object != null && isAdded()) getUserInfo();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                loadingListener.onHideLoading();

                // requireContext throws when the fragment is not attached, so the toast is skipped
                // once it has left its activity.
                if (isAdded()) Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does nothing when no Firebase user is signed in. Otherwise it sends a customer update with
     * only the fifth argument set to an empty string; both the success and the failure callback
     * then run the same local sign-out, so a failed server call does not block logging out.
     */
    private void logOut() {

        FirebaseUser user = firebaseAuth.getCurrentUser();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // Built here only so that its signOut can be called inside the callbacks below.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);

        if (user != null) {

            // The server update runs while the Firebase session still exists; Firebase and Google
            // sign-out happen only inside its callbacks.
            APIResponseCustomer.updateCustomer(new CustomerRequestModel(null, null, null,
                    null, "", null, null, null), new GeneralResponseInterface<CustomerModel>() {
                @Override
                public void onSuccessResponse(CustomerModel object) {
                    try {
                        mGoogleSignInClient.signOut();
                        firebaseAuth.signOut();

                        // Sets the sp_key_syncAPNSToken flag to true and, below, the
                        // sp_key_crashlytics_user flag to false, both in private preference files.
                        requireContext().getSharedPreferences(getString(R.string.sp_apns), Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean(getString(R.string.sp_key_syncAPNSToken), true).apply();

                        requireContext().getSharedPreferences(getString(R.string.sp_utils), Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean(getString(R.string.sp_key_crashlytics_user), false).apply();

                        SharedPreferences.Editor editor = requireContext().getSharedPreferences(getString(R.string.sp_utils),
                                Context.MODE_PRIVATE).edit();

                        // Removes the stored Google Photos and Instagram keys so the next account
                        // starts without them.
                        editor.remove(getString(R.string.googlePhotoKey));
                        editor.remove(getString(R.string.googlePhotoUsernameKey));
                        editor.remove(getString(R.string.instagramKey));
                        editor.remove(getString(R.string.instagramUsernameKey));
                        editor.apply();

                        Intent registerIntent = new Intent(requireActivity(), RegisterActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes the existing task, including
                        // this fragment's activity, so Back cannot return to the signed-out
                        // screen.
                        registerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(registerIntent);

                    } catch (ClassCastException e) {
                        Toast.makeText(requireActivity(), "Hubo un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
                        throw new ClassCastException("error al deslogear al usuario");
                    }

                    // Runs after RegisterActivity has been started; the loader is hidden whichever
                    // callback completed.
                    loadingListener.onHideLoading();

                }

                @Override
                public void onFailureResponse(String string) {
                    try {
                        mGoogleSignInClient.signOut();
                        firebaseAuth.signOut();

                        requireContext().getSharedPreferences(getString(R.string.sp_apns), Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean(getString(R.string.sp_key_syncAPNSToken), true).apply();

                        requireContext().getSharedPreferences(getString(R.string.sp_utils), Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean(getString(R.string.sp_key_crashlytics_user), false).apply();


                        SharedPreferences.Editor editor = requireContext().getSharedPreferences(getString(R.string.sp_utils),
                                Context.MODE_PRIVATE).edit();
                        editor.remove(getString(R.string.instagramKey));
                        editor.remove(getString(R.string.instagramUsernameKey));
                        editor.remove(getString(R.string.googlePhotoKey));
                        editor.remove(getString(R.string.googlePhotoUsernameKey));
                        editor.apply();

                        Intent registerIntent = new Intent(requireActivity(), RegisterActivity.class);
                        registerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(registerIntent);
                    } catch (ClassCastException e) {
                        Toast.makeText(requireActivity(), "Hubo un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
                        throw new ClassCastException("error al deslogear al usuario");
                    }
                    loadingListener.onHideLoading();
                }
            });
        }
    }

    // Show alert dialog with image change options.
    private void showChangeCoverImageMenuDialog() {
        // The button listeners refer to the alertDialog field, which is assigned below before the
        // dialog is shown, so it is set by the time either button can be tapped.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Pixyalbum");
        alert.setMessage("Cambiar foto de perfil");

        // Set custom dialog layout.
        View dialog_change_cover = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_change_profile_image, null);
        alert.setView(dialog_change_cover);

        alert.setNegativeButton("Cancelar", null);

        Button cameraButton = dialog_change_cover.findViewById(R.id.cameraButton);
        Button galleryButton = dialog_change_cover.findViewById(R.id.galleryButton);

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

               // API 33 and above use READ_MEDIA_IMAGES and older versions READ_EXTERNAL_STORAGE;
               // both use RP_STORAGE, so a grant leads to openGallery in either case.
               if (Build.VERSION.SDK_INT < 33) {
                   //  android api 32 below
                   checkPermisionToApp(Manifest.permission.READ_EXTERNAL_STORAGE, RP_STORAGE);
               } else if (Build.VERSION.SDK_INT >= 33) {
                   // android api 33 up
                   checkPermisionToApp(Manifest.permission.READ_MEDIA_IMAGES, RP_STORAGE);
               }
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // The camera path asks for CAMERA under RP_CAMERA; a grant leads to
                // dispatchTakePhotoIntent.
                checkPermisionToApp(Manifest.permission.CAMERA, RP_CAMERA);
            }
        });

        alertDialog = alert.create();
        alertDialog.show();
    }

    // Check if have permision to camera and storage to update profile image
    private static final int RP_CAMERA = 12101;
    /**
     * Both permission codes are matched in checkPermisionToApp and onRequestPermissionsResult;
     * they are separate from the RC_ codes that onActivityResult matches.
     */
    private static final int RP_STORAGE = 12201;

    /**
     * When the permission is already granted the action runs at once: on API 34 with
     * READ_MEDIA_IMAGES granted, an RP_STORAGE call goes straight to openGallery. An unknown
     * request code with a granted permission does nothing.
     */
    private void checkPermisionToApp(String permission, int permissionRequest) {

        // Check to see if we have required permissions.
        int permissionToPick = ContextCompat.checkSelfPermission(requireActivity(), permission);
        // When permission is missing, requestPermissions sends the result to this fragment's
        // onRequestPermissionsResult, which opens the gallery or camera once granted.
        if (permissionToPick != PackageManager.PERMISSION_GRANTED) {
            // Request permission.
            requestPermissions(new String[]{permission},
                    permissionRequest);

        } else {
            // Same mapping as onRequestPermissionsResult, so the granted path and the
            // asked-then-granted path open the same screen.
            switch (permissionRequest) {
                case RP_CAMERA:
                    dispatchTakePhotoIntent();
                    break;
                case RP_STORAGE:
                    openGallery();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because each request asks for a single permission; an
        // empty result (a cancelled prompt) or a denial does nothing and shows no message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == RP_CAMERA) dispatchTakePhotoIntent();
            else if (requestCode == RP_STORAGE) openGallery();
        }
    }

    /**
     * Kept as a field so the anonymous button listeners can dismiss a dialog that is created after
     * they are set.
     */
    private AlertDialog alertDialog;

    private static final int RC_GALLERY = 21001;

    private void openGallery() {
        // ACTION_PICK over external images returns the chosen image's content URI in data, which
        // onActivityResult reads under RC_GALLERY.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, RC_GALLERY);
    }

    //  IMAGE HANDLE
    /**
     * Request code for the camera capture activity.
     */
    private static final int RC_CAMERA = 22001;

    /**
     * Prefix for the file name of the captured image.
     */
    private static final String CAMERA_PHOTO = "pixyalbum_camera_photo";

    /**
     * Variable to save the full image path that have been retrieve from capture intent.
     */
    private String currentPhotoSelectedPath;

    /**
     * Method that set up everything to prepare and dispatch the take photo intent
     * with camera full resolution.
     */
    public void dispatchTakePhotoIntent() {
        // Passing EXTRA_OUTPUT makes the camera write the full-size image into the prepared file
        // rather than return a bitmap in the result, which is why the camera branch of
        // onActivityResult ignores data and uses the saved path. If no camera app resolves or the
        // file cannot be created, nothing happens and no message is shown.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(requireActivity().getPackageManager()) != null) {

            // Create the File where the photo should go
            File photoFile = createImageFile();

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider only returns a URI when this authority matches the provider
                // declared for the app; the content URI lets the camera app write into this app's
                // private folder.
                Uri photoURI = FileProvider.getUriForFile(requireActivity(),
                        "com.ixmelio.pixyalbum",
                        photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, RC_CAMERA);
            }
        }
    }

    /**
     * @return (File) Create the file where the photo should go.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("dd-MM-yyyy_HHmmss", Locale.ROOT).format(new Date());
        // The name is the prefix, the time as day-month-year_hourminutesecond in Locale.ROOT so
        // the digits do not depend on the device locale, and a trailing underscore; createTempFile
        // then adds random digits before ".png", so two captures in the same second still get
        // different files.
        String imageFileName = CAMERA_PHOTO + timeStamp + "_";
        // An app-specific pictures folder, which the app can write without a storage permission.
        File storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;

        try {
            image = File.createTempFile(imageFileName, /* prefix */
                    ".png", /* suffix */
                    storageDir /* directory */
            );

            // Save the file path for use once the capture returns
            currentPhotoSelectedPath = image.getAbsolutePath();
        } catch (IOException e) {
            // On failure null is returned and currentPhotoSelectedPath keeps its previous value,
            // so dispatchTakePhotoIntent skips the launch.
            e.printStackTrace();
        }

        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and captures are ignored; after a cancelled capture the saved path stays
        // set until the next capture replaces it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RC_GALLERY:
                    if (data != null) {
                        try {
                            final Uri imageUri = data.getData();
                            // Decodes the full-size image from the content URI into memory before
                            // the upload.
                            Bitmap selectedImage = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(),
                                    imageUri);
                            uploadUserPhoto(selectedImage);

                        } catch (IOException e) {
                            Toast.makeText(getActivity(), "Hubo un error, por favor intenta nuevamente.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;

                case RC_CAMERA:
                    try {

                        // Requires currentPhotoSelectedPath to be non-null, either set by
                        // createImageFile before the capture or restored in onCreate.
                        final Uri imageUri = addPickGallery();

                        Bitmap selectedImage = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(),
                                imageUri);
                        uploadUserPhoto(selectedImage);
                    } catch (IOException e) {
                        Toast.makeText(getActivity(), "Hubo un error, por favor intenta nuevamente.", Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @return (Uri) Add the pick photo to gallery so the user can find it from gallery.
     */
    private Uri addPickGallery() {
        // Broadcasts a media scan so the new photo shows up in the gallery, then returns a file
        // URI that the content resolver can open for getBitmap.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoSelectedPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        requireActivity().sendBroadcast(mediaScanIntent);

        // Cleared so onSaveInstanceState no longer carries a path for a photo that has already
        // been handled.
        currentPhotoSelectedPath = null;
        return contentUri;
    }

    //  IMAGE HANDLE

    private void uploadUserPhoto(Bitmap bitmap) {

        // The loader stays up through the upload and the following customer update;
        // updateProfileImage or the failure callback hides it.
        loadingListener.onShowLoading();

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in Firebase user, since the uid forms the first folder of the storage
        // path.
        FirebaseUser firebaseUser = mAuth.getCurrentUser();

        // S is milliseconds, and SS pads to at least two digits: 7 ms prints as "07" and 345 ms as
        // "345". This format uses the default locale, unlike createImageFile.
        SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SS");

        Date date = new Date();
        String hourString = hourFormat.format(date);

        // Gives the shape uid/profile/profile_timestamp.jpg, so each upload writes a new object
        // instead of overwriting the previous photo.
        String filePath = firebaseUser.getUid() + "/profile/profile_" + hourString + ".jpg";

        ImagesUploadManager.getInstance().upload(getContext(), bitmap, filePath, new ResponseUploadInterface() {
            @Override
            public void onSuccessResponse(String downloadUrl) {
                // Success chains to the customer update, which stores the download URL on the
                // server record.
                updateProfileImage(downloadUrl);
            }

            @Override
            public void onProgressResponse(int size) {
                // A size of 40 updates the loader text to the loading message followed by " 40%".
                String description = getString(R.string.loadingMessage) + " " + size + "%";
                loadingListener.onUpdateDescription(description);
            }

            @Override
            public void onFailureResponse(String string) {

                if (getActivity() != null) {
                    // The toast is posted through runOnUiThread so it shows even if this callback
                    // runs off the main thread; it is skipped when the fragment has no activity.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), string, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                loadingListener.onHideLoading();
            }
        });
    }

    private void updateProfileImage(String downloadUrl) {

        // Only the fourth argument carries a value, the new photo URL; every other field is sent
        // as null.
        APIResponseCustomer.updateCustomer(new CustomerRequestModel(null, null, null,
                downloadUrl, null, null, null, null), new GeneralResponseInterface<CustomerModel>() {
            @Override
            public void onSuccessResponse(CustomerModel object) {
                // The cached customer and the profile row take the new photo; configureView then
                // rebuilds the menu rows.
                customerModel = object;
                AppSingleton.getInstance().setCustomer(object);
                adapter.setCustomerModel(object);
                configureView();
                adapter.notifyDataSetChanged();
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                loadingListener.onHideLoading();
                // Passes getActivity() without a check, so the toast depends on the fragment still
                // being attached.
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });


    }


    private void showAlertDialog() {
        // Only the positive button leads to logOut; the negative listener is empty, so that button
        // just closes the dialog.
        new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert)
                .setTitle("Cerrar sesión")
                .setMessage("¿Estas seguro de querer cerrar tu sesión?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logOut();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }


    /**
     * Dispatches on the row type set in configureView; most branches start another activity, while
     * terms and privacy hand off to accountListener.
     */
    @Override
    public void onItemClickListener(View view, AccountItemType type) {

        Log.d("Touch test", "Cambiar a " + type.toString());
        switch (type) {


            case profile:

                showChangeCoverImageMenuDialog();

                break;

            case email:
                // intent and bundle are declared in this case and reused by the password case,
                // because all cases of a switch share one scope.
                Intent intent = new Intent(requireActivity(), MyProfileActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("fragment_selected", "change_email");

                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case password:
                intent = new Intent(requireActivity(), MyProfileActivity.class);

                bundle = new Bundle();
                bundle.putString("fragment_selected", "change_password");
                // Only the password screen also receives the customer, passed as a Parcelable
                // under "user_model".
                bundle.putParcelable("user_model", customerModel);

                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case addresses:

                startActivity(new Intent(requireActivity(), MyAddressesActivity.class));
                break;

            case wallet:

                startActivity(new Intent(requireActivity(), MyWalletActivity.class));
                break;

            case referral:
                // The analytics event is logged before the referral screen opens.
                if(mFirebaseAnalytics != null){
                    mFirebaseAnalytics.logEvent("account_to_referral", null);
                }
                startActivity(new Intent(requireActivity(), ReferralActivity.class));
                break;

            case giftcards:
startActivity(new Intent(requireActivity(), GiftCardsActivity.class));
                break;


            case coupons:
                startActivity(new Intent(requireActivity(), MyCouponsActivity.class));
                break;

            case myOrders:
                startActivity(new Intent(requireActivity(), MyOrdersActivity.class));
                break;

            case questions:

                startActivity(new Intent(requireContext(), HelpActivity.class));
                break;

            case terms:

                // accountListener must be set, through onAttach with MainActivity or through
                // setAccountListener, before a terms or privacy row is tapped.
                accountListener.onTermsClick();
                break;

            case privacy:

                accountListener.onPrivacyClick();
                break;

            default:

                Log.d(TAG, "no debe entrar aqui ");
                break;
        }
    }

    @Override
    public void onLogoutClickListener() {
        showAlertDialog();
    }

    @Override
    public void onEditUsernameClickListener() {
        // Prefills the dialog with the current name, or with "" when it is null; requires
        // customerModel to have been loaded by getUserInfo.
        requestNameHelper.showAskCustomerlDialog(AccountItemType.username, customerModel.getName() != null ? customerModel.getName() : "");
    }

    @Override
    public void onUpdateComplete(AccountItemType type, String newValue) {
        // aqui podemos recibir el nuevo correo si es el caso o el nuevo nombre de usuario y lo actualizamos en el adapter para
        // reflejar el cambio ya actualizado
        if (type.equals(AccountItemType.username)) {
            AppSingleton.getInstance().getCustomer().setName(newValue);
            customerModel.setName(newValue);
        } else if (type.equals(AccountItemType.email)) {
            AppSingleton.getInstance().getCustomer().setEmail(newValue);
            customerModel.setEmail(newValue);
        }

        // Refreshes the adapter from the cache; after a new non-empty name the prompt in
        // getUserInfo is not shown again. Other types change nothing but still trigger this
        // refresh.
        getUserInfo();
    }

    /**
     * Lets a host that is not MainActivity supply the listener; a later onAttach with MainActivity
     * replaces it.
     */
    public void setAccountListener(AccountListener accountListener) {
        this.accountListener = accountListener;
    }

    /**
     * Callbacks for the terms and privacy rows, which this fragment delegates to its host instead
     * of opening a screen itself.
     */
    public interface AccountListener {
        void onPrivacyClick();

        void onTermsClick();
    }
}
