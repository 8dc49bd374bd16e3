/*
 * Shows the product catalog in a two-column grid and sends each tap to the next step of the
 * purchase flow. On every onStart it loads the catalog, builds the adapter and then loads the
 * customer's existing products into a separate list. Tapping an album first fetches album
 * configurations into AppSingleton and then asks the host to show a description dialog; other
 * types go to the accessories screen or straight to the dialog. The dialog calls back into
 * onInitClickListener or onInitPriceAlbumClickListener, which gate anonymous users who already own
 * products behind a register dialog and otherwise open the matching activity.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.CollectionDetailActivity;
import com.ixmelio.pixyalbum.activities.GiftCardsActivity;
import com.ixmelio.pixyalbum.activities.LoginActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.RegisterActivity;
import com.ixmelio.pixyalbum.activities.SelectAlbumActivity;
import com.ixmelio.pixyalbum.adapters.ProductListFragmentAdapter;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.enums.RegisterOption;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlbumDescriptionDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.ProductDescriptionDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.PageProductsRequestModel;
import com.ixmelio.pixyalbum.models.PageProductsResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericVersionRequestModel;
import com.ixmelio.pixyalbum.models.api.products.ProductItemModel;
import com.ixmelio.pixyalbum.models.api.products.ProductModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;
import com.ixmelio.pixyalbum.services.APIResponseAppSettings;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click target for the grid adapter, both description dialogs and the register alert,
 * so it holds every step from catalog tap to launching an activity.
 */
public class ProductListFragment extends Fragment implements ProductListFragmentAdapter.ItemCLickListener, ProductDescriptionDialogFragment.ButtonClickListener, AlbumDescriptionDialogFragment.ButtonClickListener, RegisterAlertDialogFragment.RegisterAlertDialogClickListener {

    private static final String TAG = "ProductListFragment";
    /**
     * Both the SelectAlbumActivity and CollectionDetailActivity launches use this same request
     * code, so a result cannot be told apart by its code alone.
     */
    public static final int requestCode = 777;

    private RecyclerView recyclerView;
    private ProductListFragmentAdapter adapter;

    /**
     * Set in onAttach when hosted by MainActivity, or through setAlbumConfigurationsLitener; every
     * dialog and navigation request to the host goes through it.
     */
    private OnShowAlbumConfigurationsLitener albumConfigurationsLitener;
    /**
     * Only assigned in onAttach for a MainActivity host and has no setter, yet every network call
     * shows and hides loading through it, so the fragment expects that host.
     */
    private LoadingListener loadingListener;
    /**
     * Catalog backing the grid; the adapter is given this same list, so positions from item clicks
     * index into it.
     */
    private List<ProductModel> productDataSource;
    /**
     * Customer's existing products, used only to decide whether an anonymous user must register
     * before creating another product.
     */
    private ArrayList<ProductItemModel> dataSource;
    private FirebaseAuth mAuth;


    public ProductListFragment(){
    }

    public static ProductListFragment newInstance() {
        return new ProductListFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The header views belong to the host activity, and findViewById returns null when the
        // host layout lacks them, hence the null checks.
        ImageView headerImageView = requireActivity().findViewById(R.id.headerImageView);

        if (headerImageView != null) {
            headerImageView.setVisibility(View.VISIBLE);
        }

        TextView headerTextView = requireActivity().findViewById(R.id.headerTextView);

        if (headerTextView != null) {
            headerTextView.setVisibility(View.GONE);
        }

        // Runs on each onStart, so coming back to the fragment reloads the catalog and rebuilds
        // the adapter.
        getProductCollections();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any other host leaves both listeners null unless the albums listener is supplied through
        // the setter.
        if (context instanceof MainActivity)
            albumConfigurationsLitener = (OnShowAlbumConfigurationsLitener) context;

        if (context instanceof MainActivity)
            loadingListener = (LoadingListener) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance; response callbacks clear and refill these lists in
        // place instead of replacing them.
        productDataSource = new ArrayList<>();
        dataSource = new ArrayList<>();
        mAuth = FirebaseAuth.getInstance();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_product_list, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Despite the variable name this is a grid with two columns.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(requireActivity(), 2);
        recyclerView.setLayoutManager(linearLayoutManager);
        return view;
    }


    private void getProductCollections() {
        // Every path of the callback below hides the loading indicator again, including the
        // detached and failure cases.
        loadingListener.onShowLoading();

        GenericVersionRequestModel productsRequest = new GenericVersionRequestModel(null, 2);
        APIResponseAppSettings.getProductConfigurations(productsRequest, new GeneralResponseInterface<List<ProductModel>>() {
            @Override
            public void onSuccessResponse(List<ProductModel> myResponse) {

                // Cleared when each response arrives so a restart replaces the catalog rather
                // than appending to it.
                productDataSource.clear();
                if (myResponse != null) {
                    productDataSource.addAll(myResponse);
                }

                // When the response arrives after the fragment is detached the data is kept, but
                // the adapter is not built because requireActivity would throw.
                if (!isAdded()) {
                    loadingListener.onHideLoading();
                    return;
                }

                adapter = new ProductListFragmentAdapter(requireActivity(), productDataSource);
                adapter.setItemClickListener(ProductListFragment.this);
                recyclerView.setAdapter(adapter);
                // Customer products are requested only after the catalog succeeds, so a catalog
                // failure leaves dataSource as it was from an earlier load.
                getUserProducts();
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String response) {
                if (isAdded())
                    Toast.makeText(requireActivity(), response, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    private void getAlbumConfigurations(final ProductModel productModel) {
        loadingListener.onShowLoading();
        // The album configurations are stored in AppSingleton before the dialog opens, so the
        // dialog and later screens can read them from there.
        GenericVersionRequestModel configurationRequest = new GenericVersionRequestModel(null, 1);
        APIResponseAlbums.getAlbumConfigurations(configurationRequest, new GeneralResponseInterface<ArrayList<AlbumConfigurationModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<AlbumConfigurationModel> myResponse) {
                loadingListener.onHideLoading();
                AppSingleton.getInstance().setAlbumConfigurations(myResponse);
                albumConfigurationsLitener.onProductDescriptionDialog(productModel, ProductListFragment.this);
            }

            @Override
            public void onFailureResponse(String response) {
                loadingListener.onHideLoading();
                if (isAdded())
                    Toast.makeText(requireActivity(), response, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getUserProducts() {
        // Response page number decides whether the list is replaced or extended.
        PageProductsRequestModel requestModel = new PageProductsRequestModel(null, 0);

        APIResponseCustomerProducts.getCustomerProducts(requestModel, new GeneralResponseInterface<PageProductsResponseModel>() {
            @Override
            public void onSuccessResponse(PageProductsResponseModel myResponse) {

                if (myResponse != null && myResponse.getProducts() != null) {

                    // Page 0 replaces the list and later pages append; for example a page 0 of 3
                    // items leaves 3 entries, and a following page 1 of 2 items makes 5.
                    if (myResponse.getPageNumber().intValue() == 0)
                        dataSource.clear();

                    dataSource.addAll(myResponse.getProducts());
                }
            }

            @Override
            public void onFailureResponse(String response) {
                if (isAdded())
                    Toast.makeText(requireContext(), response, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void OnItemClickListener(View view, int position) {
        // Albums need configurations loaded first, items go to the accessories screen, and any
        // other type opens the description dialog directly.
        if (productDataSource.get(position).getProductType().contentEquals(ProductType.ALBUM.getText())){
            getAlbumConfigurations(productDataSource.get(position));
        } else if (productDataSource.get(position).getProductType().contentEquals(ProductType.ITEM.getText())){
            albumConfigurationsLitener.onShowAccessoriesClickLitener();

        } else
            albumConfigurationsLitener.onProductDescriptionDialog(productDataSource.get(position), this);

    }

    @Override
    public void onInitClickListener(String productType) {
        // Without a signed-in user the tap does nothing.
        if (mAuth == null || mAuth.getCurrentUser() == null)
            return;

        // An anonymous user with no products may create one; once dataSource holds at least one
        // product, that user is asked to register instead.
        if (mAuth.getCurrentUser().isAnonymous() && !dataSource.isEmpty()) {
            albumConfigurationsLitener.onShowRegisterDialog(RegisterOption.CREATE_PRODUCT, this);
        } else {

            // Gift cards open their own screen, albums return to the host's configuration flow,
            // and any other type goes to photo selection with its type.
            if (productType.equals(ProductType.GIFTCARD.getText())) {
                Intent intent = new Intent(requireActivity(), GiftCardsActivity.class);
                startActivity(intent);
            }
            else if (productType.equals(ProductType.ALBUM.getText())) {
                albumConfigurationsLitener.onShowAlbumConfigurationsLitener();
            }
            else {
                Intent intent = new Intent(requireActivity(), SelectAlbumActivity.class);
                // Starts a new product rather than updating one, with no photos selected yet.
                intent.putExtra("product_type", productType);
                intent.putExtra("update_product", false);
                intent.putExtra("number_photos", 0);
                startActivityForResult(intent, requestCode);
            }
        }
    }

    @Override
    public void onInitPriceAlbumClickListener(ArrayList<AlbumConfigurationModel> configurations, ProductType productType) {

        if (mAuth == null || mAuth.getCurrentUser() == null)
            return;

            if (mAuth.getCurrentUser().isAnonymous() && !dataSource.isEmpty()) {
                albumConfigurationsLitener.onShowRegisterDialog(RegisterOption.CREATE_PRODUCT, this);
            } else {
                // The intent is built from the application context, but the launch goes through
                // the fragment so the result comes back to this fragment.
                Intent intent = new Intent(requireActivity().getApplicationContext(), CollectionDetailActivity.class);

                Bundle bundle = new Bundle();
                // Tells CollectionDetailActivity which configuration fragment to show, along with
                // the album configurations chosen in the dialog.
                bundle.putSerializable("configuration_fragment", FragmentType.PRICE_ALBUM_CONFIGURATION);
                bundle.putParcelableArrayList("collection_configurations", configurations);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
            }

    }

    @Override
    public void onRegisterClickListener(View view) {
        // Reached from the register alert shown for anonymous users above.
        Intent intent = new Intent(requireActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLoginDialogClickListener(View view) {
        Intent intent = new Intent(requireActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Implemented by the host; the fragment does not show dialogs or the accessories screen
     * itself, it delegates them through these methods.
     */
    public interface  OnShowAlbumConfigurationsLitener {
        void onShowAlbumConfigurationsLitener();
        void onShowRegisterDialog(RegisterOption option, RegisterAlertDialogFragment.RegisterAlertDialogClickListener clickListener);
        void onShowReferalCodeClickListener();
        void onShowAccessoriesClickLitener();
        void onProductDescriptionDialog(ProductModel productModel, ProductDescriptionDialogFragment.ButtonClickListener clickListener);
    }

    /**
     * Lets a host that is not MainActivity supply the listener; when called after onAttach it
     * replaces the one taken from MainActivity.
     */
    public void setAlbumConfigurationsLitener(OnShowAlbumConfigurationsLitener configurationsLitener) {
        this.albumConfigurationsLitener = configurationsLitener;
    }
}
