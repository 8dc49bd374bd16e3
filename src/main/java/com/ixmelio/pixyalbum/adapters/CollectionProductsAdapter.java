/*
 * Shows products as rows with a title and an image loaded by Glide, all of one view type. A tap
 * forwards the tapped view and its adapter position to the registered ItemClickListener, leaving
 * the lookup of the product to the receiver. The list is kept by reference, so the item count
 * follows whatever the caller puts in it.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.api.products.ProductModel;

import java.util.List;

public class CollectionProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int PRODUCT_VIEW = 0;

    private final LayoutInflater layoutInflater;
    private final List<ProductModel> dataSet;
    private final Context context;

    public CollectionProductsAdapter(Context context, List<ProductModel> dataSet) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSet = dataSet;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_pixyalbum_product, parent, false);
        return new CollectionProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Logs the list size on every bind, so a long scroll produces one log line per bound row.
        Log.i("TAG", "onBindViewHolder: " + dataSet.size());
        if (dataSet.size() > 0) {
            ProductModel product = this.dataSet.get(position);
            CollectionProductViewHolder productViewHolder = (CollectionProductViewHolder) holder;
            productViewHolder.nameTextView.setText(product.getTitle());
            // Glide loads the image asynchronously and ties the request to this context's
            // lifecycle. When a holder is recycled, the new load replaces the old request on the
            // same ImageView, so a late image from the previous row does not overwrite the new
            // one.
            Glide.with(this.context)
                    .load(product.getImage())
                    .into(productViewHolder.placeholderImageView);
        }
    }

    @Override
    public int getItemCount() {
        return this.dataSet.size();
    }

    private ItemClickListener itemClickListener;

    public class CollectionProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView nameTextView;
        ImageView placeholderImageView;

        CollectionProductViewHolder(View itemView) {
            super(itemView);
            this.nameTextView = itemView.findViewById(R.id.nameTextView);
            this.placeholderImageView = itemView.findViewById(R.id.placeholderImageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is passed on unchecked, so a tap during a layout change can deliver
            // NO_POSITION (-1) to the listener. The listener must be set before the first tap.
            itemClickListener.onItemClickListener(view, getAdapterPosition());
        }
    }

    public interface ItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {this.itemClickListener = itemClickListener;}

    @Override
    public int getItemViewType(int position) {
        // Every row returns the same view type, so any recycled holder can be rebound to any
        // position.
        return PRODUCT_VIEW;
    }
}
