/*
 * Builds the home screen: loads the customer, banners, product catalogue and cart count, shows
 * them in one RecyclerView and sends taps to the matching product flow. Loading is a chain of
 * callbacks. onViewStateRestored shows the loader and calls getUserInfo, which on success calls
 * getBanners, then getProducts, then getCustomerCartCountItems. Any failure hides the loader and
 * stops the chain. The three lists are created once in onCreate, handed to the adapter, and
 * refilled in place by the callbacks. A push action passed in the arguments waits in
 * notificationAction until products are known, and stays until the user starts a product.
 */
package com.ixmelio.pixyalbum.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.CollectionDetailActivity;
import com.ixmelio.pixyalbum.activities.GiftCardsActivity;
import com.ixmelio.pixyalbum.activities.HelpActivity;
import com.ixmelio.pixyalbum.activities.LoginActivity;
import com.ixmelio.pixyalbum.activities.MagnetsActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.OrnamentsActivity;
import com.ixmelio.pixyalbum.activities.PicturesActivity;
import com.ixmelio.pixyalbum.activities.RegisterActivity;
import com.ixmelio.pixyalbum.activities.SelectAlbumActivity;
import com.ixmelio.pixyalbum.adapters.CollectionAlbumsAdapter;
import com.ixmelio.pixyalbum.enums.AlbumType;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.enums.PushActionChoice;
import com.ixmelio.pixyalbum.enums.RegisterOption;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlbumDescriptionDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.ProductDescriptionDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.ProductDetailDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralAlertsListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.BannerItemModel;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CoverModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericVersionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.CoverRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.ProductItemModel;
import com.ixmelio.pixyalbum.models.api.products.ProductModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.models.api.user.ShoppingCartCountItemsResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;
import com.ixmelio.pixyalbum.services.APIResponseAppSettings;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.services.APIResponseCustomerCollections;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.utils.DispatchGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Implements the adapter's click listener and three dialog button listeners, so the list rows,
 * product and album description dialogs and the register dialog all call back into this fragment.
 */
public class AlbumsFragment extends Fragment implements CollectionAlbumsAdapter.ItemClickListener, ProductDescriptionDialogFragment.ButtonClickListener, AlbumDescriptionDialogFragment.ButtonClickListener, RegisterAlertDialogFragment.RegisterAlertDialogClickListener {
    private final static String TAG = AlbumsFragment.class.getCanonicalName();
    
    /**
     * The host supplies these six callbacks. onAttach casts a MainActivity host to each interface;
     * four of them can also be set through the setters below. Each must be set before the
     * lifecycle step or callback that first uses it.
     */
    private GeneralAlertsListener alertsListener;
    private OnNotificationsListener notificationsListener;
    private LoadingListener loadingListener;
    private OnCartCounterLitener cartCounterLitener;
    private OnShowAccessoriesLitener showAccessoriesLitener;
    private OnShowAlbumConfigurationsLitener albumConfigurationsLitener;
    
    /**
     * The same three list objects go to the adapter in onCreateView and again through setDataSet.
     * Banners and products are cleared and refilled rather than replaced. dataSource is the list
     * that onItemClickListener indexes by position.
     */
    private CollectionAlbumsAdapter adapter;
    private ArrayList<BannerItemModel> bannersDataSource;
    private ArrayList<ProductItemModel> dataSource;
    private ArrayList<ProductModel> productDataSource;
    
    /**
     * Set by the host through setters after a product is created. onShowNewProductDetail acts only
     * when both the id and the type are non-null, and isCreated is passed on to the magnet,
     * picture and ornament screens.
     */
    private String lastProductCollectionCreatedId;
    private boolean isCreated = false;
    private ProductType lastProductTypeCreated;
    
    /**
     * Lets the optional update alert show only once per fragment instance. A required update is
     * shown on every version check.
     */
    private boolean showAlertAppVersion = true;
    
    private FirebaseAuth mAuth;
    /**
     * Pending push action read from the "notification_action" argument. It is replayed after cart
     * counts and set to null by either init handler.
     */
    private String notificationAction;
    /**
     * Result code for SelectAlbumActivity. The price-configuration screens pass the same value 777
     * as a literal.
     */
    public static final int requestCode = 777;
    
    /**
     * The bundle becomes the fragment arguments, so a "notification_action" string placed in it is
     * read in onCreate.
     */
    public static AlbumsFragment newInstance(Bundle bundle) {
        AlbumsFragment fragment = new AlbumsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * Both firebaseAuth and mAuth get FirebaseAuth.getInstance() in onCreate. The init handlers
     * null-check mAuth, while the other code reads the current user through firebaseAuth.
     */
    private FirebaseAuth firebaseAuth;
    
    /**
     * Shows the header image and hides the header text in the host activity. The host layout must
     * contain both view ids, or the visibility calls fail on null views.
     */
    @Override
    public void onStart() {
        super.onStart();
        ImageView imageView = requireActivity().findViewById(R.id.headerImageView);
        TextView textView = requireActivity().findViewById(R.id.headerTextView);
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The lists must exist before onCreateView, which passes them to the adapter.
        dataSource = new ArrayList<>();
        bannersDataSource = new ArrayList<>();
        productDataSource = new ArrayList<>();
        
        firebaseAuth = FirebaseAuth.getInstance();
        mAuth = FirebaseAuth.getInstance();
        if (getArguments() != null) {
            notificationAction = getArguments().getString("notification_action");
        }
        
        // Runs in onCreate, so notificationsListener must already be set. onAttach runs before
        // onCreate, so a MainActivity host satisfies this.
        notificationsListener.onSaveUserToken();
        
        // The device is subscribed to both messaging topics every time the fragment is created.
        FirebaseMessaging.getInstance().subscribeToTopic("android_app");
        FirebaseMessaging.getInstance().subscribeToTopic("pixyalbum_apps");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_albums, container, false);
        
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        
        adapter = new CollectionAlbumsAdapter(requireActivity(), bannersDataSource, productDataSource, dataSource);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        
        // The prompt appears only when system notifications are off and the saved
        // "enable_notifications" flag is false. The flag defaults to false when it was never
        // written. With the flag absent and notifications off, the prompt shows; once the flag is
        // true, it never shows.
        boolean notificationsEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled();
        SharedPreferences sharedPref = requireActivity().getSharedPreferences("notifications", Context.MODE_PRIVATE);
        if (!sharedPref.getBoolean("enable_notifications", false) && !notificationsEnabled) {
            this.notificationsListener.onStartEnableNotifications();
        }
        
        return root;
    }
    
    private boolean onPause = false;
    
    @Override
    public void onPause() {
        super.onPause();
        onPause = true;
    }
    
    /**
     * Each resume asks for the cart count again. As the comment in getCustomerCartCountItems
     * explains, this can also replay a pending push action.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        if (onPause) {
            onPause = false;
        }
        
        this.getCustomerCartCountItems();
    }
    
    /**
     * Starts the load chain each time the view state is restored, which happens after every
     * onCreateView. The version check runs alongside the chain and does not touch the loader. The
     * loader is hidden at the end of the chain or at the first failing step.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        
        loadingListener.onShowLoading();
        getUserInfo();
        validateAppVersion();
    }
    
    private int nextPage = 1;
    
    /**
     * Every cast is guarded by the same MainActivity check. MainActivity must implement all six
     * interfaces, or the cast throws ClassCastException. Any other host leaves all six null until
     * the setters run.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.alertsListener = (GeneralAlertsListener) context;
        }
        
        if (context instanceof MainActivity) {
            this.loadingListener = (LoadingListener) context;
        }
        
        if (context instanceof MainActivity) {
            this.cartCounterLitener = (OnCartCounterLitener) context;
        }
        
        if (context instanceof MainActivity) {
            this.showAccessoriesLitener = (OnShowAccessoriesLitener) context;
        }
        
        if (context instanceof MainActivity) {
            this.albumConfigurationsLitener = (OnShowAlbumConfigurationsLitener) context;
        }
        
        if (context instanceof MainActivity) {
            this.notificationsListener = (OnNotificationsListener) context;
        }
    }
    
    /**
     * Nothing beyond the base state is saved. After recreation, onCreate reads notificationAction
     * again from the retained arguments.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Both branches open the same dialog, once for a null email and once for an empty one. A
     * signed-in Firebase user is expected here.
     */
    private void askEmail() {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user.getEmail() == null) {
            showAskEmailDialog();
        } else if (user.getEmail().isEmpty()) {
            showAskEmailDialog();
        }
    }
    
    private void showAskEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // The dialog cannot be cancelled, so it closes only after a valid email is entered.
        builder.setCancelable(false);
        
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.alert_dialog_ask_email, null);
        builder.setView(view);
        
        TextInputLayout emailTextInputLayout = view.findViewById(R.id.emailTextInputLayout);
        Button saveEmailButton = view.findViewById(R.id.saveEmailButton);
        
        AlertDialog dialog = builder.create();
        // The custom save button's handler is attached when the dialog is shown. Because dismiss
        // is called only on valid input, the dialog stays open and shows an error otherwise.
        dialog.setOnShowListener(dialogInterface -> saveEmailButton.setOnClickListener(view1 -> {
            emailTextInputLayout.setError(null);
            
            String email = emailTextInputLayout.getEditText().getText().toString().trim();
            // Three outcomes follow: empty input shows the "required" error, a valid address
            // dismisses the dialog and starts the update, and anything else shows the "invalid
            // format" error.
            if (email.isEmpty()) {
                emailTextInputLayout.setError("Ingresa tu correo electrónico");
            } else if (isValidEmailAddress(email)) {
                dialog.dismiss();
                updateUserEmail(email);
            } else {
                emailTextInputLayout.setError("Ingresa un correo electrónico valido");
            }
        }));
        
        dialog.show();
    }
    
    private boolean isValidEmailAddress(String email) {
        String ePattern = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$";
        Pattern p = Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.find();
    }
    
    /**
     * onComplete runs for both outcomes. Success shows the thank-you alert, and failure shows the
     * alert whose OK button logs the user out. The failure listener only logs the message and
     * fires alongside onComplete.
     */
    private void updateUserEmail(String email) {
        firebaseAuth.getCurrentUser().updateEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    showAlertDialogAskEmailComplete(false);
                } else {
                    showAlertDialogAskEmailComplete(true);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d(TAG, String.valueOf(e.getLocalizedMessage()));
            }
        });
    }
    
    /**
     * closeSession picks the error message and makes the OK button log out. When it is false, OK
     * only closes the alert.
     */
    private void showAlertDialogAskEmailComplete(boolean closeSession) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setCancelable(false);
        builder.setTitle("Pixyalbum");
        String message = "¡Muchas gracias por proporcionarnos tu correo!";
        if (closeSession) {
            message = "Hubo un error al actualizar tu correo, por seguridad vamos a cerrar tu sesión";
        }
        
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        
        AlertDialog alert = builder.create();
        // The positive button is passed as null and wired after the alert is shown, because
        // getButton returns the button only once the alert is showing.
        alert.setOnShowListener(dialogInterface -> alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                if (closeSession) {
                    notificationsListener.onLogOut();
                }
            }
        }));
        
        alert.show();
    }
    
    private void getUserInfo() {
        APIResponseCustomer.getCustomer(new GeneralResponseInterface<CustomerModel>() {
            @Override
            public void onSuccessResponse(CustomerModel data) {
                // The customer is stored in AppSingleton before any of the checks below run.
                AppSingleton.getInstance().setCustomer(data);
                
                // Asks for an email only when a non-anonymous customer has an empty email. Both
                // getEmail and getSurveyToken must be non-null for these checks.
                if (data.getEmail().isEmpty() && !data.getAnonymous()) {
                    askEmail();
                }
                
                if (!data.getAnonymous() && !data.getSurveyToken().isEmpty()) {
                    notificationsListener.onStartCustomerSurvey(data);
                }
                // Banners load whether or not the email dialog or survey was started.
                getBanners();
            }
            
            // Failing to load the customer hides the loader, shows a toast only while the fragment
            // is attached, and always asks the host to log out.
            @Override
            public void onFailureResponse(String data) {
                loadingListener.onHideLoading();
                if (isAdded()) {
                    Toast.makeText(requireContext(), data, Toast.LENGTH_SHORT).show();
                }
                notificationsListener.onLogOut();
            }
        });
    }
    
    private void getProducts() {
        // Asks for product configurations with a version value of 2; the album configuration
        // request below uses 1.
        APIResponseAppSettings.getProductConfigurations(new GenericVersionRequestModel(null, 2), new GeneralResponseInterface<List<ProductModel>>() {
            @Override
            public void onSuccessResponse(List<ProductModel> data) {
                // Cleared when the response arrives so a reload does not append duplicates.
                productDataSource.clear();
                if (data != null) {
                    productDataSource.addAll(data);
                }
                
                // When the response arrives after the fragment is detached, the list is still
                // refilled, but the chain stops and only the loader is hidden.
                if (!isAdded()) {
                    loadingListener.onHideLoading();
                    return;
                }
                
                adapter.setDataSet(bannersDataSource, productDataSource, dataSource);
                // The cart count is the last step of the chain, and it is what hides the loader on
                // success.
                getCustomerCartCountItems();
            }
            
            @Override
            public void onFailureResponse(String data) {
                loadingListener.onHideLoading();
                if (isAdded()) {
                    Toast.makeText(requireContext(), data, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    
    /**
     * Second step of the chain. Banners replace the previous ones, and every banner whose product
     * type maps to hard or soft cover is stored in AppSingleton. If two banners share a type, the
     * later one wins.
     */
    private void getBanners() {
        APIResponseAppSettings.getBanners(new GeneralResponseInterface<ArrayList<BannerItemModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<BannerItemModel> data) {
                bannersDataSource.clear();
                bannersDataSource.addAll(data);
                for (BannerItemModel banner : AlbumsFragment.this.bannersDataSource) {
                    AlbumType albumType = AlbumType.fromString(banner.getProductType());
                    if (albumType == AlbumType.HARD_COVER) {
                        AppSingleton.getInstance().setHardCover(banner);
                    } else if (albumType == AlbumType.SOFT_COVER) {
                        AppSingleton.getInstance().setSoftCover(banner);
                    }
                }
                // getProducts is asynchronous, so notifyDataSetChanged shows the new banners
                // before the products arrive.
                getProducts();
                adapter.notifyDataSetChanged();
            }
            
            @Override
            public void onFailureResponse(String data) {
                loadingListener.onHideLoading();
                if (isAdded()) {
                    Toast.makeText(requireContext(), data, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    
    /**
     * Reads the configuration/app_version/android node once from the Realtime Database and
     * compares it with the installed versionName.
     */
    private void validateAppVersion() {
        try {
            String version = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName;
            DispatchGroup dispatchGroup = new DispatchGroup();
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference()
                    .child(getString(R.string.db_ref_configuration));
            dispatchGroup.enter();
            mDatabase.child("app_version").child("android").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        HashMap hashMap = (HashMap) snapshot.getValue();
                        if (hashMap != null) {
                            // Each dotted version is read into three integers, and missing parts
                            // stay 0. For example, "2.3" becomes {2,3,0}. Every part must be
                            // numeric, or parseInt throws.
                            String[] versionDBFirebase = ((String) hashMap.get("number")).split("\\.");
                            int[] newVersion = {0, 0, 0};
                            for (int index = 0; index < versionDBFirebase.length; index++) {
                                newVersion[index] = Integer.parseInt(versionDBFirebase[index]);
                            }
                            
                            String[] currentVersion = version.split("\\.");
                            int[] oldVersion = {0, 0, 0};
                            for (int index = 0; index < currentVersion.length; index++) {
                                oldVersion[index] = Integer.parseInt(currentVersion[index]);
                            }
                            
                            // The node must hold a boolean "required" entry; the unboxing cast
                            // needs a non-null value.
                            boolean required = (boolean) hashMap.get("required");
                            
                            boolean outOfDate = false;
                            // The first part that differs decides the result. If the installed
                            // part is larger, the app is up to date. If it is smaller, the app is
                            // out of date. If all parts are equal, the app is not out of date.
                            // Installed 2.3.0 against 2.4.0 is out of date at the second part,
                            // while 2.5.0 against 2.4.9 stops early as current.
                            for (int index = 0; index < 3; index++) {
                                if (oldVersion[index] > newVersion[index]) {
                                    break;
                                } else if (oldVersion[index] == newVersion[index]) {
                                    continue;
                                }
                                
                                outOfDate = true;
                                break;
                            }
                            
                            // A required update shows the alert without a cancel button on every
                            // check. An optional one shows a cancellable alert, then clears the
                            // flag so it does not show again for this instance.
                            if (outOfDate && required) {
                                showAlertAppVersion(false);
                            } else if (outOfDate && showAlertAppVersion) {
                                showAlertAppVersion(true);
                                showAlertAppVersion = false;
                            }
                            
                        }
                    }
                    
                    dispatchGroup.leave();
                }
                
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Log.d(TAG, error.getMessage());
                    dispatchGroup.leave();
                }
            });
        } catch (PackageManager.NameNotFoundException error) {
            Log.d(TAG, error.getLocalizedMessage());
        }
    }
    
    private void getCustomerCartCountItems() {
        APIResponseCustomer.getCustomerCartCountItems(new GeneralResponseInterface<ShoppingCartCountItemsResponseModel>() {
            @Override
            public void onSuccessResponse(ShoppingCartCountItemsResponseModel data) {
                // Passes the cart count to the host on every success, before any push action is
                // handled.
                cartCounterLitener.onCartCounderDidFinish(data.getCount());
                
                // The push action is replayed on every successful cart count while
                // notificationAction stays non-null, including the refresh in onResume. It is
                // cleared only by the two init handlers below. The lookups need productDataSource,
                // which getProducts fills; the count asked by onResume can answer before it.
                if (notificationAction != null && !productDataSource.isEmpty()) {
                    loadingListener.onHideLoading();
                    FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", firebaseUser.getUid());
                    logEvent("notification_open_" + notificationAction, bundle);
                    // An album action first loads album configurations, which opens the
                    // description dialog afterwards. Magnet, picture and ornament actions open the
                    // dialog directly. An action matching none of these only logs the analytics
                    // event.
                    if (notificationAction.equals(PushActionChoice.CREATE_PHOTOBOOK.getText())) {
                        // Takes the first product whose type matches. get() requires such a
                        // product to be present in productDataSource.
                        ProductModel product = productDataSource.stream().filter(productItem -> productItem.getProductType().equals(ProductType.ALBUM.getText())).collect(Collectors.toList()).stream().findFirst().get();
                        getAlbumConfigurations(product);
                    } else if (notificationAction.equals(PushActionChoice.CREATE_MAGNETS.getText())) {
                        ProductModel product = productDataSource.stream().filter(productItem -> productItem.getProductType().equals(ProductType.MAGNET.getText())).collect(Collectors.toList()).stream().findFirst().get();
                        notificationsListener.onProductDescriptionDialog(product, AlbumsFragment.this);
                    } else if (notificationAction.equals(PushActionChoice.CREATE_PICTURES.getText())) {
                        ProductModel product = productDataSource.stream().filter(productItem -> productItem.getProductType().equals(ProductType.PICTURE.getText())).collect(Collectors.toList()).stream().findFirst().get();
                        notificationsListener.onProductDescriptionDialog(product, AlbumsFragment.this);
                    } else if (notificationAction.equals(PushActionChoice.CREATE_ORNAMENTS.getText())) {
                        ProductModel product = productDataSource.stream().filter(productItem -> productItem.getProductType().equals(ProductType.ORNAMENT.getText())).collect(Collectors.toList()).stream().findFirst().get();
                        notificationsListener.onProductDescriptionDialog(product, AlbumsFragment.this);
                    }
                }
                
                // Runs on every success, so the loader is hidden even when no push action was
                // handled.
                loadingListener.onHideLoading();
            }
            
            @Override
            public void onFailureResponse(String data) {
                loadingListener.onHideLoading();
                if (isAdded()) {
                    Toast.makeText(requireContext(), data, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    
    /**
     * Opens the editor screen for a saved project by type. Albums with more than 60 photos fetch
     * the collection detail first: 61 photos takes that path, while 60 opens directly. Types
     * outside the four cases do nothing.
     */
    private void showProductCollectionDetail(String identifier, ProductType productType, int totalProductPhotos) {
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", firebaseUser.getUid());
        // An email of "-" is logged when the Firebase user has no email.
        bundle.putString("email", firebaseUser.getEmail() != null ? firebaseUser.getEmail() : "-");
        switch (productType) {
            case ALBUM:
                if (totalProductPhotos > 60) {
                    this.getCollectionDetail(identifier);
                } else {
                    // The analytics event is logged only on the direct album path; the
                    // fetched-detail path logs nothing.
                    logEvent("create_book_project", bundle);
                    Bundle albumBundle = new Bundle();
                    albumBundle.putString("collection_id", identifier);
                    // The album id is stored in AlbumDataSingleton and also passed as the
                    // "collection_id" extra, the same way getCollectionDetail does it.
                    AlbumDataSingleton.getInstance().setCollectionIdentifier(identifier);
                    albumConfigurationsLitener.onShowProductDetail(AlbumDetailActivity.class, albumBundle);
                }
                break;
            case MAGNET:
                logEvent("create_iman_project", bundle);
                Bundle magnetBundle = new Bundle();
                magnetBundle.putString("project_magnets_id", identifier);
                // Each product screen reads its own id extra key plus the shared "is_created" flag
                // set through setIsProductCollectionCreated.
                magnetBundle.putBoolean("is_created", isCreated);
                albumConfigurationsLitener.onShowProductDetail(MagnetsActivity.class, magnetBundle);
                break;
            case PICTURE:
                logEvent("create_cuadro_project", bundle);
                Bundle pictureBundle = new Bundle();
                pictureBundle.putString("pictures_project_id", identifier);
                pictureBundle.putBoolean("is_created", isCreated);
                albumConfigurationsLitener.onShowProductDetail(PicturesActivity.class, pictureBundle);
                break;
            case ORNAMENT:
                logEvent("create_esfera_project", bundle);
                Bundle ornamentBundle = new Bundle();
                ornamentBundle.putString("project_ornament_id", identifier);
                ornamentBundle.putBoolean("is_created", isCreated);
                albumConfigurationsLitener.onShowProductDetail(OrnamentsActivity.class, ornamentBundle);
                break;
        }
    }
    
    /**
     * Uses the activity context, so it must be called while the fragment is attached.
     */
    private void logEvent(String eventText, Bundle bundle) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
        firebaseAnalytics.logEvent(eventText, bundle);
    }
    
    /**
     * Passes false for required updates, so the host's alert then offers no cancel button.
     */
    private void showAlertAppVersion(boolean showCancelButton) {
        this.notificationsListener.onShowAppVersionAlert(showCancelButton);
    }
    
    /**
     * Shows the loader while requesting the album's detail, then opens AlbumDetailActivity with
     * the id that the response returns.
     */
    private void getCollectionDetail(String identifier) {
        loadingListener.onShowLoading();
        APIResponseCustomerProducts.getCustomerProductDetailAlbum(new CustomerProductRequestModel(null, identifier, ProductType.ALBUM.getText()), new GeneralResponseInterface<CollectionModel>() {
            @Override
            public void onSuccessResponse(CollectionModel data) {
                loadingListener.onHideLoading();
                
                Bundle bundle = new Bundle();
                bundle.putString("collection_id", data.getId());
                AlbumDataSingleton.getInstance().setCollectionIdentifier(data.getId());
                albumConfigurationsLitener.onShowProductDetail(AlbumDetailActivity.class, bundle);
            }
            
            @Override
            public void onFailureResponse(String data) {
                loadingListener.onHideLoading();
                if (isAdded()) {
                    Toast.makeText(requireContext(), data, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    
    /**
     * Sends a cover update made of one photo at index 0 with the given URL and design id. A
     * success response is ignored, and a failure shows a toast.
     */
    private void updateAlbumCover(String designId, String pictureUrl, String colletionId) {
        PhotoModel photoModel = new PhotoModel();
        photoModel.setIndex(0);
        photoModel.setImageUrl(pictureUrl);
        List<PhotoModel> photos = new ArrayList<>();
        photos.add(photoModel);
        APIResponseCustomerCollections.updateCoverOfAlbumFromUserCollection(new CoverRequestModel<>(null, designId, colletionId, "", photos, null), new GeneralResponseInterface<CoverModel>() {
            @Override
            public void onSuccessResponse(CoverModel data) {
            }
            
            @Override
            public void onFailureResponse(String data) {
                Toast.makeText(requireContext(), data, Toast.LENGTH_LONG).show();
            }
        });
    }
    
    /**
     * Splits the list into consecutive copied chunks of size L, with a shorter last chunk. For
     * example, 7 items with L=3 become chunks of 3, 3 and 1. An empty list gives no chunks. L must
     * be positive.
     */
    static <T> List<List<T>> chopped(List<T> list, final int L) {
        List<List<T>> parts = new ArrayList<>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            parts.add(new ArrayList<>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }
    
    /**
     * Album configurations are stored in AppSingleton before the description dialog opens, so the
     * dialog opens only after a successful response.
     */
    private void getAlbumConfigurations(ProductModel product) {
        loadingListener.onShowLoading();
        APIResponseAlbums.getAlbumConfigurations(new GenericVersionRequestModel(null, 1), new GeneralResponseInterface<ArrayList<AlbumConfigurationModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<AlbumConfigurationModel> data) {
                loadingListener.onHideLoading();
                AppSingleton.getInstance().setAlbumConfigurations(data);
                notificationsListener.onProductDescriptionDialog(product, AlbumsFragment.this);
            }
            
            @Override
            public void onFailureResponse(String data) {
                loadingListener.onHideLoading();
                if (isAdded()) {
                    Toast.makeText(requireActivity(), data, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * Called by the host once a new project exists. Passing 0 photos sends an album down the
     * direct path instead of the detail fetch.
     */
    public void onShowNewProductDetail() {
        if (lastProductCollectionCreatedId != null && lastProductTypeCreated != null) {
            this.showProductCollectionDetail(lastProductCollectionCreatedId, lastProductTypeCreated, 0);
        }
    }
    
    @Override
    public void onItemClickListener(View view, final int position) {
        ProductItemModel albumItemModel = dataSource.get(position);
        // A row that is still migrating shows the sync message instead of opening, and only while
        // an activity is present.
        if (albumItemModel.isMigrating()) {
            if (getActivity() != null) {
                alertsListener.onShowErrorAlert(getString(R.string.sync_message));
            }
        } else {
            ProductType productType = ProductType.fromString(albumItemModel.getProductType());
            // The image count arrives as a string and must parse as an int. It decides the album
            // path in showProductCollectionDetail.
            this.showProductCollectionDetail(albumItemModel.getId(), productType, Integer.parseInt(albumItemModel.getImagesCount()));
        }
    }
    
    /**
     * Shows the banner at this index in a detail dialog. That dialog uses the framework
     * DialogFragment and the activity's framework fragment manager, not the support one.
     */
    @Override
    public void onViewPagerItemButtonPressed(int index) {
        BannerItemModel model = bannersDataSource.get(index);
        Bundle bundle = new Bundle();
        bundle.putParcelable("BANNER", model);
        DialogFragment dialogFragment = ProductDetailDialogFragment.newInstance(bundle);
        dialogFragment.show(requireActivity().getFragmentManager(), dialogFragment.toString());
    }
    
    @Override
    public void onProductItemClickListener(View view, int productPosition) {
        // Album products load their configurations before the dialog, item products go to the
        // host's accessories screen, and every other type opens the description dialog directly.
        if (productDataSource.get(productPosition).getProductType().contentEquals(ProductType.ALBUM.getText())) {
            this.getAlbumConfigurations(productDataSource.get(productPosition));
        } else if (productDataSource.get(productPosition).getProductType().contentEquals(ProductType.ITEM.getText())) {
            showAccessoriesLitener.onShowAccessoriesClickLitener();
        } else {
            notificationsListener.onProductDescriptionDialog(productDataSource.get(productPosition), this);
        }
    }
    
    @Override
    public void onHelpButtonClickListener() {
        startActivity(new Intent(requireContext(), HelpActivity.class));
    }
    
    @Override
    public void onInitClickListener(String productType) {
        // Starting a product clears the pending push action, so later cart counts no longer replay
        // it.
        this.notificationAction = null;
        if (mAuth == null) {
            return;
        }
        if (mAuth.getCurrentUser() == null) {
            return;
        }
        // Anonymous users who already have projects in dataSource must register first. Anonymous
        // users with no projects may continue.
        if (mAuth.getCurrentUser().isAnonymous() && !dataSource.isEmpty()) {
            notificationsListener.onShowRegisterDialog(RegisterOption.CREATE_PRODUCT, this);
        } else {
            // Gift cards and albums each open their own screen, and every other type goes to
            // SelectAlbumActivity for a result with no photos.
            if (productType.equals(ProductType.GIFTCARD.getText())) {
                startActivity(new Intent(requireActivity(), GiftCardsActivity.class));
            } else if (productType.equals(ProductType.ALBUM.getText())) {
                this.albumConfigurationsLitener.onShowAlbumConfigurationsLitener();
            } else {
                Intent intent = new Intent(requireActivity(), SelectAlbumActivity.class);
                intent.putExtra("product_type", productType);
                intent.putExtra("update_product", false);
                intent.putExtra("number_photos", 0);
                startActivityForResult(intent, requestCode);
            }
            
            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
            Bundle bundle = new Bundle();
            bundle.putString("user_id", firebaseUser.getUid());
            bundle.putString("email", firebaseUser.getEmail() != null ? firebaseUser.getEmail() : "-");
            // Begin events are logged only for the four project types; a gift card logs nothing.
            if (productType.contentEquals(ProductType.ALBUM.getText())) {
                logEvent("begin_create_book_project", bundle);
            } else if (productType.contentEquals(ProductType.MAGNET.getText())) {
                logEvent("begin_create_iman_project", bundle);
            } else if (productType.contentEquals(ProductType.PICTURE.getText())) {
                logEvent("begin_create_cuadro_project", bundle);
            } else if (productType.contentEquals(ProductType.ORNAMENT.getText())) {
                logEvent("begin_create_esfera_project", bundle);
            }
        }
    }
    
    @Override
    public void onInitPriceAlbumClickListener(ArrayList<AlbumConfigurationModel> configuration, ProductType productType) {
        // Uses the same push-action reset and sign-in guards as onInitClickListener.
        this.notificationAction = null;
        if (mAuth == null) {
            return;
        }
        if (mAuth.getCurrentUser() == null) {
            return;
        }
        if (mAuth.getCurrentUser().isAnonymous() && !dataSource.isEmpty()) {
            notificationsListener.onShowRegisterDialog(RegisterOption.CREATE_PRODUCT, this);
        } else {
            // Albums and pictures both open CollectionDetailActivity, differing only in the
            // configuration fragment type. Any other type does nothing.
            if (productType.equals(ProductType.ALBUM)) {
                Intent intent = new Intent(requireActivity().getApplicationContext(), CollectionDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("configuration_fragment", FragmentType.PRICE_ALBUM_CONFIGURATION);
                bundle.putParcelableArrayList("collection_configurations", configuration);
                intent.putExtras(bundle);
                startActivityForResult(intent, 777);
            } else if (productType.equals(ProductType.PICTURE)) {
                Intent intent = new Intent(requireActivity().getApplicationContext(), CollectionDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("configuration_fragment", FragmentType.PRICE_PICTURE_CONFIGURATION);
                bundle.putParcelableArrayList("collection_configurations", configuration);
                intent.putExtras(bundle);
                startActivityForResult(intent, 777);
            }
        }
    }
    
    @Override
    public void onRegisterClickListener(View view) {
        startActivity(new Intent(requireActivity(), RegisterActivity.class));
    }
    
    @Override
    public void onLoginDialogClickListener(View view) {
        startActivity(new Intent(requireActivity(), LoginActivity.class));
    }
    
    /**
     * The setters are an alternative to onAttach for hosts that are not MainActivity.
     * alertsListener and loadingListener have no setter and are set only in onAttach.
     */
    public void setNotificationsListener(OnNotificationsListener notificationsListener) {
        this.notificationsListener = notificationsListener;
    }
    
    public void setCartCounterLitener(OnCartCounterLitener cartCounterLitener) {
        this.cartCounterLitener = cartCounterLitener;
    }
    
    public void setShowAccessoriesLitener(OnShowAccessoriesLitener showAccessoriesLitener) {
        this.showAccessoriesLitener = showAccessoriesLitener;
    }
    
    public void setLastProductCollectionCreatedId(String lastProductCollectionCreatedId) {
        this.lastProductCollectionCreatedId = lastProductCollectionCreatedId;
    }
    
    public void setIsProductCollectionCreated(boolean isCreated) {
        this.isCreated = isCreated;
    }
    
    public void setLastProductTypeCreated(ProductType lastProductTypeCreated) {
        this.lastProductTypeCreated = lastProductTypeCreated;
    }
    
    public void setAlbumConfigurationsLitener(OnShowAlbumConfigurationsLitener albumConfigurationsLitener) {
        this.albumConfigurationsLitener = albumConfigurationsLitener;
    }
    
    /**
     * Host callbacks used for dialogs, the survey, saving the push token, the update alert and
     * logout.
     */
    public interface OnNotificationsListener {
        void onShowAppVersionAlert(boolean showCancelButton);
        
        void onStartEnableNotifications();
        
        void onProductDescriptionDialog(ProductModel product, ProductDescriptionDialogFragment.ButtonClickListener buttonClickListener);
        
        void onShowRegisterDialog(RegisterOption registerOption, RegisterAlertDialogFragment.RegisterAlertDialogClickListener registerAlertDialogClickListener);
        
        void onSaveUserToken();
        
        void onStartCustomerSurvey(CustomerModel customerModel);
        
        void onLogOut();
    }
    
    /**
     * Receives the cart count after each successful count request.
     */
    public interface OnCartCounterLitener {
        void onCartCounderDidFinish(int counter);
    }
    
    /**
     * Only the accessories callback is called from this fragment.
     */
    public interface OnShowAccessoriesLitener {
        void onShowAccessoriesClickLitener();
        
        void onShowReferalCodeClickListener();
    }
    
    /**
     * Opens a product screen class with its extras, or starts the album configuration flow.
     */
    public interface OnShowAlbumConfigurationsLitener {
        void onShowProductDetail(Class<?> activity, Bundle bundle);
        
        void onShowAlbumConfigurationsLitener();
    }
}
