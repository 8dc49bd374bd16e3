/*
 * Runs tab navigation in a single fragment container. changeFragment builds the fragment for a
 * FragmentType and either clears the back stack (tabs) or pushes onto it (screens on top).
 * showTabHeader and a back stack listener keep the header and tab bar in step. Fragments reach the
 * activity only through the listener interfaces, whose callbacks update the cart badge, open
 * dialogs, start activities or call changeFragment again. Shared state sits in AppSingleton and in
 * two SharedPreferences files that the token and logout paths read and write.
 */
package com.ixmelio.pixyalbum.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.AlertSurveyType;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.enums.RegisterOption;
import com.ixmelio.pixyalbum.enums.WebViewType;
import com.ixmelio.pixyalbum.fragments.AccessoriesListFragment;
import com.ixmelio.pixyalbum.fragments.AccountFragment;
import com.ixmelio.pixyalbum.fragments.AlbumConfigurationFragment;
import com.ixmelio.pixyalbum.fragments.AlbumsFragment;
import com.ixmelio.pixyalbum.fragments.CollaborativeAlbumsFragment;
import com.ixmelio.pixyalbum.fragments.CollaborativeInfoFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.CustomerSurveyDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.ProductDescriptionDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.ProductListFragment;
import com.ixmelio.pixyalbum.fragments.ShoppingCartDialogFragment;
import com.ixmelio.pixyalbum.fragments.WebViewFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.api.collections.CollectionConfigurationsResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.products.ProductModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerRequestModel;
import com.ixmelio.pixyalbum.models.api.user.SurveyTokenRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseAppSettings;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.singletons.WebViewSingleton;

/**
 * Main screen. Home, catalogue, projects and account take turns in one container behind a tab
 * bar; accessories, the album configuration and web pages open on top of them with Back. It shows
 * the cart badge, the loader and the dialogs its fragments ask for.
 */
public class MainActivity extends BaseActivity implements LoadingListener,
        AlbumsFragment.OnNotificationsListener, AlbumsFragment.OnCartCounterLitener,
        AlbumsFragment.OnShowAccessoriesLitener, AlbumsFragment.OnShowAlbumConfigurationsLitener,
        ProductListFragment.OnShowAlbumConfigurationsLitener,
        CollaborativeAlbumsFragment.OnCartCounterLitener, CollaborativeAlbumsFragment.OnShowAlbumConfigurationsLitener,
        AccountFragment.AccountListener, AlbumConfigurationFragment.OnAlbumConfigurationListener,
        AccessoriesListFragment.OnCartCounterLitener, ShoppingCartDialogFragment.OnShoppingCartListener {

    /** Tabs in bar order; the "index" extra of a push selects one (1 is the catalogue). */
    private static final FragmentType[] TABS = {FragmentType.ALBUMS, FragmentType.CREATE_PRODUCT,
            FragmentType.COLLABORATIVE_ALBUMS, FragmentType.ACCOUNT};
    /** Result code SelectAlbumActivity and CollectionDetailActivity answer with a created product. */
    private static final int PRODUCT_CREATED_RESULT = 777;

    private ConstraintLayout loadingConstraintLayout;
    private ImageView logoImageView;
    private TextView progressDialogTextView;
    /**
     * Hidden by onHideMenu and shown again by showTabHeader.
     */
    private View cartButton;
    private TextView cartCountTextView;
    /**
     * Hidden while a pushed screen is shown; shown again when a tab is chosen or the back stack
     * empties.
     */
    private View tabBarLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        this.logoImageView = findViewById(R.id.pd_iv_logo);
        this.progressDialogTextView = findViewById(R.id.progressDialogTextView);
        this.cartButton = findViewById(R.id.cartButton);
        this.cartCountTextView = findViewById(R.id.cartCountTextView);
        this.tabBarLinearLayout = findViewById(R.id.tabBarLinearLayout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Opens a new, non-cancelable cart dialog on each tap.
        this.cartButton.setOnClickListener(view -> showCart());
        findViewById(R.id.toolbar_button_back).setOnClickListener(view -> onBackPressed());
        // Tabs pass false, so a tap drops any pushed screens and builds a fresh tab fragment, even
        // for the tab already shown.
        findViewById(R.id.homeTabButton).setOnClickListener(view -> changeFragment(TABS[0], false));
        findViewById(R.id.productsTabButton).setOnClickListener(view -> changeFragment(TABS[1], false));
        findViewById(R.id.projectsTabButton).setOnClickListener(view -> changeFragment(TABS[2], false));
        findViewById(R.id.accountTabButton).setOnClickListener(view -> changeFragment(TABS[3], false));

        // Back from a screen opened on top of a tab puts the tab's own header back.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // The count reaches 0 when Back pops the last pushed screen and also during a tab
            // change, which then calls showTabHeader a second time itself.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                showTabHeader();
            }
        });

        // Fetched on every onCreate, recreation included; a failed request leaves whatever
        // AppSingleton already holds.
        getCollectionConfigurations();

        // After recreation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            int index = getIntent().getIntExtra("index", 0);
            // Out-of-range indexes fall back to home: index 2 opens the projects tab, while -1 or
            // 7 open ALBUMS.
            changeFragment(TABS[index >= 0 && index < TABS.length ? index : 0], false);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The layout starts with the tab bar visible, so after recreation with a restored
            // pushed screen it has to be hidden again.
            this.tabBarLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "Seguir comprando" on a product screen asks to come back to the home tab.
        if (AppSingleton.getInstance().isGoToHome()) {
            // The flag is cleared before switching, so the jump to home happens once per request.
            AppSingleton.getInstance().setGoToHome(false);
            changeFragment(FragmentType.ALBUMS, false);
        }
    }

    /**
     * Tabs replace the container without a back stack entry and drop whatever was opened on top;
     * the other screens go on the back stack so Back returns to the tab.
     */
    private void changeFragment(FragmentType type, boolean addToBackStack) {
        Fragment fragment;
        // ALBUMS has no case of its own: it and any unlisted type build the home fragment.
        switch (type) {
            case CREATE_PRODUCT:
                fragment = ProductListFragment.newInstance();
                break;
            case COLLABORATIVE_ALBUMS:
                fragment = CollaborativeAlbumsFragment.newInstance();
                break;
            case ACCOUNT:
                fragment = AccountFragment.newInstance();
                break;
            case SHOW_ACCESSORIES:
                fragment = AccessoriesListFragment.newInstance();
                break;
            case ALBUM_CONFIGURATION:
                fragment = AlbumConfigurationFragment.newInstance(new Bundle());
                break;
            case COLLABORATIVE_INFO:
                fragment = CollaborativeInfoFragment.newInstance();
                break;
            case WEB_VIEW:
                fragment = WebViewFragment.newInstance(null);
                break;
            default:
                // A push action is replayed once by the home it is handed to.
                Bundle bundle = new Bundle();
                bundle.putString("notification_action", getIntent().getStringExtra("notification_action"));
                // Removing the extra from the activity's intent means only the first home built
                // after a push receives the action; later homes get null.
                getIntent().removeExtra("notification_action");
                fragment = AlbumsFragment.newInstance(bundle);
                break;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!addToBackStack) {
            // Pops every entry synchronously before the replace, so a new tab never sits under
            // leftover pushed screens.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            showTabHeader();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        // The tag is the type's name; onActivityResult finds the home by it.
        transaction.replace(R.id.fragmentContainer, fragment, type.name());
        if (addToBackStack) {
            // Only the tab bar is hidden here; the rest of the header is left to the pushed
            // screen.
            this.tabBarLinearLayout.setVisibility(View.GONE);
            transaction.addToBackStack(type.name()).commit();
        } else {
            // Done at once, so a result that arrives now finds the home attached.
            transaction.commitNow();
        }
    }

    /** The header a tab starts from: logo, cart and tab bar; the screens on top change it. */
    private void showTabHeader() {
        // The back button, configuration title and help button belong to pushed screens, so a tab
        // hides them.
        findViewById(R.id.toolbar_button_back).setVisibility(View.GONE);
        findViewById(R.id.configurationTextView).setVisibility(View.GONE);
        findViewById(R.id.helpButton).setVisibility(View.GONE);
        findViewById(R.id.headerImageView).setVisibility(View.VISIBLE);
        this.cartButton.setVisibility(View.VISIBLE);
        this.tabBarLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A product created from a fragment of this screen comes back with result code 777, whatever
     * request code the fragment used; the home opens the new product's screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, or a 777 without data, is ignored here.
        if (resultCode == PRODUCT_CREATED_RESULT && data != null) {
            // The description dialog is closed first so it does not cover the product screen.
            dismissProductDescriptionDialog();
            // Because tabs commit with commitNow, the home is attached when this returns, and
            // findFragmentByTag on the next line finds it.
            changeFragment(FragmentType.ALBUMS, false);
            AlbumsFragment albumsFragment = (AlbumsFragment) getSupportFragmentManager().findFragmentByTag(FragmentType.ALBUMS.name());
            albumsFragment.setLastProductCollectionCreatedId(data.getStringExtra("created_album"));
            // A missing "is_created" extra reads as false.
            albumsFragment.setIsProductCollectionCreated(data.getBooleanExtra("is_created", false));
            albumsFragment.setLastProductTypeCreated(ProductType.fromString(data.getStringExtra("product_type")));
            albumsFragment.onShowNewProductDetail();
        }
    }

    private void getCollectionConfigurations() {
        // The response is stored in AppSingleton on success; a failure is ignored.
        APIResponseAppSettings.getCollectionConfigurations(new GeneralResponseInterface<CollectionConfigurationsResponseModel>() {
            @Override
            public void onSuccessResponse(CollectionConfigurationsResponseModel result) {
                AppSingleton.getInstance().setCollectionConfigurations(result);
            }

            @Override
            public void onFailureResponse(String error) {
            }
        });
    }

    private void showCart() {
        // The tag passed to show comes from a fragment that has not been added yet.
        ShoppingCartDialogFragment shoppingCartDialogFragment = new ShoppingCartDialogFragment();
        shoppingCartDialogFragment.setShoppingCartListener(this);
        shoppingCartDialogFragment.setCancelable(false);
        shoppingCartDialogFragment.show(getSupportFragmentManager(), shoppingCartDialogFragment.getTag());
    }

    private void showCartCount(int counter) {
        // Same badge rule as elsewhere: 5 shows "5", while 0 or less hides the badge but still
        // sets its text.
        this.cartCountTextView.setText(String.valueOf(counter));
        this.cartCountTextView.setVisibility(counter > 0 ? View.VISIBLE : View.GONE);
    }

    // Cart counters: AlbumsFragment and CollaborativeAlbumsFragment spell it "Counder".

    @Override
    public void onCartCounderDidFinish(int counter) {
        showCartCount(counter);
    }

    @Override
    public void onCartCounterDidFinish(int counter) {
        showCartCount(counter);
    }

    @Override
    public void onShoppingCartNextButtonClick(CustomerCartResponseModel<AlbumConfigurationModel> customerCartModel) {
        // The cart goes through AppSingleton rather than the intent; "is_cart" tells
        // CheckoutActivity it is checking out the cart.
        AppSingleton.getInstance().setCustomerCart(customerCartModel);
        Intent intent = new Intent(this, CheckoutActivity.class);
        intent.putExtra("is_cart", true);
        startActivity(intent);
    }

    // Dialogs the fragments ask for.

    @Override
    public void onProductDescriptionDialog(ProductModel product, ProductDescriptionDialogFragment.ButtonClickListener buttonClickListener) {
        showProductDescriptionDialog(product, buttonClickListener);
    }

    @Override
    public void onShowRegisterDialog(RegisterOption registerOption, RegisterAlertDialogFragment.RegisterAlertDialogClickListener registerAlertDialogClickListener) {
        showRegisterAlertDialog(registerOption, registerAlertDialogClickListener);
    }

    @Override
    public void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener alertDialogClickListener) {
        showAlertDialog(alertDialogModel, alertDialogClickListener);
    }

    /** The update button opens the app's store listing. */
    @Override
    public void onShowAppVersionAlert(boolean showCancelButton) {
        // The listing URL is built from the running app's package name; whether Cancel is offered
        // depends on showCancelButton.
        showUpdateAppDialog(showCancelButton, view -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))));
    }

    @Override
    public void onStartEnableNotifications() {
        startActivity(new Intent(this, NotificationsActivity.class));
    }

    /**
     * Sends the push token again when FcmTokenService could not (sp_key_syncAPNSToken is true),
     * and clears the flag once the backend has it.
     */
    @Override
    public void onSaveUserToken() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sp_apns), Context.MODE_PRIVATE);
        // A missing flag reads as false, so nothing is sent unless something has set it to true.
        if (!sharedPreferences.getBoolean(getString(R.string.sp_key_syncAPNSToken), false)) {
            return;
        }
        // The token is fetched asynchronously; only the token and the platform "android" are
        // filled in the request, and every other field is null.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token ->
                APIResponseCustomer.updateCustomer(new CustomerRequestModel(null, null, null, null, token, null, "android", null),
                        new GeneralResponseInterface<CustomerModel>() {
                            @Override
                            public void onSuccessResponse(CustomerModel result) {
                                // The flag is cleared only on success; after a failure it stays
                                // true, so the next call tries again.
                                sharedPreferences.edit().putBoolean(getString(R.string.sp_key_syncAPNSToken), false).apply();
                            }

                            @Override
                            public void onFailureResponse(String error) {
                            }
                        }));
    }

    /** The survey's answer or refusal is reported to the backend under the customer's survey token. */
    @Override
    public void onStartCustomerSurvey(CustomerModel customerModel) {
        // customerModel is captured by both handlers, and its survey token identifies which survey
        // is being answered.
        showCustomerSurveyDialog(AlertSurveyType.main, new CustomerSurveyDialogFragment.SurveyDialogClickListener() {
            @Override
            public void onAnswerSurveyClickListener() {
                updateSurveyToken(customerModel.getSurveyToken(), "answered");
            }

            @Override
            public void onDeclineSurveyClickListener() {
                updateSurveyToken(customerModel.getSurveyToken(), "declined");
            }
        });
    }

    private void updateSurveyToken(String surveyToken, String status) {
        // The status is one of the literals "answered" or "declined", and the first request field
        // is left null.
        APIResponseCustomer.updateSurveyToken(new SurveyTokenRequestModel(null, surveyToken, status), new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel result) {
            }

            @Override
            public void onFailureResponse(String error) {
                // Only a failure is shown to the user; success is silent.
                onShowErrorAlert(error);
            }
        });
    }

    /**
     * Forced logout, as AccountFragment logs out: the backend forgets the device token, then,
     * whatever it answers, the sign-outs, the preferences and the way back to RegisterActivity.
     */
    @Override
    public void onLogOut() {
        // An empty token string is sent to clear the device's token; both outcomes lead to
        // finishLogOut, so logout never waits on the backend.
        APIResponseCustomer.updateCustomer(new CustomerRequestModel(null, null, null, null, "", null, null, null),
                new GeneralResponseInterface<CustomerModel>() {
                    @Override
                    public void onSuccessResponse(CustomerModel result) {
                        finishLogOut();
                    }

                    @Override
                    public void onFailureResponse(String error) {
                        finishLogOut();
                    }
                });
    }

    private void finishLogOut() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        // Google and Firebase sign-outs are started without waiting for their results.
        GoogleSignIn.getClient(this, gso).signOut();
        FirebaseAuth.getInstance().signOut();

        // Setting the flag to true makes the next onSaveUserToken send the token again after a new
        // login.
        getSharedPreferences(getString(R.string.sp_apns), Context.MODE_PRIVATE).edit()
                .putBoolean(getString(R.string.sp_key_syncAPNSToken), true).apply();
        // The Crashlytics user flag is cleared, and the four stored Google Photos and Instagram
        // keys are removed.
        getSharedPreferences(getString(R.string.sp_utils), Context.MODE_PRIVATE).edit()
                .putBoolean(getString(R.string.sp_key_crashlytics_user), false)
                .remove(getString(R.string.googlePhotoKey))
                .remove(getString(R.string.googlePhotoUsernameKey))
                .remove(getString(R.string.instagramKey))
                .remove(getString(R.string.instagramUsernameKey))
                .apply();

        Intent registerIntent = new Intent(this, RegisterActivity.class);
        // NEW_TASK with CLEAR_TASK finishes this task, so Back cannot return to MainActivity after
        // logout.
        registerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(registerIntent);
    }

    // Navigation the fragments ask for.

    @Override
    public void onShowProductDetail(Class<?> activity, Bundle bundle) {
        // The fragment chooses both the target activity and its extras.
        startActivity(new Intent(this, activity).putExtras(bundle));
    }

    /** The product description dialog that started the album is closed, or it would cover the configuration. */
    @Override
    public void onShowAlbumConfigurationsLitener() {
        // Also reached from ProductListFragment and CollaborativeAlbumsFragment, not only from the
        // home tab.
        dismissProductDescriptionDialog();
        changeFragment(FragmentType.ALBUM_CONFIGURATION, true);
    }

    @Override
    public void onCreateProduct() {
        // A tab change, so pushed screens are dropped and the catalogue is rebuilt.
        changeFragment(FragmentType.CREATE_PRODUCT, false);
    }

    @Override
    public void onShowAccessoriesClickLitener() {
        changeFragment(FragmentType.SHOW_ACCESSORIES, true);
    }

    @Override
    public void onShowReferalCodeClickListener() {
        startActivity(new Intent(this, ReferralActivity.class));
    }

    /** The album configuration hides the cart while it is shown. */
    @Override
    public void onHideMenu() {
        // showTabHeader brings the button back but not the badge; the badge returns at the next
        // counter callback with a positive count.
        this.cartButton.setVisibility(View.GONE);
        this.cartCountTextView.setVisibility(View.GONE);
    }

    /** A new album has no collaborators yet, so both entries explain how collaboration works. */
    @Override
    public void onShowCollaboratorList(View view) {
        changeFragment(FragmentType.COLLABORATIVE_INFO, true);
    }

    @Override
    public void onCollaborativeInfoClickListener() {
        changeFragment(FragmentType.COLLABORATIVE_INFO, true);
    }

    @Override
    public void onTermsClick() {
        // The page type is set in WebViewSingleton before the push, because the fragment is
        // created with null arguments.
        WebViewSingleton.getInstance().setWebViewType(WebViewType.TERMS_AND_CONDITIONS);
        changeFragment(FragmentType.WEB_VIEW, true);
    }

    @Override
    public void onPrivacyClick() {
        WebViewSingleton.getInstance().setWebViewType(WebViewType.NOTICE_OF_PRIVACY);
        changeFragment(FragmentType.WEB_VIEW, true);
    }

    // Loader.

    @Override
    public void onShowLoading() {
        this.loadingConstraintLayout.setVisibility(View.VISIBLE);
        // The GIF request is made again on each show and is tied to the application context.
        Glide.with(getApplicationContext()).asGif().load(R.drawable.loading).into(this.logoImageView);
    }

    @Override
    public void onUpdateDescription(String description) {
        // The text persists across hides until it is updated again.
        this.progressDialogTextView.setText(description);
    }

    @Override
    public void onHideLoading() {
        // Hiding changes only the visibility; the GIF request is left alone.
        this.loadingConstraintLayout.setVisibility(View.GONE);
    }
}
