package com.ixmelio.pixyalbum.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.adapters.ShoppingCartAdapter;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.ShoppingCartModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.CartResponseModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardDesignModel;
import com.ixmelio.pixyalbum.models.api.user.DeleteCartItemRequestModel;
import com.ixmelio.pixyalbum.models.api.user.ShoppingCartCountItemsResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.services.APIResponseGiftCards;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.List;

/**
 * Full-screen shopping cart. It shows the cart it is given, or else loads the customer's cart,
 * lets the customer delete products, change quantities and preview albums, and hands the cart on
 * through its next button. Only its close and next buttons leave it.
 */
public class ShoppingCartDialogFragment extends DialogFragment implements ShoppingCartAdapter.OnShoppingCartAdapterListener {

    private OnShoppingCartListener shoppingCartListener;
    private CustomerCartResponseModel<AlbumConfigurationModel> customerCartModel;

    private ShoppingCartAdapter adapter;
    private TextView totalProductsTextView;
    private TextView emptyTextView;
    private ProgressBar progressBar;
    private Button nextButton;

    public void setShoppingCartListener(OnShoppingCartListener shoppingCartListener) {
        this.shoppingCartListener = shoppingCartListener;
    }

    /**
     * A cart set here is shown as is; without one the dialog loads the customer's cart.
     */
    public void setCustomerCartModel(CustomerCartResponseModel<AlbumConfigurationModel> customerCartModel) {
        this.customerCartModel = customerCartModel;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_shopping_cart, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        totalProductsTextView = view.findViewById(R.id.totalProductsTextView);
        emptyTextView = view.findViewById(R.id.emptyTextView);
        progressBar = view.findViewById(R.id.progressBar);

        // The rows come with showCart, once the gift card designs they show are loaded.
        CartResponseModel<AlbumConfigurationModel> cart = new CartResponseModel<>();
        adapter = new ShoppingCartAdapter(requireActivity(), cart.getAlbums(), cart.getMagnets(), cart.getGiftcards(), cart.getPictures(), cart.getItems(), cart.getOrnaments(), true);
        adapter.setShoppingCartAdapterListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);

        ImageButton closeImageButton = view.findViewById(R.id.closeImageButton);
        closeImageButton.setOnClickListener(v -> dismiss());

        nextButton = view.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(v -> {
            dismiss();
            if (shoppingCartListener != null) shoppingCartListener.onShoppingCartNextButtonClick(customerCartModel);
        });

        nextButton.setEnabled(false);
        getGiftCardDesigns();
    }

    /**
     * Gift card rows take their design from AppSingleton, so the designs are loaded first; then
     * the cart that was set is shown, or else the customer's cart is loaded.
     */
    private void getGiftCardDesigns() {
        progressBar.setVisibility(View.VISIBLE);
        APIResponseGiftCards.getGiftCardsDesigns(new GeneralResponseInterface<List<GiftCardDesignModel>>() {
            @Override
            public void onSuccessResponse(List<GiftCardDesignModel> response) {
                if (!isAdded()) {
                    return;
                }
                AppSingleton.getInstance().setGiftCardDesigns(response);
                if (customerCartModel != null) {
                    progressBar.setVisibility(View.GONE);
                    showCart();
                } else {
                    getShoppingCart();
                }
            }

            @Override
            public void onFailureResponse(String error) {
                showError(error);
            }
        });
    }

    /**
     * Shows the held cart: its product count, its rows, and the next button only for a cart with
     * products.
     */
    private void showCart() {
        CartResponseModel<AlbumConfigurationModel> cart = customerCartModel.getCart();
        int number = cart.getTotalProducts();
        totalProductsTextView.setText(number > 1 ? "Productos (" + number + ")" : "Producto");
        adapter.setDataSource(cart.getAlbums(), cart.getMagnets(), cart.getGiftcards(), cart.getPictures(), cart.getItems(), cart.getOrnaments());
        emptyTextView.setVisibility(number == 0 ? View.VISIBLE : View.GONE);
        nextButton.setEnabled(number > 0);
    }

    /**
     * Loads the cart from the backend. A cart that was set keeps its customer info and the
     * quantities of its remaining rows, and takes the new products and cost.
     */
    private void getShoppingCart() {
        progressBar.setVisibility(View.VISIBLE);
        APIResponseCustomer.getCustomerCart(new GeneralResponseInterface<CustomerCartResponseModel<AlbumConfigurationModel>>() {
            @Override
            public void onSuccessResponse(CustomerCartResponseModel<AlbumConfigurationModel> response) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (customerCartModel == null) {
                    customerCartModel = response;
                } else {
                    // The remaining rows keep the quantities changed here; the cost is the new one.
                    CartResponseModel<AlbumConfigurationModel> cart = customerCartModel.getCart(), saved = response.getCart();
                    saved.getAlbums().forEach(row -> cart.getAlbums().stream().filter(old -> old.getId().equals(row.getId())).forEach(old -> row.setQuantity(old.getQuantity())));
                    saved.getMagnets().forEach(row -> cart.getMagnets().stream().filter(old -> old.getId().equals(row.getId())).forEach(old -> row.setQuantity(old.getQuantity())));
                    saved.getPictures().forEach(row -> cart.getPictures().stream().filter(old -> old.getId().equals(row.getId())).forEach(old -> row.setQuantity(old.getQuantity())));
                    saved.getItems().forEach(row -> cart.getItems().stream().filter(old -> old.getId() == row.getId()).forEach(old -> row.setQuantity(old.getQuantity())));
                    saved.getOrnaments().forEach(row -> cart.getOrnaments().stream().filter(old -> old.getId().equals(row.getId())).forEach(old -> row.setQuantity(old.getQuantity())));
                    customerCartModel.setCart(saved);
                    customerCartModel.setCost(response.getCost());
                }
                showCart();
            }

            @Override
            public void onFailureResponse(String error) {
                showError(error);
            }
        });
    }

    /**
     * Deletes one product on the backend, then reloads the cart and reports the new item count.
     */
    private void deleteCartItem(String productId, ProductType productType) {
        progressBar.setVisibility(View.VISIBLE);
        APIResponseCustomer.deleteCustomerCartItem(new DeleteCartItemRequestModel(null, productId, productType.getText()), new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel response) {
                getShoppingCart();
                getCartCount();
            }

            @Override
            public void onFailureResponse(String error) {
                showError(error);
            }
        });
    }

    private void showError(String error) {
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        Toast.makeText(requireActivity(), error, Toast.LENGTH_LONG).show();
    }

    private void getCartCount() {
        APIResponseCustomer.getCustomerCartCountItems(new GeneralResponseInterface<ShoppingCartCountItemsResponseModel>() {
            @Override
            public void onSuccessResponse(ShoppingCartCountItemsResponseModel response) {
                if (shoppingCartListener != null) shoppingCartListener.onCartCounterDidFinish(response.getCount());
            }

            @Override
            public void onFailureResponse(String error) {
            }
        });
    }

    // Adapter positions run through the blocks in the adapter's order: albums, magnets, pictures,
    // gift cards, accessories, ornaments. Each index below is the position within its block.
    @Override
    public void onShoppingCartDeleteItem(int itemAdapterPosition) {
        CartResponseModel<AlbumConfigurationModel> cart = customerCartModel.getCart();
        int index = itemAdapterPosition;
        if (index < cart.getAlbums().size()) {
            deleteCartItem(cart.getAlbums().get(index).getId(), ProductType.ALBUM);
            return;
        }
        index -= cart.getAlbums().size();
        if (index < cart.getMagnets().size()) {
            deleteCartItem(cart.getMagnets().get(index).getId(), ProductType.MAGNET);
            return;
        }
        index -= cart.getMagnets().size();
        if (index < cart.getPictures().size()) {
            deleteCartItem(cart.getPictures().get(index).getId(), ProductType.PICTURE);
            return;
        }
        index -= cart.getPictures().size();
        if (index < cart.getGiftcards().size()) {
            deleteCartItem(cart.getGiftcards().get(index).getId(), ProductType.GIFTCARD);
            return;
        }
        index -= cart.getGiftcards().size();
        if (index < cart.getItems().size()) {
            deleteCartItem(String.valueOf(cart.getItems().get(index).getId()), ProductType.ITEM);
            return;
        }
        index -= cart.getItems().size();
        if (index < cart.getOrnaments().size()) {
            deleteCartItem(String.valueOf(cart.getOrnaments().get(index).getId()), ProductType.ORNAMENT);
        }
    }

    /**
     * changeValue is added to the row's quantity, which is kept here and goes on with the cart.
     * Gift card rows have no quantity controls, so their block changes nothing.
     */
    @Override
    public void onShoppingCartChangeQuantity(int changeValue, int itemAdapterPosition) {
        // The row is rebound on the next layout pass, so it shows the quantity changed below.
        adapter.notifyItemChanged(itemAdapterPosition);
        CartResponseModel<AlbumConfigurationModel> cart = customerCartModel.getCart();
        int index = itemAdapterPosition;
        if (index < cart.getAlbums().size()) {
            ShoppingCartModel<AlbumConfigurationModel> album = cart.getAlbums().get(index);
            album.setQuantity(album.getQuantity() + changeValue);
            return;
        }
        index -= cart.getAlbums().size();
        if (index < cart.getMagnets().size()) {
            cart.getMagnets().get(index).setQuantity(cart.getMagnets().get(index).getQuantity() + changeValue);
            return;
        }
        index -= cart.getMagnets().size();
        if (index < cart.getPictures().size()) {
            cart.getPictures().get(index).setQuantity(cart.getPictures().get(index).getQuantity() + changeValue);
            return;
        }
        index -= cart.getPictures().size();
        if (index < cart.getGiftcards().size()) {
            return;
        }
        index -= cart.getGiftcards().size();
        if (index < cart.getItems().size()) {
            cart.getItems().get(index).setQuantity(cart.getItems().get(index).getQuantity() + changeValue);
            return;
        }
        index -= cart.getItems().size();
        if (index < cart.getOrnaments().size()) {
            cart.getOrnaments().get(index).setQuantity(cart.getOrnaments().get(index).getQuantity() + changeValue);
        }
    }

    /**
     * Only album rows have a preview; it opens PreviewActivity in checkout mode with the album.
     */
    @Override
    public void onShoppingCartPreview(int itemAdapterPosition) {
        ShoppingCartModel<AlbumConfigurationModel> cart = customerCartModel.getCart().getAlbums().get(itemAdapterPosition);
        CollectionModel collection = new CollectionModel();
        collection.setId(cart.getId());
        collection.setConfigurations(cart.getConfigurations());
        collection.setName(cart.getName());
        collection.setPages(cart.getPages());
        collection.setPrice(cart.getPrice());
        collection.setPrintDates(cart.isPrintDates());
        collection.setCover(cart.getCover());
        AlbumDataSingleton.getInstance().setAlbum(collection);
        // PreviewActivity is named by class name, so this dialog builds without the classes the
        // preview screen depends on.
        Intent intent = new Intent();
        intent.setClassName(requireActivity(), "com.ixmelio.pixyalbum.activities.PreviewActivity");
        intent.putExtra("CHECKOUT_PREVIEW", true);
        startActivity(intent);
    }

    public interface OnShoppingCartListener {
        void onShoppingCartNextButtonClick(CustomerCartResponseModel<AlbumConfigurationModel> customerCartModel);

        void onCartCounterDidFinish(int count);
    }
}
