/*
 * Lists accessories as selectable rows in a RecyclerView, showing name, formatted price, first
 * image and a selection icon. Available items get a row click handler. That handler calls the item
 * click listener and then rebinds every row, so selection icons follow whatever the listener
 * changed in the model list. Sold-out items show an overlay instead of the icon and take no row
 * clicks.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.AccessorySelectedModel;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.List;

public class AccessoriesListFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<AccessorySelectedModel> data;
    private final LayoutInflater layoutInflater;
    /**
     * Must be set before an available row is clicked, because the row handler calls it without a
     * null check.
     */
    private ItemCLickListener itemClickListener;

    public interface ItemCLickListener {
        void OnItemClickListener(View view, int position);
        void OnItemToWalletClickListener(View view, int position);
    }

    public static class ProductListViewHolder extends RecyclerView.ViewHolder {

        private final ImageView productImageView;
        private final Button walletButton;
        private final View view;
        private final TextView titleTextView;
        private final TextView subtitleTextView;
        private final TextView priceTextView;
        private final ConstraintLayout soldOutConstraintLayout;
        private final ImageView selectedImageView;

        public ProductListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.productImageView = itemView.findViewById(R.id.imageViewIcon);
            this.walletButton = itemView.findViewById(R.id.walletButton);
            this.titleTextView = itemView.findViewById(R.id.titleTextView);
            this.subtitleTextView = itemView.findViewById(R.id.subtitleTextView);
            this.priceTextView = itemView.findViewById(R.id.priceTextView);
            this.soldOutConstraintLayout = itemView.findViewById(R.id.soldOutConstraintLayout);
            this.selectedImageView = itemView.findViewById(R.id.selectedImageView);
            this.view = itemView;
        }
    }

    public AccessoriesListFragmentAdapter(Context context, List<AccessorySelectedModel> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int itemPosition = position;
        ProductListViewHolder productListViewHolder = (ProductListViewHolder) holder;
        AccessorySelectedModel accessory = this.data.get(position);

        productListViewHolder.titleTextView.setText(accessory.getAccessoryModel().getName() != null ? accessory.getAccessoryModel().getName() : "");
        // Prices are formatted with the formatter shared through AppSingleton. A null name or
        // price shows an empty string.
        productListViewHolder.priceTextView.setText(accessory.getAccessoryModel().getPrice() != null ? AppSingleton.getInstance().getNumberFormatter().format(accessory.getAccessoryModel().getPrice()) : "");

        int selectedImageResource;
        // The icon follows the model's selected flag on every bind: an unselected item shows the
        // checkout-option icon, a selected one the blue icon.
        if(!accessory.isSelected()) {
            selectedImageResource = R.drawable.ic_checkout_option_did_selected;
        } else {
            selectedImageResource = R.drawable.ic_selected_blue;
        }

        productListViewHolder.selectedImageView.setImageResource(selectedImageResource);

        // Glide receives either the first image's URL or, when there are no images, a Drawable
        // from the app's resources as the model.
        Glide.with(this.context)
                .load(accessory.getAccessoryModel().getImages() != null && accessory.getAccessoryModel().getImages().size() > 0
                        ? accessory.getAccessoryModel().getImages().get(0).getUrl()
                        : this.context.getDrawable(R.mipmap.login_background))
                .into(productListViewHolder.productImageView);

        if(accessory.getAccessoryModel().isAvailable()) {
            productListViewHolder.soldOutConstraintLayout.setVisibility(View.GONE);
            productListViewHolder.selectedImageView.setVisibility(View.VISIBLE);
            productListViewHolder.walletButton.setEnabled(true);
            productListViewHolder.view.setOnClickListener((v)-> {
                itemClickListener.OnItemClickListener(v, itemPosition);
                // Rebinds every row, not only the clicked one, so a listener that changes other
                // items' selection (single choice, for example) is also reflected.
                notifyDataSetChanged();
            });
        } else {
            // Sold-out rows disable the wallet button and clear the row click listener.
            productListViewHolder.soldOutConstraintLayout.setVisibility(View.VISIBLE);
            productListViewHolder.selectedImageView.setVisibility(View.GONE);
            productListViewHolder.walletButton.setEnabled(false);
            // Holders are recycled, so a row once bound to an available item would keep that
            // item's click handler unless it is cleared here.
            productListViewHolder.view.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.recycler_view_item_accessory, parent, false);
        return new AccessoriesListFragmentAdapter.ProductListViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }
    public void setItemClickListener(ItemCLickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
