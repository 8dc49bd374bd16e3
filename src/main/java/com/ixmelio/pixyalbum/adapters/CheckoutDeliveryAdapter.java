/*
 * Lists delivery options at checkout as single-choice rows and tells a listener which index was
 * tapped. selectedPosition, set by the constructor or setSelectedPosition, decides in
 * onBindViewHolder which row draws the selected indicator. A tap in the view holder moves
 * selectedPosition to that row, calls the listener with the index and redraws all rows so the
 * indicator follows the new choice.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.api.checkout.DeliveryResponseModel;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.ArrayList;

public class CheckoutDeliveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<DeliveryResponseModel> dataSet;

    private final LayoutInflater layoutInflater;

    private OnDeliveryClickListener deliveryClickListener;

    /**
     * Index of the chosen option; a value outside 0 to size - 1 leaves every row unselected.
     */
    private int selectedPosition;

    public interface OnDeliveryClickListener {
        void deliveryItemClick(final int index);
    }

    public CheckoutDeliveryAdapter(final ArrayList<DeliveryResponseModel> dataSet, final Context context, final int selectedPosition) {
        this.layoutInflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_checkout_delivery, parent, false);
        return new DeliveryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (dataSet.size() > 0) {
            final DeliveryResponseModel deliveryResponseModel = dataSet.get(position);

            boolean isSelected = selectedPosition == position;
            ((DeliveryViewHolder) holder).bind(deliveryResponseModel.getMethod(), deliveryResponseModel.getPrice(),
                    deliveryResponseModel.getDescription(), isSelected);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class DeliveryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView deliveryTitleTextView;
        private final TextView deliveryPriceTextView;
        private final TextView deliveryDetailTextView;
        private final ImageButton selectedIndicatorImageButton;

        public DeliveryViewHolder(View view) {
            super(view);
            deliveryTitleTextView = (TextView) view.findViewById(R.id.deliveryTitleTextView);
            deliveryPriceTextView = (TextView) view.findViewById(R.id.deliveryPriceTextView);
            deliveryDetailTextView = (TextView) view.findViewById(R.id.deliveryDetailTextView);
            selectedIndicatorImageButton = (ImageButton) view.findViewById(R.id.indicatorImageButton);
        }

        public void bind(String title, Double price, String detail, boolean selected) {
            // The click listener is attached on every bind; on a recycled row this replaces the
            // one set before.
            itemView.setOnClickListener(this);
            // Known method codes map to fixed uppercase labels; any other code does not set the
            // title text.
            if (title.contentEquals("standard"))
                deliveryTitleTextView.setText("ESTÁNDAR");
            else if (title.contentEquals("express"))
                deliveryTitleTextView.setText("EXPRESS");
            else if (title.contentEquals("international"))
                deliveryTitleTextView.setText("INTERNACIONAL");

            // The price is formatted by the app-wide number formatter held in AppSingleton.
            deliveryPriceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(price));
            deliveryDetailTextView.setText(detail);

            int indicatorImageButtonResource = (selected) ? R.drawable.ic_checkout_option_selected :
                    R.drawable.ic_checkout_option_did_selected;
            selectedIndicatorImageButton.setBackgroundResource(indicatorImageButtonResource);
        }

        @Override
        public void onClick(View view) {
            // deliveryClickListener must already be set, since it is called without a null check;
            // notifyDataSetChanged rebinds every row so the old selection's indicator switches to
            // the unselected image.
            selectedPosition = getAdapterPosition();
            deliveryClickListener.deliveryItemClick(getAdapterPosition());
            notifyDataSetChanged();
        }
    }

    public void setDeliveryClickListener(final OnDeliveryClickListener deliveryClickListener) {
        this.deliveryClickListener = deliveryClickListener;
    }

    /**
     * Only stores the index; rows already on screen keep their indicator until they are rebound,
     * for example after the caller notifies the adapter.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
