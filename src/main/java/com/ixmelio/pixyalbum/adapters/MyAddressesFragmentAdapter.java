/*
 * Lists saved addresses followed by one trailing add-address row, so the count is always the
 * address count plus one and an empty list still shows the button. The last position maps to the
 * button view type and every other position to an address row. Address rows report taps on their
 * options button with the row position; the add row reports its button without a position. Both go
 * to one listener.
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

public class MyAddressesFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ADDRES_ITEM = 0;
    private static final int VIEW_TYPE_ADD_BUTTON = 1;

    private final LayoutInflater layoutInflater;
    private final ArrayList<AddressModel> dataSet;
    /**
     * Both holders call this directly on click, so it must be set before the list can be tapped.
     */
    private ItemClickListener itemClickListener;

    public MyAddressesFragmentAdapter(Context context, ArrayList<AddressModel> dataSet) {
        this.layoutInflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 addresses the count is 4, so position 3 is the button and positions 0 to 2 are
        // addresses.
        int itemCount = getItemCount();
        if (position == itemCount-1) {
            return VIEW_TYPE_ADD_BUTTON;
        } else {
            return VIEW_TYPE_ADDRES_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts are inflated on every call; only the one matching viewType is returned.
        View view = layoutInflater.inflate(R.layout.recycler_view_item_my_addresses, parent, false);
        View viewAdd = layoutInflater.inflate(R.layout.recycler_view_item_my_addresses_add, parent, false);
        switch(viewType) {
            case VIEW_TYPE_ADDRES_ITEM:
                return new MyAddressesFragmentViewHolder(view);
            case VIEW_TYPE_ADD_BUTTON:
                return new MyAddressesFragmentCreateNewViewHolder(viewAdd);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With an empty list the only row is the button, so address rows are bound only when
        // addresses exist.
        if (holder.getItemViewType() == VIEW_TYPE_ADDRES_ITEM && dataSet.size() > 0) {
            // The button is always last, so every address position is a valid index into dataSet.
            AddressModel address = dataSet.get(position);
            MyAddressesFragmentViewHolder addressHolder = (MyAddressesFragmentViewHolder)holder;

            addressHolder.addressNameTextView.setText(address.getName());
            addressHolder.addressDetailTextView.setText(address.getformattedAddress());
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the add-address button.
        return dataSet.size() + 1;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemOptionsClickListener(View view, int position);
        void addNewAddressButtonClickListener();
    }

    public class MyAddressesFragmentViewHolder extends RecyclerView.ViewHolder {
        private final TextView addressNameTextView;
        private final TextView addressDetailTextView;

        public MyAddressesFragmentViewHolder(@NonNull View itemView) {
            super(itemView);
            addressNameTextView = itemView.findViewById(R.id.addressNameTextView);
            addressDetailTextView = itemView.findViewById(R.id.addressDetailTextView);
            // Only the options button reports clicks, not the whole row.
            ImageButton optionsImageButton = itemView.findViewById(R.id.infoImageButton);
            optionsImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time; it is NO_POSITION (-1) if the row is
                    // being removed, and the listener receives it unchanged.
                    itemClickListener.onItemOptionsClickListener(v, getAdapterPosition());
                }
            });
        }
    }

    public class MyAddressesFragmentCreateNewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MyAddressesFragmentCreateNewViewHolder(@NonNull View itemView) {
            super(itemView);
            Button buttonCreateNewAddress = itemView.findViewById(R.id.buttonCreateNewAddress);
            buttonCreateNewAddress.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No position is passed, since there is only one add row.
            itemClickListener.addNewAddressButtonClickListener();
        }
    }
}
