/*
 * Runs the checkout flow in one container by swapping screens. The cart arrives through
 * AppSingleton, the first screen is picked from its contents, and each screen's callback chooses
 * the next one through changeFragment, which pushes the previous FragmentType onto the back stack
 * when asked. The cart, the placed order, the current screen type and two update flags are saved
 * in instance state, and onAttachFragment hands them back to screens the system recreates. When
 * the overview sends the user to change the address or payment, those flags make the completion
 * callback pop back to the overview and refresh it instead of moving forward. A share path loads
 * product images off the main thread, composes them into a mockup, fetches the wallet for the
 * referral code and offers image and text through a chooser, with a full-screen loading overlay
 * shown meanwhile.
 */
package com.ixmelio.pixyalbum.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.enums.PictureType;
import com.ixmelio.pixyalbum.fragments.AccessoriesListFragment;
import com.ixmelio.pixyalbum.fragments.CheckoutDeliveryFragment;
import com.ixmelio.pixyalbum.fragments.CheckoutOverviewFragment;
import com.ixmelio.pixyalbum.fragments.CheckoutPaymentMethodFragment;
import com.ixmelio.pixyalbum.fragments.CheckoutSelectAlbumsFragment;
import com.ixmelio.pixyalbum.fragments.CheckoutShippingAddressFragment;
import com.ixmelio.pixyalbum.fragments.CreateAddressFragment;
import com.ixmelio.pixyalbum.fragments.CreateWalletFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.OrderSuccessFragment;
import com.ixmelio.pixyalbum.fragments.ReferralCodeFragment;
import com.ixmelio.pixyalbum.fragments.ShoppingCartDialogFragment;
import com.ixmelio.pixyalbum.fragments.TransactionFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AddressModel;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.WalletModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.DeliveryResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.PlaceOrderSuccessResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Configure checkout process, shipping address -> payment -> overview -> Order Success
 */
public class CheckoutActivity extends BaseActivity implements
        CheckoutShippingAddressFragment.OnCheckoutShippingAddressListener,
        CheckoutPaymentMethodFragment.OnCheckoutPaymentMethodCompleteListener,
        CheckoutOverviewFragment.OnCheckoutOverviewListener,
        ShoppingCartDialogFragment.OnShoppingCartListener,
        CreateWalletFragment.OnCreateWalletListener,
        ReferralCodeFragment.BalanceClickListener,
        AccessoriesListFragment.OnAccessoriesListFragmentListener,
        CheckoutDeliveryFragment.OnCheckoutDeliveryListener,
        LoadingListener, CheckoutSelectAlbumsFragment.OnCheckoutSelectAlbumListener,
        OrderSuccessFragment.ShareOrderListener {

    /**
     * Key used both for the intent's boolean extra that says a cart is waiting in AppSingleton and
     * for the cart parcelable in saved state.
     */
    public static final String IS_CART = "is_cart";
    private CustomerCartResponseModel<AlbumConfigurationModel> customerCart;
    private Fragment fragment;
    /**
     * Type of the screen last passed to changeFragment; it names the back stack entry when the
     * next screen is pushed, and onKeyDown reads it.
     */
    private FragmentType currentFragment;
    /**
     * Result of a placed order, handed to OrderSuccessFragment when it is created or restored.
     */
    private PlaceOrderSuccessResponseModel placeOrderSuccess;
    /**
     * Address the create-address screen opens with; when null the screen is created with null
     * arguments.
     */
    private AddressModel addressModel;
    private boolean accessories = false;
    /**
     * Set by onShowAddresses and onShowPaymentMethods so the matching completion callback pops
     * back to the overview instead of advancing; cleared once the overview has been refreshed.
     */
    private boolean updateAddress = false;
    private boolean updatePayment = false;

    private ConstraintLayout loadingConstraintLayout;
    private ImageView logoImageView;
    private TextView progressDialogTextView;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Prefix of the image file names made by createImageFile.
     */
    private static final String CAMERA_PHOTO = "pixyalbum_camera_photo";

    private Intent shareIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read back before super.onCreate restores the screens, which onAttachFragment hands them to.
        if (savedInstanceState != null) {
            customerCart = savedInstanceState.getParcelable(IS_CART);
            placeOrderSuccess = (PlaceOrderSuccessResponseModel) savedInstanceState.getSerializable("place_order_success");
            currentFragment = (FragmentType) savedInstanceState.getSerializable("current_fragment_type");
            updateAddress = savedInstanceState.getBoolean("update_address");
            updatePayment = savedInstanceState.getBoolean("update_payment");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        loadingConstraintLayout = findViewById(R.id.loadingConstraintLayout);
        logoImageView = findViewById(R.id.pd_iv_logo);
        progressDialogTextView = findViewById(R.id.progressDialogTextView);


        //INITIALIZE FIREBASE
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        EmojiCompat.init(new BundledEmojiCompatConfig(this));

        Bundle  extras = getIntent().getExtras();


        // finish does not return from onCreate, so the toolbar and screen setup below still run
        // when the activity is about to close.
        if (extras != null) {

            // The cart is handed over through AppSingleton and cleared right away, so it is used
            // only once; a recreated activity has it from its saved state, and without either the
            // activity finishes.
            if (extras.getBoolean(IS_CART)) {
                CustomerCartResponseModel cartModel = AppSingleton.getInstance().getCustomerCart();
                if (cartModel != null) {
                    customerCart = cartModel;
                    AppSingleton.getInstance().setCustomerCart(null);
                } else if (customerCart == null) {
                    finish();
                }
            }
        } else {
            finish();
        }

        //Configure toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Back and close buttons navigate back.
        ImageButton back = findViewById(R.id.toolbar_button_back);
        back.setOnClickListener(view -> {
            onBackPressed();
        });
        ImageButton close = findViewById(R.id.toolbar_button_close);
        close.setOnClickListener(view -> {
            onBackPressed();
        });

        // On recreation the shown screen saved in onSaveInstanceState is looked up under the
        // fragment_key string; if found it is put back in the container.
        if (savedInstanceState != null) {
            //Restore the saved current Fragment
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, getString(R.string.fragment_key));
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.fragmentContainer, fragment).commit();
            } else {
                //Clear the back stack and pick the first fragment from the cart contents
                FragmentManager fm = getSupportFragmentManager();
                // The count is read once and each popBackStack only queues an asynchronous pop, so
                // one call per entry empties the stack when the manager runs them.
                int backStackEntryCount = fm.getBackStackEntryCount();

                for (int i = 0; i < backStackEntryCount; i++) {
                    fm.popBackStack();
                }

                if (customerCart != null) {
                    // Example: a cart with albums, no items and a default address whose country
                    // code is MEX starts at the accessories list; the same cart with one item, or
                    // another country code, starts at the shipping address. Without a cart the
                    // user first selects albums.
                    if(customerCart.getCustomerInfo().getDefaultAddress().getCountry().getCode().equals("MEX") && customerCart.getCart().getItems().size() < 1 && customerCart.getCart().getAlbums().size() > 0){
                        changeFragment(FragmentType.SHOW_ACCESSORIES, false);
                    }else{
                        changeFragment(FragmentType.CHECKOUT_SHIPPING_ADDRESS, false);
                    }
                } else {
                    changeFragment(FragmentType.CHECKOUT_SELECTED_ALBUMS, false);
                }
            }
        } else {
            //Pick the first fragment from the cart contents
            if (customerCart != null) {
                if(customerCart.getCustomerInfo().getDefaultAddress().getCountry().getCode().equals("MEX") && customerCart.getCart().getItems().size() < 1 && customerCart.getCart().getAlbums().size() > 0){
                    changeFragment(FragmentType.SHOW_ACCESSORIES, false);
                }else{
                    changeFragment(FragmentType.CHECKOUT_SHIPPING_ADDRESS, false);
                }
            } else {
                changeFragment(FragmentType.CHECKOUT_SELECTED_ALBUMS, false);
            }
        }
    }

    /**
     * Saves what onCreate reads back on recreation: the cart, the shown screen and the state of the
     * flow that its callbacks read.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(IS_CART, customerCart);
        outState.putSerializable("place_order_success", placeOrderSuccess);
        outState.putSerializable("current_fragment_type", currentFragment);
        outState.putBoolean("update_address", updateAddress);
        outState.putBoolean("update_payment", updatePayment);
        saveShownScreen(outState);
    }

    /**
     * Screens restored after a recreation get back the cart, the order and the listeners that only
     * changeFragment gives them; they take the other listeners from this activity in onAttach.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof CheckoutShippingAddressFragment) {
            ((CheckoutShippingAddressFragment) fragment).setCustomerCart(customerCart);
        } else if (fragment instanceof CheckoutPaymentMethodFragment) {
            ((CheckoutPaymentMethodFragment) fragment).setCustomerCart(customerCart);
        } else if (fragment instanceof CheckoutOverviewFragment) {
            ((CheckoutOverviewFragment) fragment).setCustomerCart(customerCart);
        } else if (fragment instanceof AccessoriesListFragment) {
            ((AccessoriesListFragment) fragment).setCustomerCart(customerCart);
        } else if (fragment instanceof OrderSuccessFragment) {
            ((OrderSuccessFragment) fragment).setPlaceOrderSuccess(placeOrderSuccess);
        } else if (fragment instanceof CreateWalletFragment) {
            ((CreateWalletFragment) fragment).setOnCreateWalletListener(this);
        } else if (fragment instanceof ReferralCodeFragment) {
            ((ReferralCodeFragment) fragment).setBalanceClickListener(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The order success screen is shown without a back stack entry while earlier checkout
            // entries remain, so back finishes the activity rather than popping into those
            // screens.
            if (currentFragment.equals(FragmentType.ORDER_SUCCES)) {
                finish();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the screen for fragmentType, wires the listener and cart that screen needs, and
     * replaces the container with it, tagged with the screen's class name; the callbacks below
     * recognise the overview by that tag.
     */
    private void changeFragment(FragmentType fragmentType, boolean shouldAddtoBackStack) {
        String backStackName = null;
        switch (fragmentType) {
            case CHECKOUT_SELECTED_ALBUMS:
                CheckoutSelectAlbumsFragment checkoutSelectAlbumsFragment = CheckoutSelectAlbumsFragment.newInstance();
                checkoutSelectAlbumsFragment.setCheckoutSelectAlbumListener(this);
                // The select-albums screen gets the intent extras as arguments; without extras the
                // activity finishes.
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    checkoutSelectAlbumsFragment.setArguments(bundle);
                } else {
                    finish();
                }
                fragment = checkoutSelectAlbumsFragment;
                backStackName = CheckoutSelectAlbumsFragment.class.getName();
                break;
            case CHECKOUT_SHIPPING_ADDRESS:
                CheckoutShippingAddressFragment checkoutShippingAddressFragment = CheckoutShippingAddressFragment.newInstance();
                checkoutShippingAddressFragment.setCheckoutShippingAddressListener(this);
                checkoutShippingAddressFragment.setCustomerCart(customerCart);

                fragment = checkoutShippingAddressFragment;
                backStackName = CheckoutShippingAddressFragment.class.getName();
                break;
            case CREATE_ADDRESS:
                Bundle addressBundle = null;
                if (addressModel != null) {
                    addressBundle = new Bundle();
                    addressBundle.putParcelable("address_model", addressModel);
                    fragment = CreateAddressFragment.newInstance(addressBundle);
                } else {
                    fragment = CreateAddressFragment.newInstance(null);
                }
                backStackName = CreateAddressFragment.class.getName();
                break;
            case CHECKOUT_PAYMENT_METHOD:
                CheckoutPaymentMethodFragment checkoutPaymentMethodFragment = CheckoutPaymentMethodFragment.newInstance();
                checkoutPaymentMethodFragment.setPaymentMethodCompleteListener(this);
                checkoutPaymentMethodFragment.setCustomerCart(customerCart);
                fragment = checkoutPaymentMethodFragment;
                backStackName = CheckoutPaymentMethodFragment.class.getName();
                break;
            case CREATE_CARD:
                CreateWalletFragment createWalletFragment = CreateWalletFragment.newInstance();
                createWalletFragment.setOnCreateWalletListener(this);
                fragment = createWalletFragment;
                backStackName = CreateWalletFragment.class.getName();

                break;
            case CHECKOUT_OVERVIEW:
                CheckoutOverviewFragment checkoutOverviewFragment = CheckoutOverviewFragment.newInstance();
                checkoutOverviewFragment.setCheckoutOverviewListener(this);
                checkoutOverviewFragment.setCustomerCart(customerCart);
                fragment = checkoutOverviewFragment;
                backStackName = CheckoutOverviewFragment.class.getName();

                break;
            case ORDER_SUCCES:
                OrderSuccessFragment orderSuccessFragment = OrderSuccessFragment.newInstance();
                orderSuccessFragment.setPlaceOrderSuccess(placeOrderSuccess);
                orderSuccessFragment.setShareOrderListener(this);
                fragment = orderSuccessFragment;
                backStackName = OrderSuccessFragment.class.getName();
                break;
            case REFERRAL_CODE:

                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent("overview_to_referral", null);
                }

                ReferralCodeFragment referralCodeFragment = ReferralCodeFragment.newInstance();
                referralCodeFragment.setBalanceClickListener(this);
                fragment = referralCodeFragment;
                backStackName = ReferralCodeFragment.class.getName();
                break;

            case SHOW_ACCESSORIES:

                AccessoriesListFragment accessoriesListFragment = AccessoriesListFragment.newInstance();
                accessoriesListFragment.setCustomerCart(customerCart);
                fragment = accessoriesListFragment;
                backStackName = AccessoriesListFragment.class.getName();

                break;

            case TRANSACTIONS:
                TransactionFragment transactionFragment = TransactionFragment.newInstance();
                fragment = transactionFragment;
                backStackName = TransactionFragment.class.getName();
                break;
            case CHECKOUT_DELIVERY:
                CheckoutDeliveryFragment checkoutDeliveryFragment = CheckoutDeliveryFragment.newInstance();
                checkoutDeliveryFragment.setCheckoutDeliveryListener(this);
                fragment = checkoutDeliveryFragment;
                backStackName = CheckoutDeliveryFragment.class.getName();
                break;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

        // The entry is named after the outgoing screen, so this must run before currentFragment is
        // overwritten: going from CHECKOUT_OVERVIEW to CHECKOUT_DELIVERY pushes an entry named
        // CHECKOUT_OVERVIEW. onCreate passes false, so the first screen never reads a null
        // currentFragment here.
        if (shouldAddtoBackStack) {
            fragmentTransaction.addToBackStack(currentFragment.name());
        }
        currentFragment = fragmentType;
        fragmentTransaction.replace(R.id.fragmentContainer, fragment, backStackName).commit();
    }

    /**
     * Returns true when fragmentType differs from the current screen type and false when they are
     * equal.
     */
    private Boolean validateCurrentFragment(FragmentType fragmentType) {
        if (fragmentType != currentFragment) {
            return true;
        }
        return false;
    }

    /**
     * Shows the cart in a dialog that cannot be dismissed by tapping outside; its next button
     * leads to onShoppingCartNextButtonClick.
     */
    private void showCart() {
        ShoppingCartDialogFragment shoppingCartDialogFragment = new ShoppingCartDialogFragment();
        shoppingCartDialogFragment.setShoppingCartListener(this);
        shoppingCartDialogFragment.setCustomerCartModel(customerCart);
        shoppingCartDialogFragment.setCancelable(false);
        shoppingCartDialogFragment.show(getSupportFragmentManager(), shoppingCartDialogFragment.getTag());
    }

    @Override
    public void onCheckoutShippingAddressSelected(CustomerCartResponseModel<AlbumConfigurationModel> customerCart) {
        this.customerCart = customerCart;

        // updateAddress is true only when the overview opened this screen; the pop then returns to
        // the overview, which gets the new cart and reloads its delivery options.
        if(updateAddress){
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStackImmediate();
            // After the immediate pop the last fragment in the manager is the restored screen; its
            // tag, set in changeFragment, tells whether it is the overview before the cast.
            if (fm.getFragments().get(fm.getFragments().size() - 1).getTag().contentEquals(CheckoutOverviewFragment.class.getName())) {

                CheckoutOverviewFragment fragment = (CheckoutOverviewFragment) getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
                if (fragment instanceof CheckoutOverviewFragment) {
                    fragment.setCustomerCart(this.customerCart);
                    fragment.getDeliveryList();
                    updateAddress = false;
                }
            }

        }else{
            // Normal flow: the shipping address screen is pushed and payment methods are shown
            // next.
            changeFragment(FragmentType.CHECKOUT_PAYMENT_METHOD, true);
        }

    }

    @Override
    public void onCreateNewShippingAddressButtonPress(AddressModel addressBook) {
        this.addressModel = addressBook;
        changeFragment(FragmentType.CREATE_ADDRESS, true);
    }

    @Override
    public void onCheckoutPaymentMethodComplete(CustomerCartResponseModel customerCart) {
        this.customerCart = customerCart;

        // Same return-to-overview path as for addresses, but the overview only redraws with
        // configureView instead of reloading deliveries.
        if(updatePayment){
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStackImmediate();
            if (fm.getFragments().get(fm.getFragments().size() - 1).getTag().contentEquals(CheckoutOverviewFragment.class.getName())) {

                CheckoutOverviewFragment fragment = (CheckoutOverviewFragment) getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
                if (fragment instanceof CheckoutOverviewFragment) {
                    fragment.setCustomerCart(this.customerCart);
                    fragment.configureView();
                    updatePayment = false;
                }
            }

        }else{
            // Normal flow: payment methods are pushed and the overview is shown.
            changeFragment(FragmentType.CHECKOUT_OVERVIEW, true);
        }

    }

    @Override
    public void onAddNewCheckoutPaymentMethod() {
        changeFragment(FragmentType.CREATE_CARD, true);
    }

    @Override
    public void onCheckoutOverviewPlaceOrder(PlaceOrderSuccessResponseModel placeOrderSuccessResponseModel) {
        // The loading overlay stays up about one more second while the success screen replaces the
        // overview without a back stack entry.
        delayHideLoading();
        this.placeOrderSuccess = placeOrderSuccessResponseModel;
        changeFragment(FragmentType.ORDER_SUCCES, false);
    }

    @Override
    public void onShowDeliveryList() {
        changeFragment(FragmentType.CHECKOUT_DELIVERY, true);
    }

    @Override
    public void onShowAddresses() {
        // The flag is set before the screen opens because the selection callback reads it on
        // completion.
        updateAddress = true;
        changeFragment(FragmentType.CHECKOUT_SHIPPING_ADDRESS, true);
    }

    @Override
    public void onShowPaymentMethods() {
        updatePayment = true;
        changeFragment(FragmentType.CHECKOUT_PAYMENT_METHOD, true);
    }

    @Override
    public void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener alertDialogClickListener) {
        showAlertDialog(alertDialogModel, alertDialogClickListener);
    }

    @Override
    public void onCartCounterDidFinish(int quantity) {

    }

    @Override
    public void onShoppingCartNextButtonClick(CustomerCartResponseModel<AlbumConfigurationModel> customerCartModel) {
        this.customerCart = customerCartModel;
        // Pops the top entry, then refreshes every overview among the remaining fragments with the
        // cart returned by the dialog.
        getSupportFragmentManager().popBackStackImmediate();
        getSupportFragmentManager().getFragments().forEach(fragment -> {
            if (fragment instanceof CheckoutOverviewFragment) {
                CheckoutOverviewFragment overviewFragment = (CheckoutOverviewFragment) fragment;
                overviewFragment.setCustomerCart(this.customerCart);
                overviewFragment.configureView();
            }
        });
    }

    @Override
    public void onCreateWalletComplete() {
        // Pops the create-card screen; the last fragment is then taken as the payment method
        // screen and its cards are reloaded so the new one appears.
        getSupportFragmentManager().popBackStackImmediate();

        FragmentManager fm = getSupportFragmentManager();
        CheckoutPaymentMethodFragment fragment = (CheckoutPaymentMethodFragment) fm.getFragments().get(fm.getFragments().size() - 1);
        if (fragment instanceof CheckoutPaymentMethodFragment) {
            fragment.getUserCards();
        }
    }

    @Override
    public void onBalanceClickListener() {
        changeFragment(FragmentType.TRANSACTIONS, true);
    }

    @Override
    public void onCheckoutOverviewPlaceOrder(CustomerCartResponseModel customerCart) {
        this.customerCart = customerCart;
        accessories = true;
        changeFragment(FragmentType.CHECKOUT_SHIPPING_ADDRESS, true);
    }

    @Override
    public void onCheckoutDeliverySelected(DeliveryResponseModel model) {

        // Pops the delivery list; when the overview is back on top it receives the chosen
        // delivery.
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate();

        if (fm.getFragments().get(fm.getFragments().size() - 1).getTag().contentEquals(CheckoutOverviewFragment.class.getName())) {

            CheckoutOverviewFragment fragment = (CheckoutOverviewFragment) getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
            if (fragment instanceof CheckoutOverviewFragment) {
                fragment.setDeliveryData(model);
            }
        }


    }

    /**
     * Shows the overlay and plays the loading GIF in the logo view; Glide is given the application
     * context, so the load is bound to the application's lifecycle rather than this activity's.
     */
    private void showLoading() {
        loadingConstraintLayout.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).asGif().load(R.drawable.loading).into(logoImageView);
    }

    /**
     * Changes the text under the loading animation; screens reach it through onUpdateDescription.
     */
    public void updateDescriptionText(String description) {
        progressDialogTextView.setText(description);
    }

    //Share
    public class GetImageFromUrl extends AsyncTask<List<String>, Void, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        @SafeVarargs
        protected final List<Bitmap> doInBackground(List<String>... listStrings) {
            List<Bitmap> bitmapLst = new ArrayList<>();
            List<String> photoURLS = listStrings[0];
            try {
                photoURLS.forEach(photoURL -> {
                    try {
                        // submit().get() blocks until Glide has decoded the image, which is
                        // allowed because doInBackground runs off the main thread; checked
                        // failures are wrapped so they can leave the lambda and reach the outer
                        // catch.
                        Bitmap imageBitmap = Glide.with(CheckoutActivity.this).asBitmap().load(photoURL).submit().get();
                        bitmapLst.add(imageBitmap);
                    } catch (ExecutionException | InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                });
            } catch (RuntimeException e) {
                // The share is aborted: no bitmaps are returned.
                e.printStackTrace();
                bitmapLst.clear();
            }
            return bitmapLst;
        }

        @Override
        protected void onPostExecute(List<Bitmap> imageBitmap) {

            super.onPostExecute(imageBitmap);
            // With no bitmaps nothing is shared and the overlay shown in onPreExecute is hidden
            // here; otherwise getWallet's callbacks hide it.
            if (!imageBitmap.isEmpty()) {
                Bitmap coverBitmap = overlay(imageBitmap);
                getWallet(coverBitmap);
            } else {
                hideLoading();
            }
        }
    }

    /**
     * Picks a mockup by cart contents, checking albums first, then magnets, then pictures, and
     * returns a 1500×1500 composition, or null when no case applies.
     */
    private Bitmap overlay(List<Bitmap> bmpSec) {

        Bitmap frames = null;
        // single-element holder so the lambda below can assign the result
        Bitmap[] bmOverlay = new Bitmap[1];
        if (!customerCart.getCart().getAlbums().isEmpty()) {
            // Math.random in [0,1) times ten, rounded, gives 0 to 10; even and odd values each
            // cover half the range (0 and 10 get half a unit each), so both album mockups are
            // equally likely. Example: 0.34 gives 3.4, rounded to 3, odd, so the second mockup
            // rotated 0.8 degrees.
            int back = (int) Math.round(Math.random() * 10);

            // A non-empty mask id on the first album's cover means the cover is masked: the last
            // bitmap is drawn under the first one, which acts as the frame.
            if (!customerCart.getCart().getAlbums().stream().findFirst().get().getCover().getMaskCoverData().getId().contentEquals("")) {

                if (customerCart.getCart().getAlbums().stream().findFirst().get().getCover().getMaskCoverData().getTemplate().contentEquals("header")) {
                    // Header and full templates scale the photo to the frame's width by 355 at the
                    // top-left; border scales it to 350×350 placed at 75,75.
                    frames = adjustMaskBitmap(bmpSec.get(bmpSec.size() - 1), bmpSec.stream().findFirst().get().getWidth(), 355, bmpSec.stream().findFirst().get(), 0, 0);
                } else if (customerCart.getCart().getAlbums().stream().findFirst().get().getCover().getMaskCoverData().getTemplate().contentEquals("border")) {
                    frames = adjustMaskBitmap(bmpSec.get(bmpSec.size() - 1), 350, 350, bmpSec.stream().findFirst().get(), 75, 75);
                } else if (customerCart.getCart().getAlbums().stream().findFirst().get().getCover().getMaskCoverData().getTemplate().contentEquals("full")) {
                    frames = adjustMaskBitmap(bmpSec.get(bmpSec.size() - 1), bmpSec.stream().findFirst().get().getWidth(), 355, bmpSec.stream().findFirst().get(), 0, 0);
                }

                // The composed cover is then scaled and placed on one of the two album mockups,
                // like an unmasked cover below.
                if (back % 2 == 0) {
                    bmOverlay[0] = adjustBitmap(frames, 858, 852, -0.25f, 0, BitmapFactory.decodeResource(getResources(), R.mipmap.placeholder_album_16), 316, 522);
                } else {
                    bmOverlay[0] = adjustBitmap(frames, 822, 820, 0.8f, 0, BitmapFactory.decodeResource(getResources(), R.mipmap.placeholder_album_21), 343, 540);
                }
            } else {
                if (back % 2 == 0) {
                    bmOverlay[0] = adjustBitmap(bmpSec.stream().findFirst().get(), 858, 852, -0.25f, 0, BitmapFactory.decodeResource(getResources(), R.mipmap.placeholder_album_16), 316, 522);
                } else {
                    bmOverlay[0] = adjustBitmap(bmpSec.stream().findFirst().get(), 822, 820, 0.8f, 0, BitmapFactory.decodeResource(getResources(), R.mipmap.placeholder_album_21), 343, 540);
                }
            }
        } else if (!customerCart.getCart().getMagnets().isEmpty()) {

            // Magnets: 534×545, corners rounded with radius 60, unrotated, placed at 551,535.
            bmOverlay[0] = adjustBitmap(bmpSec.stream().findFirst().get(), 534, 545, 0, 60, BitmapFactory.decodeResource(getResources(), R.mipmap.placeholder_magnet), 551, 535);

        } else if (!customerCart.getCart().getPictures().isEmpty()) {

            // Every configuration of the first picture is visited and each match overwrites the
            // result, so the last match wins; when none matches the result stays null and the
            // share goes out as text only.
            customerCart.getCart().getPictures().stream().findFirst().get().getConfigurations().forEach(picture -> {

                // Frame configurations with either of the two checked titles get their frame
                // mockup, a frame with any other title changes nothing, and all other types use
                // the plain picture mockup.
                if (picture.getType().contentEquals(PictureType.FRAME.getText())) {

                    if (picture.getTitle().contentEquals("Marco Negro")) {

                        bmOverlay[0] = adjustBitmap(bmpSec.stream().findFirst().get(), 573, 563, 0.1f, 0, BitmapFactory.decodeResource(getResources(), R.mipmap.placeholder_picture_black_frame), 458, 655);

                    } else if (picture.getTitle().contentEquals("Marco Blanco")) {

                        bmOverlay[0] = adjustBitmap(bmpSec.stream().findFirst().get(), 540, 538, 0f, 0, BitmapFactory.decodeResource(getResources(), R.mipmap.placeholder_picture_white_frame), 477, 650);

                    }

                } else {

                    bmOverlay[0] = adjustBitmap(bmpSec.stream().findFirst().get(), 798, 793, 0f, 0, BitmapFactory.decodeResource(getResources(), R.mipmap.placeholder_picture), 344, 597);

                }

            });
        }
        return bmOverlay[0];
    }

    /**
     * Scales image to width×height without filtering, rounds its corners, rotates it by
     * rotationAngleDegree with filtering, and draws it with its top-left at the offsets over
     * background stretched to 1500×1500. Rotation enlarges the bounding box, so the offsets place
     * that box, not the unrotated image.
     */
    private Bitmap adjustBitmap(Bitmap image, int width, int height, float rotationAngleDegree, int cornerRadius, Bitmap background, int offSetLeft, int offSetTop) {

        int targetDisplayWidth = width;
        int targetDisplayHeight = height;

        Bitmap resizedBitmap = Bitmap.createScaledBitmap((image), targetDisplayWidth, targetDisplayHeight, false);

        Bitmap rs_pic = getRoundedCornerBitmap(resizedBitmap, cornerRadius);

        //rotate image
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngleDegree);
        Bitmap rotatedBitmap = Bitmap.createBitmap(rs_pic, 0, 0, rs_pic.getWidth(), rs_pic.getHeight(), matrix, true);
        rotatedBitmap.setHasAlpha(true);

        // The canvas takes the background's pixel config.
        Bitmap bmOverlay = Bitmap.createBitmap(1500, 1500, background.getConfig());

        Canvas mCanvas = new Canvas(bmOverlay);
        mCanvas.drawBitmap(background, null, new Rect(0, 0, 1500, 1500), null);
        mCanvas.drawBitmap(rotatedBitmap, offSetLeft, offSetTop, null);
        return bmOverlay;
    }

    /**
     * The canvas matches background's size; image is drawn first and background on top at its own
     * size, so image shows only through background's transparent pixels.
     */
    private Bitmap adjustMaskBitmap(Bitmap image, int width, int height, Bitmap background, int offSetLeft, int offSetTop) {

        int targetDisplayWidth = width;
        int targetDisplayHeight = height;

        Bitmap resizedBitmap = Bitmap.createScaledBitmap((image), targetDisplayWidth, targetDisplayHeight, false);

        Bitmap bmOverlay = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());

        Canvas mCanvas = new Canvas(bmOverlay);

        mCanvas.drawBitmap(resizedBitmap, offSetLeft, offSetTop, null);

        mCanvas.drawBitmap(background, new Matrix(), null);

        return bmOverlay;
    }

    // for round the image
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the destination already has alpha, inside the
        // rounded rectangle, so corners stay transparent; with 0 the rectangle is square and the
        // output is a full ARGB_8888 copy.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * The wallet supplies the referral discount and code for the share text; both callbacks hide
     * the overlay shown in onPreExecute.
     */
    private void getWallet(Bitmap bitmap) {

        APIResponseCustomer.getCustomerWallet(new GeneralResponseInterface<WalletModel>() {

            @Override
            public void onSuccessResponse(WalletModel response) {
                hideLoading();
                shareImageCartProduct(response, bitmap);
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                hideLoading();
                Toast.makeText(CheckoutActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the composed image to a file when there is one, then builds a chooser whose entries
     * are explicit intents for each text-sharing app.
     */
    private void shareImageCartProduct(WalletModel walletModel, Bitmap bitmap) {

        String shareBody = "\uD83D\uDE01Te regalo $" + walletModel.getReferralDiscount() + " pesos OFF en tu primera compra" +  " \uD83D\uDC49\uD83C\uDFFB" +  " Descarga el App aquí: https://share-link.example/a1 e ingresa el cupón \"" + walletModel.getReferralCode() + "\" al pagar.";

        Uri imageUri = null;
        File imageFile = createImageFile();

        try {

            if (bitmap != null) {
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

                fileOutputStream.flush();
                fileOutputStream.close();

                // FileProvider turns the file into a content URI; the authority must equal one
                // declared for a provider in the manifest, or getUriForFile throws
                // IllegalArgumentException.
                imageUri = FileProvider.getUriForFile(this, "com.ixmelio.pixyalbum", imageFile);
            }


            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("");

            Intent theIntent = new Intent(Intent.ACTION_SEND);
            theIntent.setType("text/plain");
            //Check target applications for this intent
            Intent i = Intent.createChooser(shareIntent, null);

            PackageManager pm = getPackageManager();
            // Targets are the activities that accept a text/plain ACTION_SEND; each gets an
            // explicit intent labelled with its own name and icon.
            List<ResolveInfo> activityList = pm.queryIntentActivities(theIntent, 0);
            Uri finalImageUri = imageUri;
            List<LabeledIntent> intentList = new ArrayList<>();
            activityList.forEach(resolveInfo -> {
                String packageName = resolveInfo.activityInfo.packageName;
                Intent intenI = new Intent(Intent.ACTION_SEND);
                intenI.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));

                // The three listed packages get text only; every other target gets the PNG plus
                // text when an image was written, otherwise text only.
                if (packageName.contentEquals("com.instagram.android") || packageName.contentEquals("com.Slack") || packageName.contentEquals("com.facebook.orca")) {

                    intenI.putExtra(Intent.EXTRA_TEXT, shareBody);
                    intenI.setType("text/plain");
                } else {
                    if (finalImageUri != null) {
                        intenI.putExtra(Intent.EXTRA_TEXT, shareBody);
                        intenI.putExtra(Intent.EXTRA_STREAM, finalImageUri);
                        intenI.setType("image/png");
                    } else {
                        intenI.putExtra(Intent.EXTRA_TEXT, shareBody);
                        intenI.setType("text/plain");
                    }
                }
                LabeledIntent labeledIntent = new LabeledIntent(intenI, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon);
                intentList.add(labeledIntent);
            });

            // convert intentList to array
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
            // The labelled intents are listed in the chooser ahead of its own matches for
            // shareIntent.
            i.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            startActivity(i);

        } catch (IOException e) {
            // An IOException from writing the file is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Name is the prefix, a day-month-year_hourminutesecond stamp and an underscore;
     * createTempFile appends a unique number and .png, so two shares in the same second get
     * different files. Locale.ROOT keeps the stamp's digits independent of the device locale.
     * Files go to the app's external pictures folder; on IOException null is returned.
     */
    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("dd-MM-yyyy_HHmmss", Locale.ROOT).format(new Date());
        String imageFileName = CAMERA_PHOTO + timeStamp + "_";

        File storageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(imageFileName, ".png", storageDirectory);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    private void hideLoading() {
        loadingConstraintLayout.setVisibility(View.GONE);
    }

    /**
     * One timer of 1000 ms with a 1000 ms tick interval; onTick does nothing and onFinish hides
     * the overlay, giving a one-second delay.
     */
    private void delayHideLoading() {
        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                loadingConstraintLayout.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * The three LoadingListener callbacks let screens show, hide and caption the overlay.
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
    public void onUpdateDescription(String description) {
        updateDescriptionText(description);
    }

    @Override
    public void shareReferralCode(int discount, String referralCode) {
        String shareBody = "\uD83D\uDE01 Te regalo $" + discount + " pesos OFF en tu primera compra" + " \uD83D\uDC49\uD83C\uDFFB" + " Descarga el App aquí: http://share-link.example/b2 e ingresa el cupón \"" + referralCode + "\" al pagar.";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sendIntent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(sendIntent, "Compartir...");

        startActivity(shareIntent);
    }
}
