/*
 * Shows the customer's profile as a menu list under a round profile photo, and handles edits to
 * the name, email, password and photo, and sign-out. The customer comes from the arguments bundle,
 * and onStart and each successful update rebuild the menu rows from it through configureView. Name
 * and email edits go through RequestNameHelper, which calls back onUpdateComplete, while the
 * password row is handed to the host. The photo flow runs from a dialog, through a permission
 * check, a camera or gallery intent and onActivityResult, to a bitmap upload and then a customer
 * update with the returned URL. Sign-out first sends a customer update and clears local sign-in
 * state only if that update succeeds.
 */
package com.ixmelio.pixyalbum.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.BaseActivity;
import com.ixmelio.pixyalbum.activities.MyProfileActivity;
import com.ixmelio.pixyalbum.activities.RegisterActivity;
import com.ixmelio.pixyalbum.adapters.MyProfileFragmentAdapter;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyProfileFragment extends Fragment implements MyProfileFragmentAdapter.ItemClickListener, View.OnClickListener, RequestNameHelper.OnRequestNameHelperListener {
    private static final String TAG = MyProfileFragment.class.getCanonicalName();
    /**
     * Bundle key for the CustomerModel parcelable that the arguments must carry. Without it, the
     * host activity is finished.
     */
    public static final String USER_MODEL_KEY = "user_model";
    /**
     * RC_ codes match activity results in onActivityResult and RP_ codes match permission results
     * in onRequestPermissionsResult, so each code must stay distinct within its own callback.
     */
    private static final int RC_GALLERY = 21001;
    private static final int RC_CAMERA = 22001;
    private static final int RP_CAMERA = 12101;
    private static final int RP_STORAGE = 12201;
    /**
     * Prefix for camera file names; createImageFile appends a timestamp to it.
     */
    private static final String CAMERA_PHOTO = "pixyalbum_camera_photo";
    /**
     * Bundle key that keeps the camera target path across recreation of the fragment, so
     * onActivityResult can still find the file.
     */
    private static final String PHOTO_PATH_KEY = "current_photo_selected_path";

    /**
     * Absolute path of the file the camera writes into. createImageFile sets it, and
     * addPickGallery reads it and clears it.
     */
    private  String currentPhotoSelectedPath;
    private ArrayList<AccountMenuItemModel> dataSource;
    private MyProfileFragmentAdapter adapter;
    private ImageView coverImageView;
    private ItemCLickListerner itemCLickListerner;
    private LoadingListener loadingListener;
    private CustomerModel customerModel;
    private RequestNameHelper requestNameHelper;
    private FirebaseAuth firebaseAuth;
    /**
     * Holds the change-photo dialog so the camera and gallery button handlers can dismiss it.
     */
    private AlertDialog alertDialog;

    public static MyProfileFragment newInstance(Bundle extras) {
        MyProfileFragment fragment = new MyProfileFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            currentPhotoSelectedPath = savedInstanceState.getString(PHOTO_PATH_KEY);
        }
        dataSource = new ArrayList<>();

        Bundle args = getArguments();
        if (args != null) {
            // When there are no arguments, or no customer entry in them, the host activity is
            // finished instead of showing an empty profile.
            Parcelable userModel = args.getParcelable(USER_MODEL_KEY);
            if (userModel != null) {
                customerModel = (CustomerModel) args.getParcelable(USER_MODEL_KEY);
            } else {
                (requireActivity()).finish();
            }
        } else {
            (requireActivity()).finish();
        }

        // The host must be a BaseActivity, or this cast throws.
        requestNameHelper = new RequestNameHelper((BaseActivity) getActivity());
        requestNameHelper.setOnRequestNameHelperListener(this);
        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHOTO_PATH_KEY, currentPhotoSelectedPath);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both listeners are taken only from a MyProfileActivity host, which must implement
        // ItemCLickListerner and LoadingListener for these casts to succeed.
        if (context instanceof MyProfileActivity) {
            this.itemCLickListerner = (ItemCLickListerner) context;
        }
        if (context instanceof MyProfileActivity) {
            this.loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        coverImageView = view.findViewById(R.id.profileImageView);
        coverImageView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shares dataSource, so configureView refills that list rather than creating a
        // new one.
        adapter = new MyProfileFragmentAdapter(getActivity(), dataSource);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the rows each time the fragment starts, so they always reflect the current
        // customerModel.
        configureView();
    }

    private void configureView() {
        // The list is emptied in place because the adapter holds this same list.
        dataSource.clear();

        FirebaseUser user = firebaseAuth.getCurrentUser();

        // One separator instance is reused. The row order is username, email, space, then password
        // and space when they apply, then closeSession. A Facebook user therefore gets 4 rows and
        // any other signed-in user gets 6.
        AccountMenuItemModel space = new AccountMenuItemModel("", 0, AccountItemType.space);

        // getIdentifier looks up the mipmap icon by name at runtime and returns 0 if it does not
        // exist. A missing name falls back to an empty string.
        AccountMenuItemModel usermameItem = new AccountMenuItemModel(
            customerModel.getName() != null ? customerModel.getName() : "",
            getResources().getIdentifier("icon_username", "mipmap", requireActivity().getPackageName()),
            AccountItemType.username
        );
        dataSource.add(usermameItem);

        AccountMenuItemModel emailItem = new AccountMenuItemModel(
            customerModel.getEmail() != null ? customerModel.getEmail() : "",
            getResources().getIdentifier("icon_email", "mipmap", requireActivity().getPackageName()),
            AccountItemType.email
        );
        dataSource.add(emailItem);
        dataSource.add(space);

        // With no Firebase user, the password row is left out as well.
        if (user != null) {
            // Facebook users have no password to change
            boolean isFacebookUser = false;
            // Any provider entry with the id facebook.com marks the account as a Facebook account.
            for (UserInfo profile : user.getProviderData()) {
                if (((UserInfo) profile).getProviderId().equals("facebook.com")) {
                    Log.d(TAG, "Facebook user");
                    isFacebookUser = true;
                    break;
                }
            }

            if (!isFacebookUser) {
                AccountMenuItemModel passwordItem = new AccountMenuItemModel(
                    "*****",
                    getResources().getIdentifier("icon_password", "mipmap", requireActivity().getPackageName()),
                    AccountItemType.password
                );
                dataSource.add(passwordItem);
                dataSource.add(space);
            }
        }

        AccountMenuItemModel closeSessionItem = new AccountMenuItemModel(
            "",
            0,
            AccountItemType.closeSession
        );
        dataSource.add(closeSessionItem);
        adapter.notifyDataSetChanged();

        // Loads the signed profile image URL into the header view, cropped to a circle.
        Glide.with(requireActivity())
            .load(customerModel.getProfileImageSigned())
            .apply(RequestOptions.circleCropTransform())
            .into(coverImageView);
    }

    @Override
    public void onItemClickListener(View view, AccountItemType accountItemType) {
        Log.d(TAG, "accion: " + accountItemType.toString());
        // Separator rows do nothing. Name and email open the edit dialog, password goes to the
        // host, and close-session asks for confirmation.
        switch (accountItemType) {
            case space:
                break;
            case username:
                // The dialog is prefilled with the current value, or an empty string if there is
                // none.
                requestNameHelper.showAskCustomerlDialog(
                    accountItemType,
                    customerModel.getName() != null ? customerModel.getName() : ""
                );
                break;
            case email:
                requestNameHelper.showAskCustomerlDialog(
                    accountItemType,
                    customerModel.getEmail() != null ? customerModel.getEmail() : ""
                );
                break;
            case password:
                // Needs the host listener set in onAttach or through setItemCLickListerner.
                itemCLickListerner.changePasswordClickListener();
                break;
            case closeSession:
                showAlertDialog();
                break;
        }
    }

    private void showAlertDialog() {
        // Only the positive button calls logOut; the negative button just closes the dialog.
        new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert)
                .setTitle("Cerrar sesión")
                .setMessage("¿Estas seguro de querer cerrar tu sesión?")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    logOut();
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {})
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void logOut() {
        // A Google sign-in client is built so that its signOut also ends the Google session along
        // with the Firebase one.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);

        // Sends an update with the fifth field set to an empty string and all others null. The
        // local sign-out below runs only if the server accepts it; on failure the user stays
        // signed in and sees the message.
        APIResponseCustomer.updateCustomer(new CustomerRequestModel(null, null, null, null, "", null, null, null),  new GeneralResponseInterface<CustomerModel>() {
            @Override
            public void onSuccessResponse(CustomerModel data) {
                try {
                    mGoogleSignInClient.signOut();

                    firebaseAuth.signOut();

                    // commit writes each preference group synchronously, so the values are stored
                    // before the new task starts.
                    SharedPreferences spApns = requireContext().getSharedPreferences(getString(R.string.sp_apns), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = spApns.edit();
                    editor2.putBoolean(getString(R.string.sp_key_syncAPNSToken), true);
                    editor2.commit();

                    SharedPreferences spUtilsCrashlytics = getContext().getSharedPreferences(getString(R.string.sp_utils), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spUtilsCrashlytics.edit();
                    editor.putBoolean(getString(R.string.sp_key_crashlytics_user), false);
                    editor.commit();

                    SharedPreferences sharedPreferences = getContext().getSharedPreferences(getString(R.string.sp_utils), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorSharedPreferences = sharedPreferences.edit();
                    // Removes the stored Instagram and Google Photos keys and usernames from the
                    // shared utils preferences.
                    editorSharedPreferences.remove(getString(R.string.instagramKey));
                    editorSharedPreferences.remove(getString(R.string.instagramUsernameKey));
                    editorSharedPreferences.remove(getString(R.string.googlePhotoKey));
                    editorSharedPreferences.remove(getString(R.string.googlePhotoUsernameKey));
                    editorSharedPreferences.commit();


                    Intent loginIntent = new Intent(getActivity(), RegisterActivity.class);
                    // NEW_TASK together with CLEAR_TASK drops the current back stack, so Back
                    // cannot return to the profile after sign-out.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                } catch (ClassCastException exception) {
                    Toast.makeText(getActivity(), "Hubo un error, por favor vuelve a intentarlo", Toast.LENGTH_LONG).show();
                    throw new ClassCastException("error al deslogear al usuario");
                }

                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String message) {
                loadingListener.onHideLoading();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showChangeCoverImageMenuDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Pixyalbum");
        alertDialog.setMessage("Cambiar foto de perfil");

        View alertView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_change_profile_image, null);

        alertDialog.setView(alertView);

        alertDialog.setNegativeButton("Cancelar", null);

        Button cameraButton = alertView.findViewById(R.id.cameraButton);
        Button galleryButton = alertView.findViewById(R.id.galleryButton);

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field refers to the dialog created further down, which is assigned before it
                // is shown and so before any button can be tapped.
                MyProfileFragment.this.alertDialog.dismiss();
                // From API 33, image access uses READ_MEDIA_IMAGES instead of
                // READ_EXTERNAL_STORAGE. Both go through RP_STORAGE, so the same result branch
                // opens the gallery.
                if (Build.VERSION.SDK_INT < 33) {
                    checkPermisionToApp(Manifest.permission.READ_EXTERNAL_STORAGE, RP_STORAGE);
                } else if (Build.VERSION.SDK_INT >= 33) {
                    checkPermisionToApp(Manifest.permission.READ_MEDIA_IMAGES, RP_STORAGE);
                }
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyProfileFragment.this.alertDialog.dismiss();
                checkPermisionToApp(Manifest.permission.CAMERA, RP_CAMERA);

            }
        });
        this.alertDialog = alertDialog.create();
        this.alertDialog.show();
    }

    /**
     * Does nothing if no app can handle image capture, or if the target file could not be created.
     */
    public void dispatchTakePhotoIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            photoFile = createImageFile();
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider turns the file into a content URI the camera app can write to; the
                // authority string must match the provider declared for the app.
                Uri photoURI = FileProvider.getUriForFile(
                    requireActivity(),
                    "com.ixmelio.pixyalbum",
                    photoFile
                );
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The photo itself lands in the EXTRA_OUTPUT file, and the RC_CAMERA branch of
                // onActivityResult picks it up from there.
                startActivityForResult(takePictureIntent, RC_CAMERA);
            }
        }
    }

    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("dd-MM-yyyy_HHmmss", Locale.ROOT).format(new Date());
        String imageFileName = CAMERA_PHOTO + timeStamp + "_";
        File storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(imageFileName,  /* prefix */
                    ".png",         /* suffix */
                    storageDir      /* directory */
            );
            // The path is recorded only when the file exists. On IOException this returns null and
            // no camera is launched.
            currentPhotoSelectedPath = image.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * If the permission is already granted, the matching action runs at once; otherwise the
     * request continues in onRequestPermissionsResult with the same rp code.
     */
    private void checkPermisionToApp(String permision, int rp) {
        if (ContextCompat.checkSelfPermission(requireActivity(), permision) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permision}, rp);
        } else {
            switch (rp) {
                case RP_CAMERA:
                    dispatchTakePhotoIntent();
                    break;
                case RP_STORAGE:
                    openGallery();
                    break;
            }
        }
    }

    private void openGallery() {
        // The picked image comes back as the data URI of the RC_GALLERY result.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RC_GALLERY);
    }

    /**
     * Broadcasts a media scan so the new photo shows up in the device gallery, and returns its
     * file URI for loading as a bitmap. It needs currentPhotoSelectedPath to be set, and clears it
     * afterwards so a later result cannot reuse it.
     */
    private Uri addPickGallery() {
        Intent addPic = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File destination = new File(currentPhotoSelectedPath);
        Uri imgHoloUri = Uri.fromFile(destination);
        addPic.setData(imgHoloUri);
        requireActivity().sendBroadcast(addPic);
        currentPhotoSelectedPath = null;
        return imgHoloUri;
    }

    /**
     * Needs a signed-in Firebase user. The object key is the user id, then profile, then profile_
     * with a timestamp down to milliseconds and .jpg, so each upload gets its own key.
     */
    private void uploadUserPhoto(Bitmap bitmap) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SS");
        String date = dateFormat.format(new Date());
        String finalURL = firebaseUser.getUid() + "/profile/profile_" + date + ".jpg";

        ImagesUploadManager.getInstance().upload(getContext(), bitmap, finalURL, new ResponseUploadInterface() {
            @Override
            public void onSuccessResponse(String url) {
                // On success, the uploaded URL is saved on the customer through
                // updateProfileImage.
                updateProfileImage(url);
            }

            @Override
            public void onProgressResponse(int progress) {
                // For example, progress 40 produces the loading message followed by " 40%".
                String newLoadingDescription = getString(R.string.loadingMessage) + " " + progress + "%";
                loadingListener.onUpdateDescription(newLoadingDescription);
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                if (getActivity() != null) {
                    // The toast is posted to the UI thread, since the upload callback may arrive
                    // on another thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                loadingListener.onHideLoading();
            }
        });
    }

    private void updateProfileImage(String imageURL) {
        // Only the fourth field, the image URL, is sent. The returned customer replaces
        // customerModel, and configureView then shows the new photo.
        APIResponseCustomer.updateCustomer(new CustomerRequestModel(null, null, null, imageURL, null, null, null, null), new GeneralResponseInterface<CustomerModel>() {
            @Override
            public void onSuccessResponse(CustomerModel customerModel) {
                MyProfileFragment.this.customerModel  = customerModel;
                configureView();
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String message) {
                loadingListener.onHideLoading();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RC_CAMERA:
                    try {
                        // The camera returns no data URI because it wrote to the EXTRA_OUTPUT
                        // file, so the image is read back from the saved path.
                        Uri imgUri = addPickGallery();
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), imgUri);
                        uploadUserPhoto(bitmap);
                    } catch (IOException e) {
                        Toast.makeText(getActivity(), "Hubo un error, por favor intenta nuevamente.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case RC_GALLERY:
                    // A gallery result is used only when it carries a data intent with the picked
                    // image URI.
                    if (data != null) {
                        try {
                            Uri imgUri = data.getData();
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), imgUri);
                            uploadUserPhoto(bitmap);
                        } catch (IOException e) {
                            Toast.makeText(getActivity(), "Hubo un error, por favor intenta nuevamente.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, which happens when the request is interrupted, and a denial both
        // fall through without any action.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case RP_STORAGE:
                    openGallery();
                    break;
                case RP_CAMERA:
                    dispatchTakePhotoIntent();
                    break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.profileImageView) {
            showChangeCoverImageMenuDialog();
        }
    }

    public void setItemCLickListerner(ItemCLickListerner itemCLickListerner) {
        this.itemCLickListerner = itemCLickListerner;
    }

    @Override
    public void onUpdateComplete(AccountItemType type, String newValue) {
        // The app-wide singleton customer and the local copy both get the new value, and
        // configureView then redraws the rows.
        if (type.equals(AccountItemType.username)) {
            AppSingleton.getInstance().getCustomer().setName(newValue);
            customerModel.setName(newValue);
        }
        if (type.equals(AccountItemType.email)) {
            AppSingleton.getInstance().getCustomer().setEmail(newValue);
            customerModel.setEmail(newValue);
        }
        configureView();
    }

    /**
     * Implemented by the host to open the password change screen when the password row is tapped.
     */
    public interface ItemCLickListerner {
        void changePasswordClickListener();
    }
}
