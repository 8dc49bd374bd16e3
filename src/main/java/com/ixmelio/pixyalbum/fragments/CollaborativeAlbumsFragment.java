/*
 * Shows two paged lists of the user's products, their own projects and collaborative albums, in a
 * single RecyclerView, with tabs that swap which adapter and scroll pager are attached. Both lists
 * load from page 1 on every start. Each successful load then asks for the cart item count, and
 * that request is what hides the loading indicator. Taps open the editor activity for the item's
 * product type through the host. Long presses offer delete or duplicate behind a confirmation
 * dialog, and success reloads both lists. The host listeners are taken from MainActivity in
 * onAttach or set through the setters, and they must be in place before any load or tap reaches
 * them.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.MagnetsActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.OrnamentsActivity;
import com.ixmelio.pixyalbum.activities.PicturesActivity;
import com.ixmelio.pixyalbum.adapters.CollaborativeAlbumAdapter;
import com.ixmelio.pixyalbum.adapters.CollectionAdapter;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.interfaces.GeneralAlertsListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.PageProductsRequestModel;
import com.ixmelio.pixyalbum.models.PageProductsResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.ProductItemModel;
import com.ixmelio.pixyalbum.models.api.user.ShoppingCartCountItemsResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;

import java.util.ArrayList;
import java.util.List;

public class CollaborativeAlbumsFragment extends Fragment implements CollaborativeAlbumAdapter.ItemClickListener, CollectionAdapter.ItemClickListener {

    private static final String TAG = MyOrdersFragment.class.getName();
    private RecyclerView recyclerView;
    private CollectionAdapter adapter;
    private ConstraintLayout myProjectsConstraintLayout, collaborativeConstraintLayout;
    private TextView myProjectsTextView, collaborativeTextView, emptyTextView;
    private CollaborativeAlbumAdapter sharedAdapter;
    /**
     * Backing lists for the two adapters. A load of page 1 replaces a list's contents and later
     * pages append. Tab switches build new adapters over these same list objects, so rows already
     * loaded are kept.
     */
    private List<ProductItemModel> dataSource = new ArrayList<>();
    private List<ProductItemModel> sharedDataSource = new ArrayList<>();
    private LoadingListener loadingListener;
    private GeneralAlertsListener alertsListener;
    private OnCartCounterLitener cartCounterLitener;
    private OnShowAlbumConfigurationsLitener albumConfigurationsLitener;
    /**
     * Page to request once scrolling reaches the end, set from the server's next page after each
     * load. A value of 0 or below stops the scroll listeners from asking for more.
     */
    private int nextPage = 1;
    private int sharedNextPage = 1;
    /**
     * True while a request for that list is in flight, so repeated scroll events at the bottom do
     * not start a second request for the same page.
     */
    private boolean loadingUserProducts;
    private boolean loadingSharedProducts;
    /**
     * When both of these are non-null, every successful user-products load opens that product's
     * detail screen.
     */
    private String lastProductCollectionCreatedId;
    private ProductType lastProductTypeCreated;

    public static CollaborativeAlbumsFragment newInstance() {
        return new CollaborativeAlbumsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) {
            alertsListener = (GeneralAlertsListener)context;
        }

        if (context instanceof MainActivity) {
            cartCounterLitener = (OnCartCounterLitener)context;
        }

        if (context instanceof MainActivity) {
            albumConfigurationsLitener = (OnShowAlbumConfigurationsLitener)context;
        }

        if (context instanceof MainActivity) {
            loadingListener = (LoadingListener)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are recreated before onCreateView hands them to the adapters, so each adapter
        // holds the same instances the loaders fill.
        dataSource = new ArrayList<>();
        sharedDataSource = new ArrayList<>();
    }

    @Override
    public void onStart() {
        // Runs on every start, so each return to this fragment reloads both lists from page 1 and
        // shows the header image in place of the header text.
        super.onStart();
        ImageView headerImageView = (ImageView)requireActivity().findViewById(R.id.headerImageView);
        if (headerImageView != null) {
            headerImageView.setVisibility(View.VISIBLE);
        }

        TextView headerTextView = (TextView)requireActivity().findViewById(R.id.headerTextView);
        if (headerTextView != null) {
            headerTextView.setVisibility(View.GONE);
        }

        getCustomerCollabProducts(false);
        getUserProducts(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_collaborative_albums, container, false);
        emptyTextView = view.findViewById(R.id.emptyTextView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        // The my-projects tab is shown first. Its adapter is attached here, while the shared
        // adapter is only built now and is attached by changeAdapterLayout.
        adapter = new CollectionAdapter(getActivity(), dataSource);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false once the list cannot move further down. The next
                // page is fetched when the last row is reached, unless paging has ended (nextPage
                // <= 0) or a request is still running.
                if (!recyclerView.canScrollVertically(1) && nextPage > 0 && !loadingUserProducts) {
                    loadingListener.onShowLoading();
                    getUserProducts(true);
                }
            }
        });

        sharedAdapter = new CollaborativeAlbumAdapter(getActivity(), sharedDataSource);
        sharedAdapter.setItemClickListener(this);

        myProjectsConstraintLayout = view.findViewById(R.id.myProjectsConstraintLayout);
        myProjectsConstraintLayout.setOnClickListener(v ->
                changeAdapterLayout(FragmentType.ALBUMS));

        collaborativeConstraintLayout = view.findViewById(R.id.collaborativeConstraintLayout);
        collaborativeConstraintLayout.setOnClickListener(v ->
                changeAdapterLayout(FragmentType.COLLABORATIVE_ALBUMS));

        myProjectsTextView = view.findViewById(R.id.myProjectsTextView);
        // Bold marks the active tab, matching the my-projects adapter attached above.
        myProjectsTextView.setTypeface(null, Typeface.BOLD);
        collaborativeTextView = view.findViewById(R.id.collaborativeTextView);

        Button createProjectButton = view.findViewById(R.id.createProjectButton);
        createProjectButton.setOnClickListener(v -> {
            albumConfigurationsLitener.onCreateProduct();
        });

        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Restyles both tab headers and attaches a new adapter over the existing list for the chosen
     * tab, with the scroll listener that pages that list in place of the previous one.
     */
    private void changeAdapterLayout(FragmentType type) {
        // Removes the pager of the tab being left; without this, scrolling the new list would also
        // request pages for the other one.
        recyclerView.clearOnScrollListeners();
        Typeface boldTypeValue = ResourcesCompat.getFont(requireContext(), R.font.gotham_bold);
        Typeface fontTypeValue = ResourcesCompat.getFont(requireContext(), R.font.gotham_book);

        switch (type) {
            case ALBUMS:
                myProjectsConstraintLayout.setBackground(getResources().getDrawable(R.drawable.rounded_bottom_right_background));
                myProjectsTextView.setTypeface(boldTypeValue);

                collaborativeConstraintLayout.setBackground(getResources().getDrawable(R.drawable.rounded_bottom_left_background_gray));
                collaborativeTextView.setTypeface(fontTypeValue);

                adapter = new CollectionAdapter(getActivity(), dataSource);
                adapter.setItemClickListener(this);
                recyclerView.setAdapter(adapter);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        if (!recyclerView.canScrollVertically(1) && nextPage > 0 && !loadingUserProducts) {
                            loadingListener.onShowLoading();
                            getUserProducts(true);
                        }
                    }
                });
                break;

            case COLLABORATIVE_ALBUMS:
                myProjectsConstraintLayout.setBackground(getResources().getDrawable(R.drawable.rounded_bottom_right_background_gray));
                myProjectsTextView.setTypeface(fontTypeValue);

                collaborativeConstraintLayout.setBackground(getResources().getDrawable(R.drawable.rounded_bottom_left_background));
                collaborativeTextView.setTypeface(boldTypeValue);

                sharedAdapter = new CollaborativeAlbumAdapter(getActivity(), sharedDataSource);
                sharedAdapter.setItemClickListener(this);
                recyclerView.setAdapter(sharedAdapter);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        if (!recyclerView.canScrollVertically(1) && sharedNextPage > 0 && !loadingSharedProducts) {
                            loadingListener.onShowLoading();
                            getCustomerCollabProducts(true);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    public void getUserProducts(boolean scrolled) {
        loadingUserProducts = true;
        // A call that is not from scrolling always asks for page 1, as from onStart or after a
        // delete. A scrolled call with nextPage 3 asks for page 3 and appends its rows.
        int page = 1;
        if (scrolled) {
            page = nextPage;
        }

        APIResponseCustomerProducts.getCustomerProducts(new PageProductsRequestModel(null, page), new GeneralResponseInterface<PageProductsResponseModel>() {
            @Override
            public void onSuccessResponse(PageProductsResponseModel pageProductsResponseModel) {
                loadingUserProducts = false;

                // With image count 0 an album takes the direct path in showProductCollectionDetail
                // rather than the server detail fetch.
                if (lastProductCollectionCreatedId != null &&
                        lastProductTypeCreated != null) {
                    showProductCollectionDetail(lastProductCollectionCreatedId, lastProductTypeCreated, 0);
                }

                if (pageProductsResponseModel != null && pageProductsResponseModel.getProducts() != null) {

                    // Page 1 (or lower) replaces the list and later pages append. For example, a
                    // response with pageNumber 2 keeps page 1's rows and adds its own after them.
                    if (pageProductsResponseModel.getPageNumber() < 2) {
                        dataSource.clear();
                    }
                    dataSource.addAll(pageProductsResponseModel.getProducts());
                    nextPage = pageProductsResponseModel.getNextPage();
                }

                // If the fragment is detached, the lists and page counter above are still updated,
                // but the views are not touched and the indicator is hidden here.
                if (!isAdded()) {
                    loadingListener.onHideLoading();
                    return;
                }

                // The cart count request also closes the loading indicator, whether it succeeds or
                // fails.
                getCustomerCartCountItems();
                // The empty message shows only when both lists are empty, whichever tab is
                // visible.
                emptyTextView.setVisibility(sharedDataSource.isEmpty() && dataSource.isEmpty() ? View.VISIBLE : View.GONE);

                adapter.setDataSet(dataSource);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailureResponse(String error) {
                loadingUserProducts = false;
                loadingListener.onHideLoading();
                if (isAdded()) {
                    Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void getCustomerCollabProducts(boolean scrolled) {
        // This loader shows the loading indicator itself, while getUserProducts relies on the
        // scroll listener to show it.
        loadingListener.onShowLoading();
        loadingSharedProducts = true;
        int page = 1;
        if (scrolled) {
            page = sharedNextPage;
        }

        APIResponseCustomerProducts.getCustomerCollabProducts(new PageProductsRequestModel(null, page), new GeneralResponseInterface<PageProductsResponseModel>() {
            @Override
            public void onSuccessResponse(PageProductsResponseModel pageProductsResponseModel) {
                loadingSharedProducts = false;

                // A null response or product list leaves the list, the page counter and the empty
                // message as they were, but the adapter is still refreshed below.
                if (pageProductsResponseModel != null && pageProductsResponseModel.getProducts() != null) {

                    if (pageProductsResponseModel.getPageNumber() < 2) {
                        sharedDataSource.clear();
                    }
                    sharedDataSource.addAll(pageProductsResponseModel.getProducts());
                    emptyTextView.setVisibility(sharedDataSource.isEmpty() && dataSource.isEmpty() ? View.VISIBLE : View.GONE);
                    // sharedNextPage takes the server's next page after every load, including a
                    // page-1 reload.
                    sharedNextPage = pageProductsResponseModel.getNextPage();
                }

                getCustomerCartCountItems();

                sharedAdapter.setDataSet(sharedDataSource);
                sharedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailureResponse(String error) {
                loadingSharedProducts = false;
                loadingListener.onHideLoading();
                if (isAdded()) {
                    Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Passes the count to the host's cart counter and hides the loading indicator on both
     * outcomes. Every successful list load ends here, so this is what clears the indicator after
     * those loads.
     */
    private void getCustomerCartCountItems() {
        APIResponseCustomer.getCustomerCartCountItems(new GeneralResponseInterface<ShoppingCartCountItemsResponseModel>() {
            @Override
            public void onSuccessResponse(ShoppingCartCountItemsResponseModel shoppingCartCountItemsResponseModel) {

                cartCounterLitener.onCartCounderDidFinish(shoppingCartCountItemsResponseModel.getCount());
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String error) {
                loadingListener.onHideLoading();
                if (isAdded()) {
                    Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Opens the editor activity matching the product type through the host. An album with more
     * than 60 images is first fetched from the server and opened only when that returns; for
     * example, 61 images goes through getCollectionDetail while 60 opens at once. Types not listed
     * here do nothing.
     */
    private void showProductCollectionDetail(String productId, ProductType type, int imagesNumber) {

        switch (type) {
            case MAGNET:
                Bundle magnetBudle = new Bundle();
                magnetBudle.putString("project_magnets_id", productId);
                magnetBudle.putBoolean("is_created", false);
                albumConfigurationsLitener.onShowProductDetail(MagnetsActivity.class, magnetBudle);
                break;

            case ALBUM:
                if (imagesNumber > 60) {
                    getCollectionDetail(productId);
                } else {
                    Bundle albumBundle = new Bundle();
                    albumBundle.putString("collection_id", productId);
                    // The album id is stored in AlbumDataSingleton as well as in the bundle before
                    // the detail screen opens.
                    AlbumDataSingleton.getInstance().setCollectionIdentifier(productId);
                    albumConfigurationsLitener.onShowProductDetail(AlbumDetailActivity.class, albumBundle);
                }
                break;

            case PICTURE:
                Bundle pictureBundle = new Bundle();
                pictureBundle.putString("pictures_project_id", productId);
                pictureBundle.putBoolean("is_created", false);
                albumConfigurationsLitener.onShowProductDetail(PicturesActivity.class, pictureBundle);
                break;

            case ORNAMENT:
                Bundle ornamentBundle = new Bundle();
                ornamentBundle.putString("project_ornament_id", productId);
                ornamentBundle.putBoolean("is_created", false);
                albumConfigurationsLitener.onShowProductDetail(OrnamentsActivity.class, ornamentBundle);
                break;

            default:
                break;
        }
    }

    private void getCollectionDetail(String collectionId) {

        loadingListener.onShowLoading();
        // The album opened is the one identified by the server's response, not the id passed in.
        APIResponseCustomerProducts.getCustomerProductDetailAlbum(new CustomerProductRequestModel(null, collectionId, ProductType.ALBUM.getText()), new GeneralResponseInterface<CollectionModel>() {
            @Override
            public void onSuccessResponse(CollectionModel collectionModel) {
                loadingListener.onHideLoading();
                Bundle albumBundle = new Bundle();
                albumBundle.putString("collection_id", collectionModel.getId());
                AlbumDataSingleton.getInstance().setCollectionIdentifier(collectionModel.getId());
                albumConfigurationsLitener.onShowProductDetail(AlbumDetailActivity.class, albumBundle);
            }

            @Override
            public void onFailureResponse(String error) {
                loadingListener.onHideLoading();
                if (isAdded()) {
                    Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onCollaborativeItemClickListener(View view, int position) {
        ProductItemModel model = sharedDataSource.get(position);
        // Items still migrating open nothing. The user gets the sync message alert instead, and
        // only while a host activity exists.
        if (model.isMigrating()) {
            if (getActivity() != null) {
                alertsListener.onShowErrorAlert(getString(R.string.sync_message));
            }
        } else {
            if (model.getId() != null) {
                ProductType type = ProductType.fromString(model.getProductType());
                // The image count must be a numeric string, since Integer.parseInt throws
                // NumberFormatException otherwise.
                int imagesCount = Integer.parseInt(model.getImagesCount());
                showProductCollectionDetail(model.getId(), type, imagesCount);
            } else {
                Toast.makeText(requireContext(), "Hubo un problema al obtener la información de tu álbum. Inténtalo más tarde.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onItemDeleteButtonClicklListener(int position) {
        // Both adapters report the long press here, so the position indexes the list on screen.
        List<ProductItemModel> list = recyclerView.getAdapter() == sharedAdapter ? sharedDataSource : dataSource;
        // Positions outside the current list are ignored, for example after a reload shrank it.
        if (list.size() > 0 && list.size() > position) {

            final CharSequence[] options = { "Eliminar", "Duplicar" };
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

            builder.setTitle("Seleciona una acción");
            ProductItemModel model = list.get(position);
            // Item 0 is delete and item 1 is duplicate. For a migrating item the choice is ignored
            // without any message.
            builder.setItems(options, (dialog, item) -> {

                if (!model.isMigrating()) {
                    String name = model.getName();

                    switch (item) {
                        case 0:
                            showCollectionDialog("Pixyalbum", "¿Deseas eliminar el álbum \"" + name + "\"?", model, item);
                            break;
                        case 1:
                            showCollectionDialog("Pixyalbum", "¿Deseas duplicar el álbum \"" + name + "\"?", model, item);
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * type follows the option index from the action list: 0 deletes the model and 1 clones it.
     */
    private void showCollectionDialog(String title, String message, ProductItemModel model, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        // The positive button reads "Cancelar" and only closes the dialog. The negative button
        // reads "Aceptar" and carries the action wired in the show listener.
        builder.setPositiveButton("Cancelar", null);
        builder.setNegativeButton("Aceptar", null);
        AlertDialog alertDialog =  builder.create();

        // The negative button's click listener is replaced once the dialog is shown. That button
        // then no longer closes the dialog by itself, so the handler dismisses it explicitly.
        alertDialog.setOnShowListener(dialogInterface -> {

            Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            cancelButton.setOnClickListener(vieow -> {
                alertDialog.dismiss();

                // The item was read when the dialog opened, so a reload in between does not change
                // which item is acted on.
                switch (type) {
                    case 0:
                        deleteCollectionWith(model.getId(), model.getProductType());
                        break;
                    case 1:
                        cloneCollectionWith(model);
                        break;
                    default:
                        break;
                }
            });

        });
        alertDialog.show();
    }

    private void deleteCollectionWith(String productId, String productType) {

        loadingListener.onShowLoading();
        // On success both lists reload from page 1, and the loading indicator stays up until the
        // cart count request after a load hides it. On failure it is hidden at once.
        APIResponseCustomerProducts.deleteCustomerProductWith(new CustomerProductRequestModel(null, productId, productType), new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel genericSuccesMessageResponseModel) {
                getCustomerCollabProducts(false);
                getUserProducts(false);
            }

            @Override
            public void onFailureResponse(String error) {
                loadingListener.onHideLoading();
                if (isAdded()) {
                    Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void cloneCollectionWith(ProductItemModel model) {

        loadingListener.onShowLoading();
        // Same flow as deleteCollectionWith, but with the clone request; both lists reload
        // afterwards so the result shows in them.
        APIResponseCustomerProducts.cloneCustomerProductWith(new CustomerProductRequestModel(null, model.getId(), model.getProductType()), new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel genericSuccesMessageResponseModel) {
                getCustomerCollabProducts(false);
                getUserProducts(false);
            }

            @Override
            public void onFailureResponse(String error) {
                loadingListener.onHideLoading();
                if (isAdded()) {
                    Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Lets a host that is not MainActivity supply the cart counter that onAttach would otherwise
     * leave null.
     */
    public void setCartCounterLitener(OnCartCounterLitener cartCounterLitener) {
        this.cartCounterLitener = cartCounterLitener;
    }

    @Override
    public void onItemClickListener(View view, int position) {
        // Reads from dataSource, the my-projects list, and follows the same migrating and
        // missing-id rules as the collaborative click handler.
        ProductItemModel model = dataSource.get(position);
        if (model.isMigrating()) {
            if (getActivity() != null) {
                alertsListener.onShowErrorAlert(getString(R.string.sync_message));
            }
        } else {
            if (model.getId() != null) {
                ProductType type = ProductType.fromString(model.getProductType());
                showProductCollectionDetail(model.getId(), type, Integer.parseInt(model.getImagesCount()));
            } else {
                Toast.makeText(requireContext(), "Hubo un problema al obtener la información de tu álbum. Inténtalo más tarde.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Lets a host that is not MainActivity supply the listener used by the create button and every
     * detail navigation.
     */
    public void setAlbumConfigurationsLitener(OnShowAlbumConfigurationsLitener albumConfigurationsLitener) {
        this.albumConfigurationsLitener = albumConfigurationsLitener;
    }

    /**
     * Implemented by the host to receive the cart item count after each successful list load.
     */
    public interface OnCartCounterLitener {
        void onCartCounderDidFinish(int counter);
    }

    /**
     * Host callbacks: onCreateProduct for the create button, and onShowProductDetail to start the
     * given activity class with the bundle built here.
     */
    public interface OnShowAlbumConfigurationsLitener {
        void onCreateProduct();
        void onShowProductDetail(Class<?> cls, Bundle bundle);
    }
}
