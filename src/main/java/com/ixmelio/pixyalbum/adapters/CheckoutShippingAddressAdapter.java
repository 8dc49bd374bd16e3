/*
 * Shows the saved shipping addresses as a list with a final row for adding a new one, and tracks
 * which address is selected. Address rows come first, in dataSet order, and getItemViewType picks
 * the add row by being last. Tapping an address's option button stores its position as
 * selectedPosition, reports it to the listener and redraws the list so only that row shows as
 * selected. The edit icon and the add button share one callback: edit passes the row's address and
 * add passes null, so the listener tells the two apart by null.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.AddressModel;

import java.util.ArrayList;

public class CheckoutShippingAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnShippingAddressClickListener{
        void addShippingAddressButtonClick(AddressModel address);
        void shippingAddressItemClick(int position);
    }

    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder; onBindViewHolder
     * also checks the address type by its value, 0.
     */
    private static final int VIEW_TYPE_ADDRES_ITEM = 0;
    private static final int VIEW_TYPE_ADD_BUTTON = 1;

    private final LayoutInflater layoutInflater;
    private final ArrayList<AddressModel> dataSet;
    /**
     * Stored but not read by any of the adapter's methods.
     */
    private Context context;
    /**
     * Adapter position of the highlighted address; it is changed by a tap in
     * ShippingAddressViewHolder.onClick or by setSelectedPosition.
     */
    private int selectedPosition;

    private OnShippingAddressClickListener addressClickListener;

    public CheckoutShippingAddressAdapter(ArrayList<AddressModel> dataSet, Context context, int selectedPosition){
        layoutInflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
        this.selectedPosition = selectedPosition;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ADDRES_ITEM:
                View addressItemView = layoutInflater.inflate(R.layout.recycler_view_item_checkout_shipping_address, parent, false);
                return new ShippingAddressViewHolder(addressItemView);
            case VIEW_TYPE_ADD_BUTTON:
                View addCheckoutPaymentMethodItemView = layoutInflater.inflate(R.layout.recycler_view_item_checkout_shipping_address_add, parent, false);
                return new AddShippingAddressViewHolder(addCheckoutPaymentMethodItemView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder receivedHolder, int position) {
        final int viewType = receivedHolder.getItemViewType();
        // Only address rows are filled; the add row has nothing to show, and with an empty dataSet
        // it is the only row.
        if(viewType==0 && this.dataSet.size() > 0){
            AddressModel address = dataSet.get(position);
            boolean isSelected =  selectedPosition == position;
            ShippingAddressViewHolder addressHolder = ((ShippingAddressViewHolder) receivedHolder);
            addressHolder.bind(address.getformattedAddress(), address.getName(), isSelected);
            // The edit handler is set on every bind so it captures the address now shown in the
            // row, not one from an earlier bind of a reused holder.
            addressHolder.editAddressButton.setOnClickListener(view -> addressClickListener.addShippingAddressButtonClick(address));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the add button, so an empty list still shows one row and three
        // addresses give 4.
        return this.dataSet.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // For example, with two addresses the count is 3, so position 2 is the add button and
        // positions 0 and 1 are addresses.
        if(position==getItemCount()-1){
            return VIEW_TYPE_ADD_BUTTON;
        }

        return VIEW_TYPE_ADDRES_ITEM;
    }

    public class ShippingAddressViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView addressNameTextView;
        private final TextView addressDetailTextView;
        private final ImageButton selectedIndicatorImageButton;
        private final ImageButton editAddressButton;
        private final Button optionSelectedButton;
        public ShippingAddressViewHolder(@NonNull View itemView) {
            super(itemView);
            addressNameTextView = itemView.findViewById(R.id.addressNameTextView);
            addressDetailTextView = itemView.findViewById(R.id.addressDetailTextView);
            selectedIndicatorImageButton = itemView.findViewById(R.id.indicatorImageButton);
            editAddressButton = itemView.findViewById(R.id.editAddressButton);
            optionSelectedButton = itemView.findViewById(R.id.optionSelectedButton);
        }
        public void bind(String addressDetail, String addressName, boolean isSelected){
            optionSelectedButton.setOnClickListener(this);
            addressNameTextView.setText(addressName);
            addressDetailTextView.setText(addressDetail);
            int buttonImageResource = isSelected ? R.drawable.ic_checkout_option_selected : R.drawable.ic_checkout_option_did_selected;
            selectedIndicatorImageButton.setBackgroundResource(buttonImageResource);
        }

        @Override
        public void onClick(View v) {
            // The position is stored before the listener runs, so the listener sees the new
            // selection if it reads it back.
            selectedPosition = this.getAdapterPosition();
            addressClickListener.shippingAddressItemClick(this.getAdapterPosition());
            // Rebinding every row clears the indicator on the address chosen before, not just the
            // new one.
            notifyDataSetChanged();
        }

    }

    public class AddShippingAddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public AddShippingAddressViewHolder(@NonNull View itemView) {
            super(itemView);
            // The add row shows no data, so its button is wired up once here rather than in
            // onBindViewHolder.
            Button addButton = itemView.findViewById(R.id.buttonCreateNewAddress);
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // null tells the shared callback that a new address is wanted rather than an edit.
            addressClickListener.addShippingAddressButtonClick(null);
        }
    }

    public void setAddressClickListener(OnShippingAddressClickListener addressClickListener){
        this.addressClickListener = addressClickListener;
    }

    /**
     * Only stores the position; unlike a tap, it does not redraw the rows, so the caller must
     * notify the adapter.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

}
