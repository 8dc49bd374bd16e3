/*
 * Lists product characteristics, each row showing an icon, a title, a primary text and an optional
 * secondary text. A detail button is enabled only when the secondary text is not empty and the
 * product is an album or a picture. Taps on that button look up the row's product type and pass it
 * to the listener given through setButtonClickListener.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.models.ProductCharacteristicItemModel;

import java.util.List;

public class ProductCharacteristicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater layoutInflater;
    private final List<ProductCharacteristicItemModel>dataSet;
    /**
     * Must be set before any detail button is tapped, because the click handler calls it without a
     * null check.
     */
    private ButtonClickListener buttonClickListener;

    public ProductCharacteristicAdapter(Context context, List<ProductCharacteristicItemModel>dataSet) {
        this.layoutInflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = this.layoutInflater.inflate(R.layout.recycler_view_item_product_characteristic, parent, false);
        return new ProductCharacteristicItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ProductCharacteristicItemModel model = this.dataSet.get(position);
        ProductCharacteristicItemViewHolder productCharacteristicItemViewHolder = (ProductCharacteristicItemViewHolder) holder;

        productCharacteristicItemViewHolder.iconImageView.setImageResource(model.getIcon());
        productCharacteristicItemViewHolder.titleTextView.setText(model.getTitle());
        productCharacteristicItemViewHolder.primaryTextView.setText(model.getPrimatyText());

        // Secondary text must be non-null; an empty string hides the secondary line and disables
        // the details.
        if (!(model.getSecondaryText().isEmpty())) {
            productCharacteristicItemViewHolder.secondaryTextView.setText(model.getSecondaryText());
            productCharacteristicItemViewHolder.secondaryTextView.setVisibility(View.VISIBLE);
            // For example an album row with secondary text shows the detail arrow and enables the
            // button, while any other product type with secondary text shows the text but keeps
            // details hidden.
            if (model.getProductType().equals(ProductType.ALBUM) || model.getProductType().equals(ProductType.PICTURE)) {

                productCharacteristicItemViewHolder.showDetailImageView.setVisibility(View.VISIBLE);
                productCharacteristicItemViewHolder.showDetailButton.setEnabled(true);
            } else {

                productCharacteristicItemViewHolder.showDetailImageView.setVisibility(View.GONE);
                productCharacteristicItemViewHolder.showDetailButton.setEnabled(false);
            }
        } else {

            // Every branch sets both visibility and enabled state because holders are recycled,
            // and a row that once showed details would otherwise keep them.
            productCharacteristicItemViewHolder.secondaryTextView.setVisibility(View.GONE);
            productCharacteristicItemViewHolder.showDetailImageView.setVisibility(View.GONE);
            productCharacteristicItemViewHolder.showDetailButton.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return this.dataSet.size();
    }

    public class ProductCharacteristicItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconImageView;
        private final TextView titleTextView;
        private final TextView primaryTextView;
        private final TextView secondaryTextView;
        private final ImageView showDetailImageView;
        private final Button showDetailButton;

        public ProductCharacteristicItemViewHolder(View itemView) {
            super(itemView);

            this.iconImageView = itemView.findViewById(R.id.iconImageView);
            this.titleTextView = itemView.findViewById(R.id.titleTextView);
            this.primaryTextView = itemView.findViewById(R.id.primaryTextView);
            this.secondaryTextView = itemView.findViewById(R.id.secondaryTextView);
            this.showDetailImageView = itemView.findViewById(R.id.showDetailImageView);
            this.showDetailButton = itemView.findViewById(R.id.showDetailButton);

            // Sets the action for the init price calculation button
            this.showDetailButton.setOnClickListener(v -> {

                // getAdapterPosition reads the row's current position at tap time, so the product
                // type matches the data even after items have moved.
                buttonClickListener.onInitPriceAlbumClickListener(dataSet.get(this.getAdapterPosition()).getProductType());
            });
        }
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public interface ButtonClickListener {
        void onInitPriceAlbumClickListener(ProductType productType);
    }
}
